/*
 * Exercises the string helpers: padding by characters and by bytes, conversions between byte and
 * char buffers, URL decoding and character stripping of parameters, and hex conversion. Several
 * tests pin down edge cases, such as over-long sources, all-zero input and an unknown charset. One
 * test calls rPad from four threads at once to expose any shared state.
 */
package onse.util.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import onse.util.common.UtilConstants;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void paddingByCharsAndBytes() {
		// Width 10 on the four-character TEST leaves six spaces, the pad char that the
		// two-argument rPad uses.
		assertEquals("TEST      ", PaddingUtil.rPad("TEST", 10));
		assertEquals("000000TEST", PaddingUtil.lPad("TEST", 10, '0'));
		assertEquals("00000000000TEST", PaddingUtil.pad("TEST", 15, '0', UtilConstants.LPAD_MODE));
		assertEquals("TEST00000000000", PaddingUtil.rPad("TEST".getBytes(), 15, '0'));
		assertEquals("120", PaddingUtil.removeFrontZero("00120"));
	}

	@Test
	public void paddingRules() {
		// by bytes a longer source is cut, by chars it comes back whole
		assertEquals("TES", PaddingUtil.lPad("TEST".getBytes(), 3, '0'));
		assertEquals("TEST", PaddingUtil.pad("TEST", 4, '0', UtilConstants.RPAD_MODE));
		assertEquals("TESTING", PaddingUtil.lPad("TESTING", 3, '0'));
		// only the padding is the pad char; spaces inside the source stay
		assertEquals("A B00", PaddingUtil.rPad("A B", 5, '0'));
		assertEquals("", PaddingUtil.removeFrontZero("000"));
	}

	@Test
	public void convertsCharAndByteBuffers() {
		assertEquals("abc", ConvertorUtil.fromByteArrayToCharBuffer("abcdef".getBytes(), 3).toString());
		ByteBuffer bytes = ConvertorUtil.fromCharArrayToByteBuffer("xyz".toCharArray(), 3);
		byte[] out = new byte[bytes.remaining()];
		bytes.get(out);
		assertArrayEquals("xyz".getBytes(), out);

		// a later conversion leaves an earlier result as it was
		ByteBuffer first = ConvertorUtil.fromCharArrayToByteBuffer("abc".toCharArray(), 3);
		first.get();
		ConvertorUtil.fromByteArrayToCharBuffer("x".getBytes(), 1);
		// Position 1 after the second call shows that each result has its own buffer and its own
		// position.
		assertEquals(1, first.position());
	}

	@Test
	public void padsFromManyThreadsAtOnce() throws Exception {
		final List<String> wrong = new CopyOnWriteArrayList<String>();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final String source = "T" + t;
			threads[t] = new Thread() {
				@Override
				public void run() {
					try {
						// Each thread pads its own two-character source, such as T0, to eight
						// bytes 20000 times, so any overlap shows up as a wrong string or as an
						// exception.
						for (int i = 0; i < 20000; i++)
							if (!PaddingUtil.rPad(source.getBytes(), 8, '0').equals(source + "000000"))
								wrong.add(source);
					} catch (RuntimeException e) {
						wrong.add(e.toString());
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertEquals(Collections.emptyList(), wrong);
	}

	@Test
	public void decodesAndCleansParameters() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "a%20b%2Bc");
		map.put("empty", null);
		// %20 decodes to a space and %2B to a plus, and the null value stays null without failing
		// the whole map.
		assertTrue(ParameterUtil.decodeParameters(map));
		assertEquals("a b+c", map.get("name"));
		assertNull(map.get("empty"));
		assertFalse(ParameterUtil.decodeParameters(null));

		assertEquals("abc", ParameterUtil.removeSpace(" a\tb\nc "));
		assertEquals("안녕 abc123", ParameterUtil.removeSpecialChracters("안녕! abc-123?"));
	}

	@Test
	public void unsupportedCharsetLeavesParameters() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "a%20b");
		// The decode charset is a static setting, so the finally block restores UTF-8 for the
		// other tests. The check after it shows that the failed decode left the value untouched.
		ParameterUtil.setDecodeCharacterSet("NO-SUCH-CHARSET");
		try {
			assertFalse(ParameterUtil.decodeParameters(map));
		} finally {
			ParameterUtil.setDecodeCharacterSet("UTF-8");
		}
		assertEquals("a%20b", map.get("name"));
	}

	@Test
	public void hexRoundTrip() {
		byte[] bytes = { 0x00, 0x0A, (byte) 0xFF, 0x7F, (byte) 0x80 };
		assertEquals("000AFF7F80", HexByteUtil.byteToHex(bytes));
		// Output is uppercase, yet lowercase input reads back to the same bytes, including 0x80
		// and 0xFF, which are negative as Java bytes.
		assertArrayEquals(bytes, HexByteUtil.hexToByte("000aff7f80"));
	}
}

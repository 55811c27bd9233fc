/*
 * Checks the binary message coder: OnseMessageEncoder frames a body behind an 8-byte header, and
 * OnseMessageDecoder splits a received buffer into typed message objects. Replies are built from
 * an encoded request: its header is dropped, a result byte is put in front and the rest is framed
 * under the reply type. The tests cover several frames in one buffer, truncated input, skipped
 * types, lengths above 127, and the field layout of the TTS and ACS messages.
 */
package onse.util.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import onse.util.net.tcp.coder.OnseMessageDecoder;
import onse.util.net.tcp.coder.OnseMessageEncoder;
import onse.util.net.tcp.vo.ACSResponseAuth;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.net.tcp.vo.OnseMessageVO;
import onse.util.net.tcp.vo.TTSVO;
import onse.util.net.tcp.vo.VcaCheckVO;
import onse.util.string.HexByteUtil;

import org.junit.Test;

public class MessageCoderTest {

	private final OnseMessageEncoder encoder = new OnseMessageEncoder();

	/**
	 * Copies each frame's backing array in turn into one buffer, so frames arrive back to back as
	 * they would from a socket. The decoder is given the byte count separately.
	 */
	private static ByteBuffer join(ByteBuffer... frames) {
		ByteBuffer all = ByteBuffer.allocate(4096);
		for (ByteBuffer frame : frames)
			all.put(frame.array());
		return all;
	}

	/** a reply frame of the given type whose body is a result byte and the request's body */
	private ByteBuffer reply(int type, byte result, ByteBuffer request) {
		ByteBuffer body = ByteBuffer.allocate(1024);
		body.put(result);
		// Skips the request's 8 header bytes and copies the whole of its body after the result
		// byte.
		body.put(request.array(), 8, request.array().length - 8);
		// Sets the limit to the bytes written, so the reply body is 1 byte longer than the request
		// body.
		body.limit(body.position());
		return encoder.makeRequestMessage(type, body, 0, 0);
	}

	@Test
	public void encodesRequestsAndDecodesReplies() {
		ByteBuffer logon = new LogonVO().encodeMessage("20240101120000", "7", "TASK");
		// Only the first 13 bytes are compared with a fixed image; the time and names after them
		// are checked through the decoded reply below.
		assertEquals("001E0001000001000101001A0E", HexByteUtil.byteToHex(logon.array()).substring(0, 26));

		ByteBuffer body = ByteBuffer.allocate(1024);
		// Each setMessage call appends one field and returns how many bytes it wrote, so the sum
		// is the body length, which is then set as the limit.
		int length = encoder.setMessage(body, 5) + encoder.setMessage(body, 84) + encoder.setMessage(body, "SRC")
				+ encoder.setMessage(body, "DST") + encoder.setMessage(body, 1) + encoder.setMessage(body, 2)
				+ encoder.setMessage(body, 0) + encoder.setMessage(body, 1) + encoder.setMessage(body, "0101")
				+ encoder.setMessage(body, "ID1");
		body.limit(length);
		ByteBuffer vca = encoder.makeRequestMessage(36, body, 0, 0);

		ByteBuffer logonFrame = reply(2, (byte) 0, logon);
		ArrayList<OnseMessageVO> list = new OnseMessageDecoder().decodeMessage(join(logonFrame, vca), logonFrame.limit() + vca.limit());
		assertEquals(2, list.size());

		LogonVO logonReply = (LogonVO) list.get(0);
		assertEquals(2, logonReply.getMsgType());
		assertEquals("20240101120000", logonReply.getPktWTime());
		assertEquals("7", logonReply.getCallId());
		assertEquals("TASK", logonReply.getTaskName());

		VcaCheckVO vcaReply = (VcaCheckVO) list.get(1);
		assertEquals(Integer.valueOf(5), vcaReply.getVcaResult());
		assertEquals(Integer.valueOf(84), vcaReply.getVcaCallId());
		assertEquals("DST", vcaReply.getDestination());
		assertEquals(Integer.valueOf(2), vcaReply.getDestModuleId());
		assertEquals(Arrays.asList("0101"), vcaReply.getContactArray());
		assertEquals(Arrays.asList("ID1"), vcaReply.getContactIdentifier());
	}

	@Test
	public void decoderDropsTruncatedFramesAndSkipsUnknownTypes() {
		ByteBuffer logon = new LogonVO().encodeMessage("20240101120000", "7", "TASK");
		ByteBuffer frame = reply(2, (byte) 0, logon);
		OnseMessageDecoder decoder = new OnseMessageDecoder();
		// Five bytes do not hold a whole header, and one byte short cuts the body; either way the
		// call returns null instead of a partial list.
		assertNull(decoder.decodeMessage(join(frame), 5));
		assertNull(decoder.decodeMessage(join(frame), frame.limit() - 1));
		// a whole frame followed by a cut one loses both
		assertNull(decoder.decodeMessage(join(frame, frame), frame.limit() + 10));
		// type 1 is a request: skipped, the reply behind it still decodes
		ArrayList<OnseMessageVO> list = decoder.decodeMessage(join(logon, frame), logon.limit() + frame.limit());
		assertEquals(1, list.size());
		assertTrue(list.get(0) instanceof LogonVO);
	}

	@Test
	public void lengthsAboveAByteStayPositive() {
		// The body is 183 bytes, above 127, so a length read as a signed byte would come out
		// negative.
		ByteBuffer body = ByteBuffer.allocate(183);
		// Bytes 2 and 3 are 0x00 0xC8, read back as the ICB length 200. The rest of the 183 bytes
		// stay zero.
		body.put(new byte[] { 1, 117, 0, (byte) 0xC8 });
		ByteBuffer frame = encoder.makeRequestMessage(23, body, 0, 5);
		ArrayList<OnseMessageVO> list = new OnseMessageDecoder().decodeMessage(join(frame), frame.limit());
		TTSVO tts = (TTSVO) list.get(0);
		assertEquals(183, tts.getBodyLength());
		assertEquals(200, tts.getIcbLength());
		assertEquals(Integer.valueOf(0xFFFE), new OnseMessageDecoder().getMessageBytes(ByteBuffer.wrap(new byte[] { (byte) 0xFF, (byte) 0xFE }), 0, 2));
	}

	@Test
	public void ttsRequestCarriesTheTimeAndCallIdSetOnIt() throws Exception {
		TTSVO tts = new TTSVO();
		tts.setPktWTime("20240101120000");
		tts.setCallId("C7");
		byte[] frame = tts.encodeMessage("/tmp/", "a.wav", (byte) 0, "hi").array();
		// behind the 8-byte header and the 9 bytes from pktId to icbLength
		assertEquals(14, frame[17]);
		// Byte 17 holds the time's length, 14, and the time fills bytes 18 to 31. Byte 32 holds
		// the call id's length, 2, and the id fills 33 and 34.
		assertEquals("20240101120000", new String(frame, 18, 14));
		assertEquals(2, frame[32]);
		assertEquals("C7", new String(frame, 33, 2));
	}

	@Test
	public void acsResponseReadsTheFieldsAfterExternalFd() {
		ByteBuffer body = ByteBuffer.allocate(1024);
		// After the first three bytes come the time, the call id, the external fd 77, the called
		// index, and two single bytes that decode to the strings "1" and "2".
		int length = encoder.setMessage(body, (byte) 0xE7) + encoder.setMessage(body, (byte) 0)
				+ encoder.setMessage(body, (byte) 0) + encoder.setMessage(body, "20240101120000")
				+ encoder.setMessage(body, "C1") + encoder.setMessage(body, 77) + encoder.setMessage(body, "IDX9")
				+ encoder.setMessage(body, (byte) 1) + encoder.setMessage(body, (byte) 2);
		body.limit(length);
		ByteBuffer frame = encoder.makeRequestMessage(38, body, 117, 118);
		ACSResponseAuth auth = (ACSResponseAuth) new OnseMessageDecoder().decodeMessage(join(frame), frame.limit()).get(0);
		assertEquals("20240101120000", auth.getPktWTime());
		assertEquals(77, auth.getExternalFd());
		assertEquals("IDX9", auth.getCalledIdx());
		assertEquals("1", auth.getCalledStatus());
		assertEquals("2", auth.getCallResult());
	}
}

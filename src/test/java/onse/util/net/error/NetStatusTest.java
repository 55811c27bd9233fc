/*
 * Checks that NetStatus turns result codes into text, formats a host, a port and a buffer as hex,
 * and appends one line per result to a log file named after the prefix and today's date. The
 * second test checks that nothing is written without a path, and that one failed write stops the
 * ones after it.
 */
package onse.util.net.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetStatusTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void codesToTextAndDailyLogFile() throws Exception {
		File dir = new File(folder.getRoot(), "logs/net");
		// The log folder is two levels deep and does not exist yet, so the first write has to
		// create it.
		NetStatus status = new NetStatus(dir.getPath(), "ftp");
		assertEquals("connected", status.getNetErrorMessage(status.CONNECTED));
		assertEquals("System error has occurred.", status.getNetErrorMessage("77"));
		assertEquals("System error has occurred.", status.getNetErrorMessage(null));
		assertEquals("127.0.0.1:21 [0AFF]", status.getWriteMessage("127.0.0.1", 21, ByteBuffer.wrap(new byte[] { 0x0A, (byte) 0xFF })));
		assertEquals("", status.getWriteMessage("127.0.0.1", 21, (ByteBuffer) null));

		status.writeNetResultToFile(status.CONNECTED, "127.0.0.1:21");
		status.writeNetResultToFile("77");
		File log = new File(dir, "ftp." + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		String[] lines = new String(Files.readAllBytes(log.toPath())).split("\n");
		assertEquals(3, lines.length);
		// Each entry begins with a line break, so splitting gives an empty first piece and then
		// one piece per entry. Everything up to the first ']' is a prefix and is cut off.
		assertEquals("", lines[0]);
		assertEquals("connected => 127.0.0.1:21", lines[1].substring(lines[1].indexOf(']') + 1));
		assertEquals("System error has occurred.", lines[2].substring(lines[2].indexOf(']') + 1));
	}

	@Test
	public void noPathWritesNothingAndFailedWriteTurnsLoggingOff() throws Exception {
		new NetStatus().writeNetResultToFile("00");
		File file = folder.newFile("plain");
		// the log folder is a plain file, so the write fails
		NetStatus status = new NetStatus(file.getPath(), "x");
		status.writeNetResultToFile("00");
		new File(file.getPath()).delete();
		status.writeNetResultToFile("00");
		// The file deleted above is not created again, so logging stayed off after the failed
		// write.
		assertFalse(new File(file.getPath()).exists());
	}
}

/*
 * Runs FTPUtil against an in-process fake FTP server that serves a 3000-byte binary file and a
 * short text file from FtpServerStub.REMOTE_DIR. One test covers the normal path: listing,
 * download, upload read back from the fake file system, nested folder creation and disconnect. The
 * other covers failures before and after a connection, and checks that nothing is written when a
 * call is refused. Each test gets a fresh server and temporary folder.
 */
package onse.util.net.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import onse.util.stubs.FtpServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;

public class FTPUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FakeFtpServer server;
	private int port;
	private byte[] data = new byte[3000];
	private File local;

	@Before
	public void startServer() throws Exception {
		// 7 shares no factor with 256, so the bytes run through every value and any byte changed
		// in transfer shows up in the comparison.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		File served = folder.newFile("cdr.bin");
		Files.write(served.toPath(), data);
		// The CR LF pair checks that downloads keep bytes as they are, where a text-mode transfer
		// could rewrite line ends.
		Files.write(folder.newFile("a.txt").toPath(), "hello\r\n".getBytes());
		server = FtpServerStub.start(0, served, new File(folder.getRoot(), "a.txt"));
		// An empty subfolder inside the remote folder, so the listing must leave folders out and
		// return only the two files.
		server.getFileSystem().add(new DirectoryEntry(FtpServerStub.REMOTE_DIR + "/subdir"));
		port = server.getServerControlPort();
		local = folder.newFolder("local");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private FTPUtil connected() {
		// Logs go to a "log" folder under the temporary root; the first test counts the files in
		// it afterwards.
		FTPUtil ftp = new FTPUtil(new File(folder.getRoot(), "log").getPath(), "ftp");
		assertTrue(ftp.connect("127.0.0.1", FtpServerStub.USER, FtpServerStub.PASSWORD, port));
		return ftp;
	}

	@Test
	public void listDownloadUploadMakeDirectoriesAndDisconnect() throws Exception {
		FTPUtil ftp = connected();
		List<String> files = ftp.getRemoteFileList(FtpServerStub.REMOTE_DIR);
		Collections.sort(files);
		assertEquals(Arrays.asList("a.txt", "cdr.bin"), files);

		for (String name : files)
			assertTrue(ftp.get(local.getPath(), FtpServerStub.REMOTE_DIR, name));
		assertArrayEquals(data, Files.readAllBytes(new File(local, "cdr.bin").toPath()));
		assertArrayEquals("hello\r\n".getBytes(), Files.readAllBytes(new File(local, "a.txt").toPath()));

		Files.write(new File(local, "up.bin").toPath(), data);
		assertTrue(ftp.put(local.getPath(), FtpServerStub.REMOTE_DIR, "up.bin"));
		FileEntry uploaded = (FileEntry) server.getFileSystem().getEntry(FtpServerStub.REMOTE_DIR + "/up.bin");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = uploaded.createInputStream();
		for (int b; (b = in.read()) != -1;)
			bytes.write(b);
		assertArrayEquals(data, bytes.toByteArray());

		// Both levels of the path are new, so the call has to create the parent as well as the
		// child.
		assertTrue(ftp.makeDirectory("/new/sub"));
		assertTrue(server.getFileSystem().isDirectory("/new/sub"));
		ftp.disconnect();
		// One connect and disconnect leave exactly one file in the log folder.
		assertTrue(new File(folder.getRoot(), "log").list().length == 1);
	}

	@Test
	public void errorPaths() throws Exception {
		FTPUtil ftp = new FTPUtil();
		assertFalse(ftp.connect("127.0.0.1", FtpServerStub.USER, "wrong", port));
		// a failed connect or a disconnect leaves it disconnected, and it can connect again
		assertFalse(ftp.isConnected());
		assertTrue(ftp.connect("127.0.0.1", FtpServerStub.USER, FtpServerStub.PASSWORD, port));
		ftp.disconnect();
		assertFalse(ftp.isConnected());
		// Once disconnected, each transfer call returns false and the listing returns null,
		// without throwing.
		assertFalse(ftp.get(local.getPath(), FtpServerStub.REMOTE_DIR, "cdr.bin"));
		assertFalse(ftp.put(local.getPath(), FtpServerStub.REMOTE_DIR, "cdr.bin"));
		assertNull(ftp.getRemoteFileList(FtpServerStub.REMOTE_DIR));
		assertTrue(ftp.connect("127.0.0.1", FtpServerStub.USER, FtpServerStub.PASSWORD, port));

		// a name that leaves the local folder is refused before anything is written
		assertFalse(ftp.get(local.getPath(), FtpServerStub.REMOTE_DIR, "../cdr.bin"));
		assertArrayEquals(new String[0], local.list());
		assertFalse(ftp.get(local.getPath(), "/no/such/dir", "cdr.bin"));
		assertFalse(ftp.get(local.getPath(), FtpServerStub.REMOTE_DIR, "missing.bin"));
		// Here the local target folder does not exist; on the next line the local source file does
		// not exist.
		assertFalse(ftp.get(new File(local, "none").getPath(), FtpServerStub.REMOTE_DIR, "cdr.bin"));
		assertFalse(ftp.put(local.getPath(), FtpServerStub.REMOTE_DIR, "none.bin"));
		// a folder without write permission refuses the upload
		DirectoryEntry readOnly = new DirectoryEntry("/readonly");
		readOnly.setPermissionsFromString("r-xr-xr-x");
		server.getFileSystem().add(readOnly);
		Files.write(new File(local, "up.bin").toPath(), data);
		assertFalse(ftp.put(local.getPath(), "/readonly", "up.bin"));
		assertFalse(server.getFileSystem().exists("/readonly/up.bin"));
		ftp.disconnect();
	}
}

package onse.util.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Stand-in for the FTP server that TestFtp and FTPUtil talk to: a launcher that hands on to
 * MockFtpServer's FakeFtpServer, an in-memory FTP server. It accepts TestFtp's user and password,
 * serves the given files in TestFtp's remote directory, and takes uploads and new directories.
 * <p>
 * Start: FtpServerStub [port] [file]... ; the port defaults to 21.
 */
public class FtpServerStub {

	private static Logger logger = Logger.getLogger(FtpServerStub.class);

	public static final String USER = "root";
	public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
	public static final String REMOTE_DIR = "/export/home/LP_AUTH/CDR/ok/20140124";

	/**
	 * @param port control port, 0 for a free one (read it back with getServerControlPort)
	 * @param files local files served in REMOTE_DIR
	 */
	public static FakeFtpServer start(int port, File... files) throws IOException {
		UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
		fileSystem.add(new DirectoryEntry(REMOTE_DIR));
		for (File file : files) {
			FileEntry entry = new FileEntry(REMOTE_DIR + "/" + file.getName());
			entry.setContents(Files.readAllBytes(file.toPath()));
			fileSystem.add(entry);
		}

		FakeFtpServer server = new FakeFtpServer();
		server.setFileSystem(fileSystem);
		server.addUserAccount(new UserAccount(USER, PASSWORD, "/"));
		server.setServerControlPort(port);
		server.start();
		while (!server.isStarted()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		logger.info("FTP stand-in on port " + server.getServerControlPort() + ", serving " + REMOTE_DIR);
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = 21;
		int first = 0;
		if (args.length > 0 && args[0].matches("\\d+")) {
			port = Integer.parseInt(args[0]);
			first = 1;
		}
		File[] files = new File[args.length - first];
		for (int i = first; i < args.length; i++)
			files[i - first] = new File(args[i]);
		start(port, files);
	}
}

/*
 * Wraps an Apache Commons Net FTPClient for a connect, transfer and disconnect cycle, and records
 * the outcome of each step through a NetStatus instance. connect stores the server's reply code.
 * get, put, getRemoteFileList and isConnected use that stored code as their connection check, so
 * connect must succeed before they can do any work. disconnect clears the code and drops the
 * client, and the next connect builds a new one. Transfers first change the remote working
 * directory and then name the file relative to it. A download is refused when its local target
 * would resolve outside the local directory.
 */
package onse.util.net.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import onse.util.net.error.NetStatus;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FTPUtil {

	private FTPClient ftpClient;

	/**
	 * Set by connect and reset by disconnect. isConnected, get, put and getRemoteFileList rely on
	 * this stored code, not on a live check.
	 */
	private int replyCode;

	private static Logger logger = Logger.getLogger(FTPUtil.class);
	/**
	 * With the no-argument constructor this NetStatus has no log path, so status codes are
	 * resolved but never written to a file.
	 */
	private NetStatus netStatus = null;

	/**
	 * Kept only so that connect and disconnect can add "ip:port" to their status lines.
	 */
	private String ip;
	private Integer port;

	public FTPUtil()
	{
		super();
		netStatus = new NetStatus();
		ftpClient = new FTPClient();
	}

	public FTPUtil(String rawFilePath, String prefix)
	{
		this.ftpClient = new FTPClient();
		this.netStatus = new NetStatus(rawFilePath, prefix);
	}

	public Boolean connect(String ip, String id, String pwd, Integer port)
	{
		try
		{

			this.ip = ip;
			this.port = port;

			// disconnect drops the client, so a later connect makes a new one.
			if (ftpClient == null)
			{
				ftpClient = new FTPClient();
			}

			logger.info("try to connect. ip : " + ip + ", port : " + port
					+ ", id : " + id);

			// Default port is 21
			if (port == null || port == 0)
			{
				ftpClient.connect(ip);
			}
			else
			{
				ftpClient.connect(ip, port);
			}

			// A positive 2xx greeting is what later methods take as proof of a connection. A
			// non-positive code leaves them refusing to work even before disconnect resets it.
			replyCode = ftpClient.getReplyCode();

			if (!(FTPReply.isPositiveCompletion(replyCode)))
			{
				logger.error("Fail to connect FTP server");
				this.netStatus.writeNetResultToFile(this.netStatus.INVALID_FTP_CONNECTION_INFO);
				// disconnect sets replyCode to 0, so every later connection check fails until the
				// next successful connect.
				this.disconnect();
				return false;
			}

			// Passive mode is set before login, so the client opens the data connections for
			// listings and transfers.
			ftpClient.enterLocalPassiveMode();
			if (!ftpClient.login(id, pwd))
			{
				logger.error("invalid id or password");
				this.netStatus.writeNetResultToFile(this.netStatus.INVALID_FTP_USER_DATA);
				this.disconnect();
				return false;
			}

			// Binary type, so file bytes are transferred without line-ending conversion.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.setFileTransferMode(FTPClient.BINARY_FILE_TYPE);

			logger.error("success to connect FTP server: " + ip);
		}
		catch (SocketException se)
		{
			logger.error(se.getMessage());
			this.netStatus.writeNetResultToFile(this.netStatus.SOCKET_ERROR);
			this.disconnect();
			return false;
		}
		catch (IOException ioe)
		{
			logger.error(ioe.getMessage());
			this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
			this.disconnect();
			return false;
		}

		this.netStatus.writeNetResultToFile(this.netStatus.CONNECTED, ip
				+ ":" + port);
		return true;
	}

	/**
	 * Clears the stored reply code, logs out, then closes the connection and drops the client. An
	 * IOException still closes the connection and writes IO_ERROR and then DISCONNECTED.
	 */
	public void disconnect()
	{
		// Reset before the null check, so even the early return leaves the instance counted as
		// disconnected.
		replyCode = 0;

		if (ftpClient == null)
		{
			logger.error("ftpClient is null");
			return;
		}

		try
		{
			logger.info("disconnect ftp connection");
			try
			{
				if (!ftpClient.logout())
				{
					logger.error("Fail to logout");
					this.netStatus.writeNetResultToFile(this.netStatus.FAIL_TO_LOGOUT);
				}

				ftpClient.disconnect();
				ftpClient = null;
			}
			catch (NullPointerException npe)
			{
				logger.error(npe.getMessage());
				logger.error("Fail to disconnect");
				return;
			}
		}
		catch (IOException ioe)
		{
			logger.error(ioe.getMessage());
			logger.error("Fail to disconnect");
			this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
			// a failed logout still closes the control connection
			try
			{
				ftpClient.disconnect();
			}
			catch (IOException e)
			{
				logger.error(e.getMessage());
			}
		}

		// Reached both after a clean close and after the IOException branch. It is not reached
		// when the client was null or when the NullPointerException branch returns.
		this.netStatus.writeNetResultToFile(this.netStatus.DISCONNECTED, ip
				+ ":" + port);

	}

	/**
	 * Returns null when there is no connection or the listing fails, and an empty list when the
	 * path holds no plain files. A listing of "a.txt" and a subdirectory "logs" gives ["a.txt"],
	 * because entries whose isFile is false are only logged.
	 */
	public ArrayList<String> getRemoteFileList(String remotePath)
	{
		ArrayList<String> result = new ArrayList<String>();

		FTPFile[] remoteFiles = null;

		if (!(FTPReply.isPositiveCompletion(this.replyCode)))
		{
			logger.error("ftp connection dose not exist.");
			this.netStatus.writeNetResultToFile(this.netStatus.FTP_CONNECTION_NOT_EXIST);
			return null;
		}

		try
		{
			remoteFiles = ftpClient.listFiles(remotePath);

			for (int i = 0; i < remoteFiles.length; i++)
			{
				if (remoteFiles[i].isFile())
				{
					result.add(remoteFiles[i].getName());
				}
				else
				{
					logger.info("This one is not File type : " + remoteFiles[i].getName());
				}
			}

			remoteFiles = null;

		}
		catch (IOException ioe)
		{
			logger.error("fail to get name of files. IO Error");
			this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
			return null;
		}

		return result;
	}

	/**
	 * File.list returns null when the path is not a directory or cannot be read.
	 */
	public String[] getLocalFileList(String localPath)
	{
		return new File(localPath).list();
	}

	/**
	 * Checks run in this order: stored connection code, remote directory change, local path
	 * containment, local file open, then retrieval. Each failure writes its own status code and
	 * returns false.
	 */
	public Boolean get(String localPath, String remotePath, String remoteFile)
	{

		File file = null;
		
		try
		{
			// Check FTP connection
			if (!(FTPReply.isPositiveCompletion(this.replyCode)))
			{
				logger.error("ftp connection dose not exist.");
				this.netStatus.writeNetResultToFile(this.netStatus.FTP_CONNECTION_NOT_EXIST);
				return false;
			}

			if (!(ftpClient.changeWorkingDirectory(remotePath)))
			{
				logger.error("remote directory dose not exist.");
				this.netStatus.writeNetResultToFile(
						this.netStatus.REMOTE_DIRECTORY_NOT_EXIST, remotePath);
				return false;
			}

			// With localPath "/data", remoteFile "a.txt" gives /data/a.txt. "../etc/x" resolves to
			// /etc/x, and the check below rejects it.
			file = new File(localPath, remoteFile);

			if (!isInsideDirectory(new File(localPath, "."), file))
			{
				logger.error("invalid remote file name : " + remoteFile);
				this.netStatus.writeNetResultToFile(
						this.netStatus.FAIL_TO_RETRIEVE_FILE,
						" name : " + remoteFile);
				return false;
			}
			
			FileOutputStream fos = null;
			
			try
			{
				// Creates or truncates the local file. A missing local directory makes this throw
				// FileNotFoundException, which is reported as LOCAL_DIRECTORY_NOT_EXIST.
				fos = new FileOutputStream(file);

				if (!(ftpClient.retrieveFile(remoteFile, fos)))
				{
					logger.error("received the file incorrectly. name : " + remoteFile + ", code : "
							+ ftpClient.getReplyCode());
					this.netStatus.writeNetResultToFile(
							this.netStatus.FAIL_TO_RETRIEVE_FILE,
							" name : " + remoteFile + ", code : "
									+ ftpClient.getReplyCode());
					return false;
				}
			}
			catch (FileNotFoundException fnf)
			{
				logger.error(fnf.getMessage());
				logger.error("local directory dose not exist");
				this.netStatus.writeNetResultToFile(
						this.netStatus.LOCAL_DIRECTORY_NOT_EXIST, localPath);
				return false;
			}
			catch (IOException ioe)
			{
				logger.error(ioe.getMessage());
				logger.error("fail to download the file : " + remoteFile);
				this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
				return false;
			}
			finally
			{
				// An IOException from close escapes to the outer catch, which reports IO_ERROR and
				// returns false.
				if (fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			
			file = null;
			
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
			return false;
		}

		logger.info("success to get file. local : " + localPath + ", remote : "
				+ remotePath + ", file : " + remoteFile);
		this.netStatus.writeNetResultToFile(this.netStatus.SUCCESS_TO_GET,
				"local : " + localPath + ", remote : " + remotePath
						+ ", file : " + remoteFile);
		return true;
	}

	/**
	 * The canonical forms resolve "..", "." and symbolic links before the comparison.
	 * Path.startsWith compares whole name elements, so /data2/x is not counted as inside /data. A
	 * target equal to the base, such as an empty file name, is rejected.
	 */
	private boolean isInsideDirectory(File baseDir, File file) throws IOException
	{
		File base = baseDir.getCanonicalFile();
		File target = file.getCanonicalFile();

		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * fileName is used twice: as the local name under localPath, and as the remote name in the
	 * remote working directory that was just selected.
	 */
	public Boolean put(String localPath, String remotePath, String fileName)
	{
		File file = null;
		
		try
		{
			// Check FTP connection
			if (!(FTPReply.isPositiveCompletion(this.replyCode)))
			{
				logger.error("ftp connection dose not exist.");
				this.netStatus.writeNetResultToFile(this.netStatus.FTP_CONNECTION_NOT_EXIST);
				return false;
			}

			if (!(ftpClient.changeWorkingDirectory(remotePath)))
			{
				logger.error("remote directory dose not exist.");
				this.netStatus.writeNetResultToFile(this.netStatus.REMOTE_DIRECTORY_NOT_EXIST, remotePath);
				return false;
			}

			file = new File(localPath, fileName);			
			FileInputStream fis = null;

			try
			{
				// FileNotFoundException is an IOException, so a missing or unreadable local file
				// ends here with IO_ERROR.
				fis = new FileInputStream(file);
			}
			catch (IOException ioe)
			{
				logger.error("Local file might not exist : "
						+ localPath + "/" + fileName);
				this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
				return false;
			}

			boolean stored = false;
			try
			{
				stored = ftpClient.storeFile(fileName, fis);
			}
			finally
			{
				// The stream is closed whether storeFile returns or throws. A throw then goes to
				// the outer catch.
				fis.close();
				fis = null;
			}

			if (!stored)
			{
				logger.error("stored the file incorrectly. name : " + fileName + ", code : "
						+ ftpClient.getReplyCode());
				this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR,
						" name : " + fileName + ", code : " + ftpClient.getReplyCode());
				return false;
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			this.netStatus.writeNetResultToFile(this.netStatus.IO_ERROR);
			return false;
		}

		file = null;

		logger.info("success to put file. local : " + localPath
				+ ", remote : " + remotePath + ", file : " + fileName);
		this.netStatus.writeNetResultToFile(this.netStatus.SUCCESS_TO_PUT, "local : "
								+ localPath + ", remote : " + remotePath
								+ ", file : " + fileName);
		return true;
	}

	/**
	 * Does not check the stored reply code, only that a client exists. On success it leaves the
	 * remote working directory at the last path segment.
	 */
	public Boolean makeDirectory(String path)
	{
		if (ftpClient == null)
		{
			logger.error("ftp client is null");
			return false;
		}

		logger.info("try to make path : " + path);

		// The path is expected to be absolute. "/a/b" splits into ["", "a", "b"], so the loop
		// starts at index 1 and skips the empty piece before the leading slash.
		String[] pathList = path.split("/");

		if (pathList.length < 0)
			return false;

		// Move the root directory
		try
		{
			if (!ftpClient.changeWorkingDirectory("/"))
			{
				logger.error("Fail to move root dir");
				return false;
			}
		}
		catch (IOException ioe)
		{
			logger.error(ioe.getMessage());
			logger.error("Fail to move root dir");
			return false;
		}

		for (int i = 1; i < pathList.length; i++)
		{
			logger.debug("path : " + pathList[i]);

			try
			{
				// The result is ignored, for example when the directory already exists. The change
				// of directory below decides whether the step succeeded.
				ftpClient.makeDirectory(pathList[i]);
			}
			catch (IOException ioe)
			{
				logger.error(ioe.getMessage());
				logger.error("Fail to make directory");
			}

			try
			{
				if (!ftpClient.changeWorkingDirectory(pathList[i]))
				{
					logger.error("Fail to change dir : " + pathList[i]);
					return false;
				}
			}
			catch (IOException ioe)
			{
				logger.error(ioe.getMessage());
				logger.error("Fail to change directory");
				return false;
			}

		}

		return true;

	}

	/**
	 * Returns false only when no client exists, that is, after disconnect and before the next
	 * connect.
	 */
	public Boolean setControlEncoding(String encoding)
	{
		if (ftpClient == null)
			return false;

		ftpClient.setControlEncoding(encoding);

		return true;
	}

	public Boolean setTimeout(Integer sec)
	{
		// Converts seconds to milliseconds, so 5 becomes 5000.
		ftpClient.setConnectTimeout(sec * 1000);

		return true;
	}

	/**
	 * True only if the last connect reply was positive and disconnect has not run since. It does
	 * not check whether the control connection is still open.
	 */
	public Boolean isConnected()
	{
		if (!(FTPReply.isPositiveCompletion(this.replyCode)))
		{
			logger.error("It is not connected");
			return false;
		}

		return true;
	}

}

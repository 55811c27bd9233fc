/*
 * Maps two-digit status codes to text messages and appends timestamped status lines to a daily log
 * file under a configured directory. Callers pass one of the code constants to
 * writeNetResultToFile, which resolves the text through getNetErrorMessage and writes the line
 * under a lock shared by all instances. A null or empty directory path turns file writing off, so
 * an instance built with the no-argument constructor only resolves messages. getWriteMessage
 * separately formats a host, port and payload bytes as text for callers.
 */
package onse.util.net.error;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IllegalFormatException;

import onse.util.date.DateUtil;
import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

public class NetStatus {

	/**
	 * Static, so every NetStatus instance appending to the same daily file takes the same lock and
	 * lines from different instances do not interleave.
	 */
	private static final Object netStatusKey = new Object();

	/**
	 * Directory for the log files. It is checked before each write and is set to null after a
	 * failed write.
	 */
	private String rawFilePath = "";
	private String prefix = "";

	/**
	 * The date part of the log file name, so each calendar day gets its own file.
	 */
	private String DATE_FORMAT = "yyyyMMdd";
	private String TIME_FORMAT = "HH:mm:ss:SSS";
	
	// Success
	public final String SUCCESS = "00";
	public final String TRY_TO_CONNECT = "01";
	public final String CONNECTED = "02";
	public final String NOT_CONNECTED = "03";
	public final String TRY_TO_DISCONNECT = "04";
	public final String DISCONNECTED = "05";
	public final String SEND_MESSAGE = "11";
	public final String RECV_MESSAGE = "12";
	public final String SERVER_LISTEN = "21";
	
	
	

	// System Error
	public final String SOCKET_ERROR = "91";
	public final String FAIL_TO_CONNECT = "92";
	public final String SYSTEM_ERROR = "99";

	// Client Error
	public final String INVALID_FTP_CONNECTION_INFO = "31";
	public final String INVALID_FTP_USER_DATA = "32";
	public final String FTP_CONNECTION_NOT_EXIST = "33";
	public final String SUCCESS_TO_GET = "34";
	public final String SUCCESS_TO_PUT = "35";
	public final String FAIL_TO_LOGOUT = "36";
	public final String FAIL_TO_RETRIEVE_FILE = "37";
	public final String LOCAL_FILE_NOT_EXIST = "41";
	public final String LOCAL_DIRECTORY_NOT_EXIST = "42";
	public final String REMOTE_FILE_NOT_EXIST = "43";
	public final String REMOTE_DIRECTORY_NOT_EXIST = "44";

	// IO Error
	public final String IO_ERROR = "93";

	/**
	 * Scratch fields that hold the result of the most recent call and are overwritten each time.
	 */
	private String message = "";
	private String writeFile = "";
	private String line = "";

	/**
	 * Filled by an instance initializer that runs after the code constants above, which are
	 * declared earlier and so are already set. Each of the 24 code constants has one entry here.
	 */
	public final HashMap errorCodeMap = new HashMap() {
		{
			put(SUCCESS, "success");
			put(TRY_TO_CONNECT, "try to connect");
			put(CONNECTED, "connected");
			put(NOT_CONNECTED, "not connected");
			put(TRY_TO_DISCONNECT, "try to disconnect");
			put(SEND_MESSAGE, "send message");			
			put(RECV_MESSAGE, "recv message");
			put(SERVER_LISTEN, "server listen");
			put(DISCONNECTED, "disconnected");
			put(INVALID_FTP_CONNECTION_INFO,
					"The IP address or the port number is invalid.");
			put(FTP_CONNECTION_NOT_EXIST, "FTP connection dose not exist.");
			put(INVALID_FTP_USER_DATA, "ID or the password is invalid");
			put(SUCCESS_TO_GET, "success to download the file");
			put(SUCCESS_TO_PUT, "success to upload the file");
			put(FAIL_TO_LOGOUT, "fail to logout");
			put(FAIL_TO_RETRIEVE_FILE, "fail to get file");
			put(LOCAL_FILE_NOT_EXIST,
					"The file dose not exist on the local server");
			put(LOCAL_DIRECTORY_NOT_EXIST,
					"The directory dose not exist on the local server.");
			put(REMOTE_FILE_NOT_EXIST,
					"The file dose not exist on the remote server.");
			put(REMOTE_DIRECTORY_NOT_EXIST,
					"The directory dose not exist on the remote server.");
			put(IO_ERROR, "IO error has occurred.");
			put(FAIL_TO_CONNECT, "fail to connect");
			put(SOCKET_ERROR, "Socket error has occurred.");
			put(SYSTEM_ERROR, "System error has occurred.");
		}
	};
	
	private static Logger logger = Logger.getLogger(NetStatus.class);

	public NetStatus()
	{
		super();
	}

	public NetStatus(String rawFilePath, String prefix)
	{
		super();
		this.rawFilePath = rawFilePath;
		this.prefix = prefix;
	}

	public void writeNetResultToFile(String errorCode)
	{
		writeNetResultToFile(errorCode, "");
	}
	
	/**
	 * Builds "host:port [hex]" from the whole backing array of the buffer, ignoring its position
	 * and limit. A null buffer or a format failure is logged, and the method returns an empty
	 * string instead of throwing.
	 */
	public String getWriteMessage(String host, Integer port, ByteBuffer buffer)
	{
		try
		{
			this.message = String.format("%s:%d [%s]", host, port,
					HexByteUtil.byteToHex(buffer.array()));
		}
		catch (IllegalFormatException fe)
		{
			logger.error(fe.getMessage());
			logger.error("fail to make writeMessage");
			return "";
		}
		catch (NullPointerException npe)
		{
			logger.error(npe.getMessage());
			logger.error("fail to make writeMessage");
			return "";
		}

		return this.message;
	}

	public String getWriteMessage(String host, Integer port, String buffer)
	{
		// The string is turned into bytes with the platform default charset before it is
		// hex-encoded.
		return getWriteMessage(host, port, ByteBuffer.wrap(buffer.getBytes()));
	}
	
	// Appends one status line to the daily log file; logging is disabled after a write failure
	public void writeNetResultToFile(String errorCode, String addMessage)
	{
		if (this.rawFilePath == null || this.rawFilePath.equals(""))
			return;

		File dir = new File(this.rawFilePath);

		try
		{
			if (!dir.exists())
			{
				// The result of mkdirs is not checked. If the directory is still missing, opening
				// the FileWriter below fails and the IOException branch handles it.
				dir.mkdirs();
			}
		}
		catch (SecurityException se)
		{
			logger.error("check your permission. Fail to make directory : "
					+ this.rawFilePath);
			dir = null;
		}

		// With rawFilePath "/logs" and prefix "ftp", this gives "/logs/ftp.yyyyMMdd.log", with the
		// current date filled in.
		this.writeFile = this.rawFilePath + "/" + this.prefix + "."
				+ DateUtil.getDate(this.DATE_FORMAT) + ".log";
		this.line = "[" + DateUtil.getDate(this.TIME_FORMAT) + "]"
				+ getNetErrorMessage(errorCode);

		if (addMessage != null && !addMessage.isEmpty())
		{
			this.line += " => " + addMessage;
		}

		BufferedWriter bufferedWriter = null;

		synchronized (netStatusKey)
		{
			try
			{
				// Opens in append mode. The newline is written before the text, so each entry
				// starts on its own line and a new file begins with an empty line.
				bufferedWriter = new BufferedWriter(new FileWriter(
						this.writeFile, true));

				bufferedWriter.newLine();
				bufferedWriter.write(this.line);

			}
			catch (IOException ioe)
			{
				logger.error(ioe.getMessage());
				logger.error("IOException occured to write to bufferedWriter");
				logger.error("line : " + this.line);
				this.rawFilePath = null;
			}
			finally
			{
				if (bufferedWriter != null)
				{
					try
					{
						bufferedWriter.close();
						bufferedWriter = null;
					}
					catch (IOException ioe)
					{
						logger.error(ioe.getMessage());
						logger.error("IOException occured to close bufferedWriter");
						bufferedWriter = null;
					}
				}

				if (dir != null)
				{
					dir = null;
				}
			}
		}

	}

	/**
	 * A code that is null, unknown or mapped to an empty string falls back to the SYSTEM_ERROR
	 * text. For example, "50" gives "System error has occurred.".
	 */
	public String getNetErrorMessage(String code)
	{
		String message = (String) errorCodeMap.get(code);

		if (message == null || message.equals(""))
		{
			code = SYSTEM_ERROR;
		}

		return (String) errorCodeMap.get(code);
	}
}

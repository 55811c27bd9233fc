/*
 * Blocking TCP client that opens one Socket and exchanges either raw byte messages or serialized
 * Java objects with a server. connect wraps the socket in a buffered output stream and a
 * DataInputStream, which send and sendOnly use. Pending input is skipped, the bytes are written
 * and flushed, and one read of up to UtilConstants.MSG_BUFF_SIZE bytes is decoded by the shared
 * OnseMessageDecoder, keeping the first message. connectForObject opens the socket without those
 * streams; sendObject then writes through a new ObjectOutputStream, and receiveObject reads the
 * reply through a filtering ObjectInputStream. disconnect closes each stream that is set and then
 * the socket, and both connect methods call it first when a connection is open.
 */
package onse.util.net.tcp.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import onse.util.common.UtilConstants;
import onse.util.net.error.NetStatus;
import onse.util.net.tcp.coder.OnseMessageDecoder;
import onse.util.net.tcp.vo.OnseMessageVO;
import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

public class TCPClientBIO {
	
	/**
	 * Shared by the byte mode and the object mode; stays null until the first connect.
	 */
	protected Socket socket = null;
	private DataInputStream dis = null;
	private BufferedOutputStream bos = null;
	private String host = "";
	private int port = 0;
	private int timeout = 0;
	
	/**
	 * Receives connection failures through writeNetResultToFile; the two-argument constructor
	 * builds it from a raw file path and a prefix.
	 */
	private NetStatus tcpError = null;
	
	/**
	 * Set only by the object mode and kept in fields so that disconnect can close them.
	 */
	private ObjectInputStream ois = null;
	private ObjectOutputStream oos = null;
	
	protected OnseMessageDecoder decoder = new OnseMessageDecoder();

	private static Logger logger = Logger.getLogger(TCPClientBIO.class);
	
	public TCPClientBIO() {
		tcpError = new NetStatus();
	}
	
	public TCPClientBIO(String rawFilePath,  String prefix) {
		tcpError = new NetStatus(rawFilePath, prefix);
	}
	
	
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the bos
	 */
	public BufferedOutputStream getBos() {
		return bos;
	}

	/**
	 * @return the dis
	 */
	public DataInputStream getDataReader() {
		return dis;
	}
	
	//==================================================
	// connect
	//==================================================
	public Boolean connect(String host, int port, int timeout) throws UnknownHostException, IOException {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		
		// The host, port and timeout fields already hold the new values when the old connection is
		// closed here.
		if (isConnected()) {
			disconnect();
		}
		socket = new Socket(host, port);
		// Applies to reads only, not to the connect above: with 3000 a read that gets no data
		// throws SocketTimeoutException after 3 s, and 0 waits forever.
		socket.setSoTimeout(timeout);
		
		if (socket.isConnected() == false) {
			tcpError.writeNetResultToFile(tcpError.FAIL_TO_CONNECT);
	    	return false;
	    }
		
		// Created once per connection and reused by sendOnly, receive and sendFoResponseString.
		bos = new BufferedOutputStream(socket.getOutputStream());
		dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		
		return true;
	}
	
	//==================================================
	// connectForObject
	//==================================================
	public Boolean connectForObject(String host, int port, int timeout) throws UnknownHostException, IOException {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		
		if (isConnected()) {
			disconnect();
		}
		socket = new Socket(host, port);
		socket.setSoTimeout(timeout);
		
		if (socket.isConnected() == false) {
			tcpError.writeNetResultToFile(tcpError.FAIL_TO_CONNECT);
	    	return false;
	    }
		
		return true;
	}
		
	//==================================================
	// disconnect
	//==================================================
	public Boolean disconnect() {
		// Each close has its own try, so one failing stream does not leave the others or the
		// socket open; the socket is closed last.
		if (dis != null) {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		if (ois != null) {
			try {
				ois.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		if (oos != null) {
			try {
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		}
		
		return true;
	}
	
	//==================================================
	// isConnected
	//==================================================
	public Boolean isConnected() {
		if (socket == null) {
			return false;
		}
		// Socket.isConnected stays true after close, so isClosed is needed to report a closed
		// socket as disconnected.
		if (socket.isConnected() == false || socket.isClosed()) {
			return false;
		}
		return true;
	}
	
	//==================================================
	// getSocket
	//==================================================
	public Socket getSocket() {
		if (isConnected() == false) {
			return null;
		}
		return socket;
	}
	
	//==================================================
	// send
	//==================================================
	public OnseMessageVO send(byte[] message) throws IOException {
		
		logger.info(HexByteUtil.byteToHex(message));
		
		
		// Request and response: the reply is read right after the write and blocks until data
		// arrives or the read timeout expires.
		sendOnly(message);
		return receive();
	}
	
	//==================================================
	// send
	//==================================================
	public void sendOnly(byte[] message) throws IOException {
		
		if (message == null || message.equals("")) {
			logger.error("message is null string");
			return;
		}
		
		// bos stays null when only connectForObject was used, and then nothing is written.
		if (bos == null) {
			logger.error("bos is null");
			return;
		}
		
		try {
			// Input already waiting at the socket is discarded before writing, so a leftover reply
			// is not read as the answer to this message; skip may discard fewer bytes than asked.
			Integer numberOfBytes = socket.getInputStream().available();
			logger.info("skip bytes : " + numberOfBytes);
			dis.skip(numberOfBytes);
			
			bos.write(message);
			// The buffered stream keeps bytes until it fills, so flush is what puts the message on
			// the wire.
			bos.flush();
			
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
		}
		
	}
	
	//==================================================
	// send
	//==================================================
	public OnseMessageVO send(ByteBuffer message) throws IOException {
		
		// array() sends the whole backing array whatever the position and limit: a buffer from
		// allocate(100) holding 10 bytes still sends 100 bytes.
		return send(message.array());
	}
	
	//==================================================
	// send
	//==================================================
	public OnseMessageVO send(String message) throws IOException {
		
		// getBytes encodes with the platform default charset.
		return send(message.getBytes());
		
	}
	
	//==================================================
	// send
	//==================================================
	public String sendFoResponseString(ByteBuffer message) throws IOException {
		
		sendOnly(message.array());
		
		// A single read, so a reply longer than the buffer, or split across TCP segments, comes
		// back partial.
		byte[] readBuffer = new byte[UtilConstants.MSG_BUFF_SIZE];
		int len = dis.read(readBuffer);
		// read returns -1 once the server has closed its side.
		if (len < 0) {
			throw new EOFException("connection is closed by server");
		}
		
		return new String(readBuffer, 0, len);
  	}
	
	//==================================================
	// receive
	//==================================================
	private OnseMessageVO receive() throws IOException {
		
		byte[] readBuffer = new byte[UtilConstants.MSG_BUFF_SIZE];
    	int len = dis.read(readBuffer);
    	if (len < 0) {
    		throw new EOFException("connection is closed by server");
    	}
    	
    	// Copies exactly len bytes; the decoder gets this buffer with its position at len,
    	// together with len.
    	ByteBuffer buffer = ByteBuffer.allocate(len);
    	buffer.put(readBuffer, 0, len);
    	logger.debug("len : " + len);
    	
		ArrayList<OnseMessageVO> resultList = decoder.decodeMessage(buffer, len);
		// Only the first decoded message is returned; any further messages decoded from the same
		// read are dropped.
		if (resultList == null || resultList.size() <= 0) {
			logger.error("fail to decode message");
			return null;
		}
		
		return resultList.get(0);
  	}
	
	//==================================================
	// sendObject
	//==================================================
	public Object sendObject(Object object) throws IOException, ClassNotFoundException {
		if (object == null) {
			logger.error("object is null");
			return null;
		}
		
		try {
			try {
				// Each new ObjectOutputStream writes its own stream header, so the server must
				// read a fresh header for every object.
				oos = new ObjectOutputStream(socket.getOutputStream());
			} catch (SocketTimeoutException e) {
				logger.error(e.getMessage());
				return false;
				
			}

			oos.writeObject(object);
			oos.flush();
			
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			return null;
			
		} catch (SocketTimeoutException e) {
			e.getStackTrace();
			logger.error(e.getMessage());
			return null;
			
		}
		
		// The sent object's class decides which package the reply may come from.
		return receiveObject(object.getClass());
	}
	
	//==================================================
	// receiveObject
	//==================================================
	private Object receiveObject(Class<?> sentClass) throws IOException, ClassNotFoundException {
		// only classes of java.lang, java.util and java.math, and of the sent object's package,
		// are read back; any other class in the stream throws InvalidClassException.
		final String sentPackage = sentClass.getName().replaceFirst("[^.]*$", "");
		try {
			// The constructor reads the stream header, so it blocks here until the server answers
			// or the read timeout fires.
			ois = new ObjectInputStream(socket.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Strips array markers: "[[Ljava.util.Date;" becomes "java.util.Date" and "[I"
					// becomes "I".
					String name = desc.getName().replaceAll("^\\[+L?|;$", "");
					// Packages compare with their trailing dot: for a sent a.b.Req, a.b.Resp gives
					// "a.b." and is allowed, while a.b.c.Other gives "a.b.c." and is rejected;
					// java.util.concurrent classes also fail the one-level pattern.
					if (!name.matches("java\\.(lang|util|math)\\.[^.]+|[ZBCSIJFD]") && !name.replaceFirst("[^.]*$", "").equals(sentPackage)) {
						throw new InvalidClassException(desc.getName(), "class is not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			
		} catch (SocketTimeoutException e) {
			logger.error(e.getMessage());
			return null;
			
		} catch (EOFException e) {
			e.getStackTrace();
			logger.error(e.getMessage());
			return null;
		}
		
		// A rejected class surfaces here as InvalidClassException, passed to the caller.
		return ois.readObject();
	}


}

package onse.util.net.tcp.client;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import onse.util.common.UtilConstants;
import onse.util.date.DateUtil;
import onse.util.net.error.NetStatus;
import onse.util.net.tcp.vo.LogonVO;

import org.apache.log4j.Logger;

/**
 * server에 연결하는 클라이언트 소켓
 */
public class TCPClientNIO {
	
	/**
	 * network error 처리 객체 
	 */
	private NetStatus tcpError = null;
	
	/**
	 * logon message
	 */
	private LogonVO logonReq = null;
	private String taskName = "";
	private static volatile Integer logonId = 0;

	private ClientThread clientThread = null;
	private static final Object idKey = new Object();
		

	/**
	 * logon id return
	 * 
	 * @return logon id
	 */
	public Integer getLogonId() {
		Integer id;
		synchronized (idKey) {
			++logonId;
			id = logonId;
		}
		return id;
	}

	/**
	 * logger 객체 
	 */
	private static Logger logger = Logger.getLogger(TCPClientNIO.class);
	
	/**
	 * Constructor
	 */
	public TCPClientNIO() {
		tcpError = new NetStatus();
	}

	/**
	 * Constructor
	 */
	public TCPClientNIO(String rawFilePath, String prefix) {
		tcpError = new NetStatus(rawFilePath, prefix);
	}
	
	/**
	 * get TCPClientCBIF
	 * 
	 * @return TCPClientCBIF
	 * 받은 패킷 처리하는 핸들러
	 * 예) dispatcher의 queue에 넣는 등의 작업을 하면 됨!
	 * 
	 */
	public TCPClientCBIF getClientCB() {
		return clientThread.getClientCB();
	}

	/**
	 * 접속 여부 판단
	 * 
	 * @return 접속여부 
	 */
	public Boolean isConnected() {
		if (clientThread == null) {
			return UtilConstants.NOT_CONNECTED;
		}
		return clientThread.isConnected();
	}

	/**
	 * logon 메시지 get
	 * 
	 * @return logon 메시지 
	 */
	private LogonVO getLogonVO() {
		return logonReq;
	}

	/**
	 * task name return
	 * 
	 * @return task name
	 */
	private String getTaskName() {
		return taskName;
	}

	/**
	 * host, port로 구분하기 위한 key 생성
	 * 
	 * @param ip ip of server
	 * @param port of server
	 * @return host, port로 구분을 위한 key 값generate!!
	 */
	private String getHashmapKey(String ip, int port) {
		/**
		 * host, port로 구분을 위한 key 값
		 * 
		 */
		return ip + ":" + port;
	}

	/**
	 * server 접속
	 * 
	 * @param host ip of server
	 * @param port of server
	 * @param callback TCPClientCBIF를 imple한 callback 인터페이스 
	 * @return 접속여부
	 */
	public Boolean connect(String host, int port, TCPClientCBIF callback) throws IOException, InterruptedException {
		return connect(host, port, callback, UtilConstants.MSG_BUFF_SIZE);
	}

	/**
	 * server 접속
	 * 
	 * @param host ip of server
	 * @param port of server
	 * @param callback TCPClientCBIF를 imple한 callback 인터페이스 
	 * @param msgBuffSize 메시지 버퍼 사이즈
	 * @return 접속여부
	 */
	public Boolean connect(String host, int port, TCPClientCBIF callback, Integer msgBuffSize) throws IOException, InterruptedException {

		/**
		 * 이미 접속 중이면 false 반환
		 */
		if (clientThread != null) {
			if (clientThread.isConnected()) {
				logger.info("client is already connected");
				return false;
			} else {
				// a thread still connecting is stopped, so its socket and selector are closed
				clientThread.close();
				clientThread.interrupt();
				clientThread = null;
			}
		}

		clientThread = new ClientThread(host, port, callback, msgBuffSize);
		clientThread.start();

		return true;
	}

	
	/**
	 * server 접속
	 * 
	 * @param host ip of server
	 * @param port of server
	 * @param callback TCPClientCBIF를 imple한 callback 인터페이스 
	 * @param logonReq logon message의 LogonVO
	 * @param taskName 접속하는 task의 명
	 * @return 접속여부
	 */
	public Boolean connect(String host, int port, TCPClientCBIF callback, LogonVO logonReq, String taskName) throws IOException, InterruptedException {
		return connect(host, port, callback, UtilConstants.MSG_BUFF_SIZE, logonReq, taskName);
	}
	
	/**
	 * server 접속
	 * 
	 * @param host ip of server
	 * @param port of server
	 * @param callback TCPClientCBIF를 imple한 callback 인터페이스 
	 * @param msgBuffSize 메시지 버퍼 사이즈
	 * @param logonReq LogonVO
	 * @param taskName 접속하는 task의 명
	 * @return 접속여부
	 */
	public Boolean connect(String host, int port, TCPClientCBIF callback, Integer msgBuffSize, LogonVO logonReq, String taskName) throws IOException, InterruptedException {
		
		if (logonReq == null) {
			throw new IOException("invalid LogonVO");
		}
		
		this.logonReq = logonReq;
		this.logonReq.setTaskName(taskName);
		this.taskName = taskName;

		return connect(host, port, callback, msgBuffSize);

	}

	public Boolean disconnect() {
		if (clientThread != null) {
			clientThread.close();
		}
		return true;
	}
	
	public Boolean send(String message) throws IOException {
		
		return clientThread.send(message);
	}
	
	public Boolean send(ByteBuffer message) throws IOException {
		
		return clientThread.send(message);
	}

	public class ClientThread extends Thread {
		private Boolean state = UtilConstants.NOT_CONNECTED;
		private String host = "";
		private int port = 0;
		private SocketChannel client = null;
		private Selector selector = null;
		private TCPClientCBIF callback = null;
		private Integer msgBuffSize = UtilConstants.MSG_BUFF_SIZE;
		
		public ClientThread(String host, int port, TCPClientCBIF callback, int msgBuffSize) {
			this.host = host;
			this.port = port;
			this.callback = callback;
			this.msgBuffSize = msgBuffSize;
		}

		public String getHost() {
			return host;
		}

		public Integer getPort() {
			return port;
		}

		public Boolean isConnected() {
			return state;
		}

		public TCPClientCBIF getClientCB() {
			return callback;
		}

		@Override
		public void run() {
			super.run();
			
			String connectInfo = host + ":" + port;
			state = UtilConstants.NOT_CONNECTED;
			
			if (callback == null) {
				logger.error("Callback class is null");
				logger.error("Bye");
				close();
				return;
			}

			try {
				tcpError.writeNetResultToFile(tcpError.TRY_TO_CONNECT, connectInfo);
				client = SocketChannel.open();
				client.configureBlocking(false);
				
				selector = Selector.open();
				client.register(selector, SelectionKey.OP_READ);
				client.connect(new InetSocketAddress(host, port));
								
				try {
					while (!client.finishConnect()) {
						Thread.sleep(1000);
					}
				} catch (ConnectException ce) {
					logger.error(ce.getMessage());
					logger.error("Fail to connect server : " + connectInfo);
					tcpError.writeNetResultToFile(tcpError.FAIL_TO_CONNECT, connectInfo);
					
		        	return;
		        	
				} catch (NullPointerException e) {
					logger.error(e.getMessage());
					logger.error("Fail to connect server : " + connectInfo);
					tcpError.writeNetResultToFile(tcpError.FAIL_TO_CONNECT, connectInfo);
					
		        	return;
				}
				
				logger.debug("connected : " + connectInfo);
				state = UtilConstants.CONNECTED;
				tcpError.writeNetResultToFile(tcpError.CONNECTED, connectInfo);

				/**
				 * select 시 별개로 연결된 메세지... 이벤트 방식으로 해주기 위해 콜백 만듬
				 */
				callback.connected();
				
				/**
				 * 로그온이 있으면..
				 */
				LogonVO logonReq = getLogonVO();
				if (logonReq != null) {
					String now = DateUtil.getDate(UtilConstants.DEFAULT_DATE_FORMAT);
					Integer callId = getLogonId();
					ByteBuffer message = logonReq.encodeMessage(now, callId+"", getTaskName());
					logger.debug("Send logon message : " + new String(message.array()));

					if (send(message) == false) {
						logger.error("Fail to send logon message");
						return;
					}
				}

				/**
				 * buffer alloc
				 * 한번만 할당시키기 위해 loop 밖에서 처리!!
				 */
				ByteBuffer buffer = ByteBuffer.allocate(msgBuffSize);
				
				Iterator<SelectionKey> iter = null;
				SelectionKey key = null;
				
		        while ( !Thread.interrupted() && state == UtilConstants.CONNECTED ) {
		        	selector.select(UtilConstants.SELECT_MSEC);
		        	
		        	iter = selector.selectedKeys().iterator();
		        	
		        	while ( !Thread.interrupted() && state == UtilConstants.CONNECTED && iter.hasNext()) {
		        		key = iter.next();
		        		
		        		if (key.isReadable()) {
		    				int len = client.read(buffer);
		    				if (len < 0) {
		    					logger.info("Disconnected!");
		    					state = UtilConstants.NOT_CONNECTED;
		    					tcpError.writeNetResultToFile(tcpError.DISCONNECTED, connectInfo);
		    					
		    					callback.disconnected();
		    					
		    					break;
		    				}
		    				
		    				if (len == 0) {
		    					continue;
		    				}
		    				
		    				ByteBuffer readData = ByteBuffer.allocate(len);
		    				readData.put(buffer.array(), 0, len);
		    				
		    				tcpError.writeNetResultToFile(tcpError.RECV_MESSAGE, tcpError.getWriteMessage(host, port, readData));
		    				
		    				callback.doResponseWork(callback.decodeMessage(buffer, len), this);
		    				
		    				buffer.clear();
		    				readData.clear();
		        		}
		        	}
		        } // end of while()
				
			} catch (IOException e) {
				logger.error(e.getMessage());
				
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
				
			} catch (ClosedSelectorException e) {
				logger.error(e.getMessage());
				
			}
			finally {
				close();
			}

		}

		public Boolean send(String message) throws IOException {
			return send(ByteBuffer.wrap(message.getBytes()));
		}

		public Boolean send(ByteBuffer message) throws IOException {
			
			if ((client == null) || (state != UtilConstants.CONNECTED)) {
				logger.error("Not connected!");
				return false;
			}
			
			if (message == null || message.limit() <= 0) {
				logger.error("message is null string");
				return false;
			}
			
			tcpError.writeNetResultToFile(tcpError.SEND_MESSAGE, tcpError.getWriteMessage(host, port, message));
			
			message.rewind();
			// a non-blocking write takes only what the socket buffer has room for
			while (message.hasRemaining()) {
				client.write(message);
			}
			
			return true;
		}
		
		public Boolean disconnect() {
			// the run loop ends on the state, then close() releases the socket and the selector
			state = UtilConstants.NOT_CONNECTED;
			tcpError.writeNetResultToFile(tcpError.DISCONNECTED, host + ":" + port);
			
			return true;
		}
		
	    public Boolean close() {
	    	if (selector != null) {
	    		try {
					selector.close();
				} catch (IOException e) {
					logger.debug("Fail to close selector");
				}
	    	}
	    	
	    	if (client != null) {
	    		try {
					client.close();
				} catch (IOException e) {
					logger.debug("Fail to close client");
				}
	    	}
	    	
			state = UtilConstants.NOT_CONNECTED;
			tcpError.writeNetResultToFile(tcpError.DISCONNECTED, host + ":" + port);
			client = null;
	    	
	    	return true;
	    }	
	} // end of ClientThread
	
} // end of class

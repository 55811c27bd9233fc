package onse.util.stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

/**
 * Stand-in for the protocol servers that the clients of onse.util.net.tcp talk to (logon and VCA
 * check, TTS, ACS auth, CM logon, auto-auth call). Those servers can't be had here; this plain
 * server only answers each request with a reply computed from it, in the layout that the
 * project's decoders and VOs read.
 * <p>
 * Modes: "binary" (8-byte header frames), "cm" (23-byte CM logon without header) and "auth"
 * (120-character auto-auth call text).
 * <p>
 * Start: ProtocolServerStub [port mode]... ; with no arguments it listens on 61400 (auth), 50001
 * (cm), 51000, 12001 and 13000 (binary).
 */
public class ProtocolServerStub extends Thread {

	private static Logger logger = Logger.getLogger(ProtocolServerStub.class);

	public static final String BINARY = "binary";
	public static final String CM = "cm";
	public static final String AUTH = "auth";

	private final ServerSocket serverSocket;
	private final String mode;

	/**
	 * @param port port to listen on 127.0.0.1, 0 for a free one
	 * @param mode BINARY, CM or AUTH
	 */
	public ProtocolServerStub(int port, String mode) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.mode = mode;
		setDaemon(true);
		logger.info("listen " + getPort() + " (" + mode + ")");
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread() {
					@Override
					public void run() {
						serve(socket);
					}
				};
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed())
					logger.error(e.getMessage());
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			if (BINARY.equals(mode)) {
				serveFrames(in, out);
			} else {
				DataInputStream dis = new DataInputStream(in);
				byte[] request = new byte[CM.equals(mode) ? 23 : 120];
				while (true) {
					dis.readFully(request);
					logger.info("request : " + HexByteUtil.byteToHex(request));
					byte[] reply = CM.equals(mode) ? cmLogonReply(request) : autoAuthReply(request);
					logger.info("reply : " + HexByteUtil.byteToHex(reply));
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			logger.info("connection closed : " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
	}

	/**
	 * Reads header-plus-body frames as they come, however they are split over reads, and
	 * answers each one.
	 */
	private void serveFrames(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] readBuffer = new byte[4096];
		int len;
		while ((len = in.read(readBuffer)) != -1) {
			pending.write(readBuffer, 0, len);
			byte[] data = pending.toByteArray();
			int pos = 0;
			while (data.length - pos >= 8) {
				int bodyLength = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
				if (data.length - pos - 8 < bodyLength)
					break;
				byte type = data[pos + 3];
				ByteBuffer body = ByteBuffer.wrap(Arrays.copyOfRange(data, pos + 8, pos + 8 + bodyLength));
				logger.info("request type " + type + " : " + HexByteUtil.byteToHex(Arrays.copyOfRange(data, pos, pos + 8 + bodyLength)));
				byte[] reply = frameReply(type, body);
				if (reply != null) {
					logger.info("reply : " + HexByteUtil.byteToHex(reply));
					out.write(reply);
					out.flush();
				} else {
					logger.error("no reply for type " + type);
				}
				pos += 8 + bodyLength;
			}
			pending.reset();
			pending.write(data, pos, data.length - pos);
		}
	}

	private byte[] frameReply(byte type, ByteBuffer request) {
		ByteBuffer reply = ByteBuffer.allocate(1024);
		switch (type) {
		case 1: // logon : a result byte, then the request's body
			reply.put((byte) 0);
			reply.put(request);
			return frame(2, reply);
		case 35: { // VCA check
			int callId = getInt(request);
			String source = getString(request);
			String destination = getString(request);
			int sysId = getInt(request);
			int moduleId = getInt(request);
			putInt(reply, 0); // vcaResult
			putInt(reply, callId);
			putString(reply, source);
			putString(reply, destination);
			putInt(reply, sysId);
			putInt(reply, moduleId);
			putInt(reply, 0); // currentIdx
			putInt(reply, 2); // contact pairs
			putString(reply, source);
			putString(reply, "ORIG");
			putString(reply, destination);
			putString(reply, "DEST");
			return frame(36, reply);
		}
		case 23: { // TTS : pktId to icbLength, then pktWTime and callId
			request.position(9);
			String pktWTime = getString(request);
			String callId = getString(request);
			commonBlock(reply, (byte) 1, (byte) 117, pktWTime, callId);
			reply.put((byte) 0); // result
			return frame(23, reply);
		}
		case 37: { // ACS auth : 0xE6, length, time, calledIdx, 0, ivrSystemId
			request.position(3);
			String pktWTime = getString(request);
			String calledIdx = getString(request);
			request.get();
			int ivrSystemId = request.get();
			reply.put((byte) 0xE7);
			reply.putShort((short) 0);
			putString(reply, pktWTime);
			putString(reply, calledIdx);
			putInt(reply, ivrSystemId); // externalFd
			putString(reply, calledIdx);
			reply.put((byte) 1); // calledStatus
			reply.put((byte) 0); // callResult
			reply.put((byte) 0);
			reply.putShort(1, (short) reply.position());
			return frame(38, reply);
		}
		default:
			return null;
		}
	}

	/**
	 * CM logon : sysId, taskId and the task name padded with zero bytes; answered by a logon
	 * reply carrying its task id and name.
	 */
	private byte[] cmLogonReply(byte[] request) {
		byte taskId = request[1];
		String taskName = new String(request, 2, request.length - 2).trim();
		ByteBuffer reply = ByteBuffer.allocate(1024);
		reply.put((byte) 0); // logon result
		commonBlock(reply, (byte) 1, (byte) 1, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "" + taskId);
		reply.put((byte) 0); // vca
		reply.put((byte) 0); // pkgId
		reply.put(taskId);
		reply.put((byte) 0); // taskModuleId
		putString(reply, taskName);
		return frame(2, reply);
	}

	/**
	 * Auto-auth call : the request's header with response code "0000" at 24-28, its common body,
	 * then an ARS result code at 80-84: "0000" for a phone number, "0001" for none.
	 */
	private byte[] autoAuthReply(byte[] request) {
		String text = new String(request);
		String phone = text.substring(80, 100).trim();
		StringBuilder reply = new StringBuilder(text.substring(0, 24)).append("0000")
				.append(text.substring(28, 80)).append(phone.isEmpty() ? "0001" : "0000");
		while (reply.length() < 120)
			reply.append(' ');
		return reply.toString().getBytes();
	}

	private static void commonBlock(ByteBuffer dest, byte numberOfIcbs, byte icbType, String pktWTime, String callId) {
		dest.put(numberOfIcbs);
		dest.put(icbType);
		dest.putShort((short) (pktWTime.length() + callId.length() + 2));
		putString(dest, pktWTime);
		putString(dest, callId);
	}

	private static byte[] frame(int type, ByteBuffer body) {
		int length = body.position();
		ByteBuffer message = ByteBuffer.allocate(8 + length);
		message.putShort((short) length);
		message.put((byte) 0);
		message.put((byte) type);
		message.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
		message.put(body.array(), 0, length);
		return message.array();
	}

	private static int getInt(ByteBuffer src) {
		src.get();
		return src.getInt();
	}

	private static String getString(ByteBuffer src) {
		byte[] text = new byte[src.get() & 0xff];
		src.get(text);
		return new String(text);
	}

	private static void putInt(ByteBuffer dest, int value) {
		dest.put((byte) 4);
		dest.putInt(value);
	}

	private static void putString(ByteBuffer dest, String value) {
		byte[] text = value.getBytes();
		dest.put((byte) text.length);
		dest.put(text);
	}

	public static void main(String[] args) throws IOException {
		if (args.length == 0)
			args = new String[] { "61400", AUTH, "50001", CM, "51000", BINARY, "12001", BINARY, "13000", BINARY };
		for (int i = 0; i + 1 < args.length; i += 2) {
			ProtocolServerStub server = new ProtocolServerStub(Integer.parseInt(args[i]), args[i + 1]);
			server.setDaemon(false);
			server.start();
		}
		logger.info("protocol stand-in running; stop it with Ctrl-C");
	}
}

/*
 * Runs the blocking TCPClientBIO and the non-blocking TCPClientNIO against ProtocolServerStub in
 * its CM, AUTH and BINARY modes. Plain ServerSockets on helper threads cover object streams, a
 * closed reply side, a slow reader and a server that never accepts. The blocking tests send and
 * read the reply in one call. The non-blocking tests get replies through a VcaCheckerCB subclass
 * on the client's own thread and poll for them. Each stub started through start is closed after
 * the test.
 */
package onse.util.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import onse.util.net.tcp.client.TCPClientBIO;
import onse.util.net.tcp.client.TCPClientNIO;
import onse.util.net.tcp.vo.ACSRequestAuth;
import onse.util.net.tcp.vo.ACSResponseAuth;
import onse.util.net.tcp.vo.AutoAuthCallVO;
import onse.util.net.tcp.vo.CMLogonVO;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.net.tcp.vo.OnseMessageVO;
import onse.util.net.tcp.vo.VcaCheckVO;
import onse.util.stubs.ProtocolServerStub;
import onse.util.test.VcaCheckerCB;

import org.junit.After;
import org.junit.Test;

public class TCPClientTest {

	private final List<ProtocolServerStub> servers = new ArrayList<ProtocolServerStub>();

	/**
	 * Each stub is recorded before its port is returned, so stop closes it even when the test
	 * fails.
	 */
	private int start(String mode) throws Exception {
		ProtocolServerStub server = new ProtocolServerStub(0, mode);
		server.start();
		servers.add(server);
		return server.getPort();
	}

	@After
	public void stop() throws Exception {
		for (ProtocolServerStub server : servers)
			server.close();
	}

	@Test
	public void blockingCmLogonGetsItsReply() throws Exception {
		TCPClientBIO client = new TCPClientBIO();
		assertTrue(client.connect("127.0.0.1", start(ProtocolServerStub.CM), 5000));
		CMLogonVO logon = new CMLogonVO();
		// Three logons on one connection, each reply carrying back the task id sent, show that
		// replies stay matched to requests in order.
		for (byte taskId = 1; taskId <= 3; taskId++) {
			LogonVO reply = (LogonVO) client.send(logon.encodeMessage(taskId, "cmdb_build"));
			assertEquals(taskId, reply.getTaskId());
			assertEquals("cmdb_build", reply.getTaskName());
		}
		client.disconnect();
	}

	@Test
	public void blockingAutoAuthCallText() throws Exception {
		TCPClientBIO client = new TCPClientBIO();
		client.connect("127.0.0.1", start(ProtocolServerStub.AUTH), 5000);
		AutoAuthCallVO call = new AutoAuthCallVO();
		String request = new String(call.encodeMessage(12, "0212345678", "42").array());
		// The request is fixed-width text of 120 characters. The serial number 12 is right-aligned
		// in the ten characters from 58, and the third argument opens the four two-character
		// fields at 100.
		assertEquals(120, request.length());
		assertEquals("0120" + "5001", request.substring(0, 8));
		assertEquals("        12", request.substring(58, 68));
		assertEquals("42" + "27" + "01" + "00", request.substring(100, 108));

		// the reply text is what was read, without the rest of the read buffer
		String reply = client.sendFoResponseString(call.encodeMessage(12, "0212345678"));
		assertEquals(120, reply.length());
		// decodeMessage takes the whole reply text and fills the fields read below; the stub
		// answers with zero codes and sends the serial number back.
		assertTrue(call.decodeMessage(reply));
		assertEquals("0000", call.getResponseCode());
		assertEquals("0000", call.getArsResultCode());
		assertEquals("        12", call.getAuthSerialNumber());
		client.disconnect();
	}

	@Test
	public void blockingObjectExchange() throws Exception {
		final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// the first reply is an echo; the second a class outside the allowed ones
					for (Object answer : new Object[] { "echo", new File("x") }) {
						Socket socket = peer.accept();
						ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
						List<?> got = (List<?>) in.readObject();
						ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
						// The reply holds the answer and the size of the list received, so a
						// three-element request gets 3 back.
						out.writeObject(new ArrayList<Object>(Arrays.asList(answer, got.size())));
						out.flush();
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		TCPClientBIO client = new TCPClientBIO();
		assertTrue(client.connectForObject("127.0.0.1", peer.getLocalPort(), 5000));
		assertEquals(Arrays.asList("echo", 3), client.sendObject(new ArrayList<Object>(Arrays.asList(1, 2, 3))));
		client.disconnect();
		// A new object connection is opened for each exchange, because the peer closes the socket
		// after one reply.
		assertTrue(client.connectForObject("127.0.0.1", peer.getLocalPort(), 5000));
		try {
			client.sendObject(new ArrayList<Object>(Arrays.asList(1)));
			fail("a java.io.File was read back");
		} catch (InvalidClassException expected) {
		}
		client.disconnect();
		peer.close();
	}

	@Test
	public void blockingClientReportsAClosedConnection() throws Exception {
		final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			@Override
			public void run() {
				try {
					// the reply side ends at once, the request is still read
					Socket socket = peer.accept();
					// The half-close makes the client's read hit end of stream, which send has to
					// report as EOFException.
					socket.shutdownOutput();
					while (socket.getInputStream().read() != -1)
						;
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		TCPClientBIO client = new TCPClientBIO();
		assertTrue(client.connect("127.0.0.1", peer.getLocalPort(), 5000));
		try {
			client.send(new CMLogonVO().encodeMessage((byte) 1, "cmdb_build"));
			fail("no reply was read");
		} catch (EOFException expected) {
		}
		client.disconnect();
		peer.close();
	}

	@Test
	public void acsAuthRequestAndDecodedResponse() throws Exception {
		TCPClientBIO client = new TCPClientBIO();
		client.connect("127.0.0.1", start(ProtocolServerStub.BINARY), 5000);
		ACSRequestAuth request = new ACSRequestAuth();
		request.setCalledIdx("IDX9");
		request.setIvrSystemId(77);
		request.setCalledNumber("0212345678");
		// The stub's reply gives the system id 77 back as the external fd, repeats the index, and
		// has status "1" and result "0".
		ACSResponseAuth response = (ACSResponseAuth) client.send(request.encodeBody());
		assertEquals(38, response.getMsgType());
		assertEquals(14, response.getPktWTime().length());
		assertEquals(77, response.getExternalFd());
		assertEquals("IDX9", response.getCalledIdx());
		assertEquals("1", response.getCalledStatus());
		assertEquals("0", response.getCallResult());
		client.disconnect();
	}

	/** VcaCheckerCB as the mains use it, keeping what it was handed */
	private static class RecordingCB extends VcaCheckerCB {
		/**
		 * A copy-on-write list, because the callback adds from the client thread while the test
		 * thread reads.
		 */
		final List<OnseMessageVO> received = new CopyOnWriteArrayList<OnseMessageVO>();

		@Override
		public Boolean doResponseWork(ArrayList<OnseMessageVO> voList, TCPClientNIO.ClientThread client) {
			received.addAll(voList);
			return super.doResponseWork(voList, client);
		}

		void await(int count) throws InterruptedException {
			// Polls every 10 ms for up to 500 rounds, about 5 seconds, then fails unless exactly
			// the expected number has arrived.
			for (int i = 0; i < 500 && received.size() < count; i++)
				Thread.sleep(10);
			assertEquals(count, received.size());
		}
	}

	private static void awaitConnected(TCPClientNIO client) throws InterruptedException {
		// The same 5-second poll; connect can return before the connection is set up, so tests
		// wait here before sending.
		for (int i = 0; i < 500 && !client.isConnected(); i++)
			Thread.sleep(10);
		assertTrue(client.isConnected());
	}

	@Test
	public void nonBlockingClientWithCallback() throws Exception {
		RecordingCB callback = new RecordingCB();
		TCPClientNIO client = new TCPClientNIO();
		assertTrue(client.connect("127.0.0.1", start(ProtocolServerStub.BINARY), callback));
		awaitConnected(client);
		assertTrue(client.send(new LogonVO().encodeMessage("20121130", "1", "AKAKAK")));
		callback.await(1);
		LogonVO logon = (LogonVO) callback.received.get(0);
		assertEquals(2, logon.getMsgType());
		assertEquals("AKAKAK", logon.getTaskName());
		// a second connect while connected is refused
		assertFalse(client.connect("127.0.0.1", servers.get(0).getPort(), callback));
		client.disconnect();
	}

	@Test
	public void nonBlockingClientLogsOnThenChecksVca() throws Exception {
		RecordingCB callback = new RecordingCB();
		TCPClientNIO client = new TCPClientNIO();
		// This connect form sends a LogonVO with the given task name once connected, so the first
		// reply comes without any send call.
		assertTrue(client.connect("127.0.0.1", start(ProtocolServerStub.BINARY), callback, new LogonVO(), "TestTCPNIO"));
		callback.await(1);
		assertEquals("TestTCPNIO", ((LogonVO) callback.received.get(0)).getTaskName());

		client.send(new VcaCheckVO().encodeMessage("TestTCPNIO", "DICP", 84));
		callback.await(2);
		VcaCheckVO vca = (VcaCheckVO) callback.received.get(1);
		assertEquals(Integer.valueOf(84), vca.getVcaCallId());
		assertEquals("DICP", vca.getDestination());
		// 9999 comes from the stub, while the contact list holds the two names sent in the
		// request.
		assertEquals(Integer.valueOf(9999), vca.getDestSysId());
		assertEquals(Arrays.asList("TestTCPNIO", "DICP"), vca.getContactArray());
		client.disconnect();
	}

	@Test
	public void nonBlockingSendWritesTheWholeMessage() throws Exception {
		final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A one-element array lets the reader thread add to a count that the test reads after
		// join.
		final long[] count = { 0 };
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					Socket socket = peer.accept();
					// the client's socket buffer fills before anything is read
					Thread.sleep(300);
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[65536];
					for (int n; (n = in.read(buffer)) > 0;)
						count[0] += n;
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		reader.start();
		TCPClientNIO client = new TCPClientNIO();
		client.connect("127.0.0.1", peer.getLocalPort(), new RecordingCB());
		awaitConnected(client);
		// 16 << 20 is 16,777,216 bytes, more than socket buffers usually hold, so send must keep
		// writing through partial writes until all of it is out.
		assertTrue(client.send(ByteBuffer.allocate(16 << 20)));
		client.disconnect();
		reader.join(10000);
		assertEquals(16 << 20, count[0]);
		peer.close();
	}

	/**
	 * Counts live ClientThread objects on the given port, so a thread left over from a replaced
	 * connect can be found.
	 */
	private static int clientThreads(int port) {
		int alive = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof TCPClientNIO.ClientThread && thread.isAlive() && ((TCPClientNIO.ClientThread) thread).getPort() == port)
				alive++;
		return alive;
	}

	@Test
	public void nonBlockingConnectAgainStopsTheThreadStillConnecting() throws Exception {
		// a server that accepts nothing: once its queue is full, a connect stays pending
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		List<Socket> queued = new ArrayList<Socket>();
		try {
			// Each socket takes the one-place queue until a connect times out after 300 ms, with
			// at most ten tries.
			for (int i = 0; i < 10; i++) {
				Socket socket = new Socket();
				queued.add(socket);
				socket.connect(full.getLocalSocketAddress(), 300);
			}
		} catch (SocketTimeoutException queueIsFull) {
		}
		TCPClientNIO client = new TCPClientNIO();
		// connect returns true while the connection is still pending; 200 ms later the client is
		// still not connected and one thread for that port is alive.
		assertTrue(client.connect("127.0.0.1", full.getLocalPort(), new RecordingCB()));
		Thread.sleep(200);
		assertFalse(client.isConnected());
		assertEquals(1, clientThreads(full.getLocalPort()));

		assertTrue(client.connect("127.0.0.1", start(ProtocolServerStub.BINARY), new RecordingCB()));
		awaitConnected(client);
		// Allows up to 2 seconds for the old thread to end after the second connect.
		for (int i = 0; i < 200 && clientThreads(full.getLocalPort()) > 0; i++)
			Thread.sleep(10);
		assertEquals(0, clientThreads(full.getLocalPort()));
		client.disconnect();
		for (Socket socket : queued)
			socket.close();
		full.close();
	}
}

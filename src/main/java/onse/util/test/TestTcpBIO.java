/*
 * Connects a blocking TCP client to the host named by the "host" system property, or a default, on
 * port 50001. It then sends three logon messages built with codes 1, 2 and 3 and the same string,
 * and disconnects.
 */
package onse.util.test;

import java.io.IOException;
import java.net.UnknownHostException;

import onse.util.net.tcp.client.TCPClientBIO;
import onse.util.net.tcp.vo.CMLogonVO;

import org.apache.log4j.Logger;

public class TestTcpBIO {

	private static Logger logger = Logger.getLogger(TestTcpBIO.class);
	
	public static void main(String[] args) {

		String 	address = System.getProperty("host", "172.16.83.121");
		int			port		= 50001;
		
		TCPClientBIO	client	= new TCPClientBIO();

		try {
			// The third argument, 5000, goes to connect along with host and port. Exceptions are
			// only printed, so the sends below are still attempted.
			client.connect(address, port, 5000);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		CMLogonVO	logon	= new CMLogonVO();
		
		try {
			client.send(logon.encodeMessage((byte)1, "cmdb_build"));
			client.send(logon.encodeMessage((byte)2, "cmdb_build"));
			client.send(logon.encodeMessage((byte)3, "cmdb_build"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs even when a send threw, because the catch above only prints the error.
		client.disconnect();
		
	}

}

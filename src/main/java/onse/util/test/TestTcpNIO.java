/*
 * Connects a non-blocking TCP client, built from a directory path and a name, on port 51000.
 * VcaCheckerCB is the callback for incoming data. After the connection succeeds it waits two
 * seconds, logs a logon message in hex and sends it once.
 */
package onse.util.test;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import onse.util.net.tcp.client.TCPClientCBIF;
import onse.util.net.tcp.client.TCPClientNIO;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

public class TestTcpNIO {

	private static Logger logger = Logger.getLogger(TestTcpNIO.class);
	
	public static void main(String[] args) {

		String 					host 				= System.getProperty("host", "203.0.113.21");
		int 						port 				= 51000;
		TCPClientCBIF 	callback 		= new VcaCheckerCB();

		TCPClientNIO 		client 	= new TCPClientNIO("d:/test/tcp", "test");
		
		try {
			
			// connect signals failure by returning false, and main then logs and returns before
			// any message is built.
			if(!client.connect(host, port, callback)) {
				
				logger.error("Fail to connect : " + host + ":" + port);
				return;
			}

			Thread.sleep(2000);
			LogonVO		logon		= new LogonVO();
			ByteBuffer message	= logon.encodeMessage("20121130","1","AKAKAK");
			
			// array() dumps the buffer's whole backing array, not just its position-to-limit
			// range.
			logger.info("message : " + HexByteUtil.byteToHex(message.array()));
			
			client.send(message);
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

}

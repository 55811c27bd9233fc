/*
 * Opens a connection to a host taken from the "host" system property, sends one encoded request,
 * decodes the reply and logs its response code and result code, then disconnects.
 */
package onse.util.test;

import java.io.IOException;
import java.net.UnknownHostException;

import onse.util.net.tcp.client.TCPClientBIO;
import onse.util.net.tcp.vo.AutoAuthCallVO;

import org.apache.log4j.Logger;

public class TestAutoAuthCall {

	private static Logger logger = Logger.getLogger(TestAutoAuthCall.class);
	
	public static void main (String args[]) {
		
		TCPClientBIO client = new TCPClientBIO();
		
		try {
			// Connection failures are only printed, so execution still goes on to the send below.
			client.connect(System.getProperty("host", "203.0.113.35"), 61400, 60000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		AutoAuthCallVO call = new AutoAuthCallVO();
		String response = null;
		
		try {
			response = client.sendFoResponseString(call.encodeMessage(1, "0212345678"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If the send threw, response is still null when it is decoded here.
		call.decodeMessage(response);
		logger.info("responseCode : [" + call.getResponseCode() + "], arsResultCode : [" + call.getArsResultCode() + "]");
		
		client.disconnect();
	}
}

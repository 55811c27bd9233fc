/*
 * Connects a non-blocking TCP client, passing a LogonVO and the name "TestTCPNIO" to connect along
 * with the VcaCheckerCB callback. Two seconds later it sends one VCA check request, then holds
 * main for ten seconds before logging Bye.
 */
package onse.util.test;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import onse.util.net.tcp.client.TCPClientCBIF;
import onse.util.net.tcp.client.TCPClientNIO;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.net.tcp.vo.VcaCheckVO;

import org.apache.log4j.Logger;

public class TestTcpNIOWithLogon {

	private static Logger logger = Logger.getLogger(TestTcpNIOWithLogon.class);
	
	public static void main(String[] args) {

		String 					host 				= System.getProperty("host", "172.16.83.197");
		int 						port 				= 12001;
		TCPClientCBIF 	callback 		= new VcaCheckerCB();

		TCPClientNIO 		client 	= new TCPClientNIO("d:/test/nio", "test");
		
		logger.info("hello");
		try {
					
			LogonVO		req		= new LogonVO();
			
			// A false return ends main after logging, so no VCA request is sent.
			if(client.connect(host, port, callback, req, "TestTCPNIO") == false) {
				
				logger.error("Fail to connect : " + host + ":" + port);
				return;
			}

			Thread.sleep(2000);
			// Starts at 83 and is incremented, so the request carries call id 84.
			Integer				callId		= 83;
			callId++;

			VcaCheckVO 	vcaReq			= new VcaCheckVO();
			// Uses the same name that was given to connect as its first argument.
			ByteBuffer	message	= vcaReq.encodeMessage("TestTCPNIO", "DICP", callId);
			
			client.send(message);

			// Keeps main from returning for ten seconds after the send.
			Thread.sleep(10000);
			
			logger.info("Bye");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

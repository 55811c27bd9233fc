/*
 * Callback for a TCPClientNIO. decodeMessage hands each received buffer and its length to a single
 * OnseMessageDecoder. doResponseWork walks the decoded list: it logs every field of a VCA check
 * response, logs a line for a logon response and logs other types as errors. connected and
 * disconnected do nothing and return true.
 */
package onse.util.test;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import onse.util.common.UtilConstants;
import onse.util.net.tcp.client.TCPClientCBIF;
import onse.util.net.tcp.client.TCPClientNIO;
import onse.util.net.tcp.coder.OnseMessageDecoder;
import onse.util.net.tcp.vo.OnseMessageVO;
import onse.util.net.tcp.vo.VcaCheckVO;

import org.apache.log4j.Logger;

public class VcaCheckerCB implements TCPClientCBIF {

	private static Logger logger = Logger.getLogger(VcaCheckerCB.class);
	
	/**
	 * One decoder per callback instance, shared by every decodeMessage call.
	 */
	protected OnseMessageDecoder	decoder		= new OnseMessageDecoder();

	@Override
	public Boolean doResponseWork(ArrayList<OnseMessageVO> voList, TCPClientNIO.ClientThread	client) {

		logger.info("invoke this place!!!!!");
		for(OnseMessageVO	vo : voList) {
			
			logger.info("messageType : " + vo.getMsgType());
			
			// Only VCA check and logon responses are handled; any other type is logged as an error
			// and skipped.
			switch(vo.getMsgType()) {
			// VCA check response
			case UtilConstants.VCA_CHECK_REP:
				// A VCA check response must arrive as a VcaCheckVO, or this cast throws
				// ClassCastException.
				VcaCheckVO	vcVO	= (VcaCheckVO)vo;
				logger.info("result : " + vcVO.getVcaResult());
				logger.info("callID : " + vcVO.getVcaCallId());
				logger.info("source : " + vcVO.getSource());
				logger.info("dest : " + vcVO.getDestination());
				logger.info("currentIdx : " + vcVO.getCurrentIdx());
				logger.info("contactSize : " + vcVO.getContactSize());
				// getContactSize bounds both lists. If either list is shorter than that count, get
				// throws IndexOutOfBoundsException.
				for(int i=0; i<vcVO.getContactSize(); i++) {
					logger.info("contactArray : " + vcVO.getContactArray().get(i));
					logger.info("contactSize : " + vcVO.getContactIdentifier().get(i));
				}
				break;
			// logon response
			case UtilConstants.NET_LOGON_RESPONSE:
				logger.info("logon!");
				break;
      default:
      	logger.error("Invalid message type : " + vo.getMsgType());
			}
		}
		// Returns true for every list, including an empty one or one holding only unknown types.
		return true;
	}

	@Override
	public Boolean disconnected() {

		return true;
	}

	@Override
	public Boolean connected() {

		return true;
	}
	
	@Override
	public ArrayList<OnseMessageVO> decodeMessage(ByteBuffer message, int len) {
		// All parsing, including how len limits the buffer, is left to OnseMessageDecoder.
		return decoder.decodeMessage(message, len);
	}

}

/*
 * Builds the outgoing ACS authorisation request. encodeBody writes a type byte, two length
 * placeholders and then one-byte and length-prefixed fields, and patches the placeholders with the
 * total once all fields are written. It wraps the result in an EXTERNAL_REQUEST frame sent from
 * ACG to EACP. The decode methods accept any input without reading it.
 */
package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;
import onse.util.date.DateUtil;

import org.apache.log4j.Logger;

public class ACSRequestAuth extends ACSAuth{
	
	private static Logger logger = Logger.getLogger(ACSRequestAuth.class);
	
	//body instance
	private String setIdx = "";
	private String aoCode = "";
	private String callerNumber = "";
	private String calledNumber = "";
	private String tmNumber = "";
	private String mentFile = "";
	private String payNumber = "";
	
	/**
	 * Builds the string from the whole backing array, including bytes past the limit, using the
	 * platform default charset.
	 */
	@Override
	public Boolean decodeBody(ByteBuffer buffer) {
		
		return this.decodeBody(new String(buffer.array()));
		
	};
	
	public Boolean decodeBody(String body){
		
		return true;
		
	}
	
	/**
	 * calledIdx is written twice, once after the date and again after aoCode; every string goes
	 * through the one-byte length prefix of setMessage(ByteBuffer, String).
	 */
	public ByteBuffer encodeBody(){
		
		int msgLength = 0;
		
		// every field must fit in MSG_BUFF_SIZE bytes. Writing past that throws
		// BufferOverflowException.
		ByteBuffer request = ByteBuffer.allocate(UtilConstants.MSG_BUFF_SIZE);
		
		msgLength += encoder.setMessage(request, UtilConstants.ICB_ACS_REQ_AUTH);
		
		// These two zero bytes at indices 1 and 2 are placeholders that are overwritten with the
		// body length once it is known.
		for(int i=0;i < 2;i ++){
			
			msgLength += encoder.setMessage(request, (byte) 0x0);
			
		}
		
		msgLength += encoder.setMessage (request, DateUtil.getDate(UtilConstants.DEFAULT_DATE_FORMAT));
		msgLength += encoder.setMessage(request, calledIdx);
		msgLength += encoder.setMessage(request, (byte) 0x0);
		// Only the low 8 bits of ivrSystemId are sent.
		msgLength += encoder.setMessage(request, (byte) ivrSystemId);
		msgLength += encoder.setMessage (request, setIdx);
		msgLength += encoder.setMessage(request, aoCode);
		msgLength += encoder.setMessage(request, calledIdx);
		msgLength += encoder.setMessage(request, calledNumber);
		msgLength += encoder.setMessage(request, callerNumber);
		msgLength += encoder.setMessage(request, tmNumber);
		msgLength += encoder.setMessage(request, mentFile);
		msgLength += encoder.setMessage(request, payNumber);
		msgLength += encoder.setMessage(request, (byte) 0x0);
		
		// The limit equals the sum of the returned counts, so makeRequestMessage copies exactly
		// the bytes written.
		request.limit(msgLength);
		
		// Big-endian length in indices 1 and 2, e.g. 300 gives 0x01 then 0x2C; at 255 or less,
		// index 1 keeps its zero placeholder.
		if(msgLength > 255){
		
			request.put(1, (byte) (msgLength >>> 8));
		
		}
		
		request.put(2, (byte) msgLength);
		
		return encoder.makeRequestMessage(UtilConstants.EXTERNAL_REQUEST, request, UtilConstants.ACG, UtilConstants.EACP);
		
	}
	
	@Override
	public Boolean decodeHeader(ByteBuffer header) {
		return true;
	};
	
	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	public String getTmNumber() {
		return tmNumber;
	}

	public void setTmNumber(String tmNumber) {
		this.tmNumber = tmNumber;
	}

	public String getMentFile() {
		return mentFile;
	}

	public void setMentFile(String mentFile) {
		this.mentFile = mentFile;
	}

	public String getSetIdx() {
		return setIdx;
	}

	public void setSetIdx(String setIdx) {
		this.setIdx = setIdx;
	}

	public String getAoCode() {
		return aoCode;
	}

	public void setAoCode(String aoCode) {
		this.aoCode = aoCode;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}
	
}

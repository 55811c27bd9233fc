/*
 * Carries the logon exchange. encodeMessage builds a NET_LOGON_REQUEST body from pktWTime, callId
 * and the task fields and frames it for DEST_VCA. decodeBody reads a logon response, which starts
 * with a result byte, followed by the common body and the VCA, package and task fields.
 */
package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;

import org.apache.log4j.Logger;

public class LogonVO extends OnseMessageVO{

	private static Logger logger = Logger.getLogger(LogonVO.class);
	
	private byte logonResult;
	private byte vca;
	private byte pkgId;
	private byte taskId = 0;
	private byte taskModuleId = 0;
	private String taskName;

	public byte getLogonResult() {
		return logonResult;
	}

	public void setLogonResult(byte logonResult) {
		this.logonResult = logonResult;
	}

	public byte getVca() {
		return vca;
	}

	public void setVca(byte vca) {
		this.vca = vca;
	}

	public byte getPkgId() {
		return pkgId;
	}

	public void setPkgId(byte pkgId) {
		this.pkgId = pkgId;
	}

	public byte getTaskId() {
		return taskId;
	}

	public void setTaskId(byte taskId) {
		this.taskId = taskId;
	}

	public byte getTaskModuleId() {
		return taskModuleId;
	}

	public void setTaskModuleId(byte taskModuleId) {
		this.taskModuleId = taskModuleId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * body is 0x01 (one ICB), ICB_NET_LOGON, a zero byte and icbLength, then pktWTime and callId,
	 * two zero bytes, taskId, taskModuleId and taskName. Each string carries one length byte.
	 */
	public ByteBuffer encodeMessage(){
		
		// Field counts from setMessage are summed into length, which becomes the body limit before
		// framing.
		ByteBuffer request = ByteBuffer.allocate(UtilConstants.MSG_BUFF_SIZE);
		
		Integer length = 0;
		
		length += encoder.setMessage(request, (byte) 0x01);
		
		length += encoder.setMessage(request, UtilConstants.ICB_NET_LOGON);
		
		// Counts the characters of the three strings, plus 3 length bytes, plus 4 single bytes
		// (two zeros, taskId and taskModuleId); e.g. lengths 14, 10 and 10 give 41. All three
		// strings must be non-null, since length() is called on each.
		Integer icbLength = this.pktWTime.length() + this.callId.length() + this.taskName.length() + 3 + 4;
		
		// The zero is the high byte of a 2-byte icbLength, so only values under 256 are encoded
		// exactly.
		length += encoder.setMessage(request, (byte) 0x00);
		length += encoder.setMessage(request, icbLength.byteValue());
		length += encoder.setMessage(request, this.pktWTime);
		length += encoder.setMessage(request, this.callId);
		
		length += encoder.setMessage(request, (byte) 0x00);
		length += encoder.setMessage(request, (byte) 0x00);
		
		length += encoder.setMessage(request, this.taskId);
		length += encoder.setMessage(request, this.taskModuleId);
		
		length += encoder.setMessage(request, this.taskName);
		
		request.limit(length);
		
		// Source VCA is sent as 0.
		return encoder.makeRequestMessage(UtilConstants.NET_LOGON_REQUEST, request, 0, UtilConstants.DEST_VCA);
		
	}
	
	public ByteBuffer encodeMessage(String pktWTime, String callId, String taskName){
		
		this.pktWTime = pktWTime;
		this.callId = callId;
		this.taskName = taskName;
		
		return this.encodeMessage();
		
	}
	
	/**
	 * Byte 0 is the logon result, and the common body starts at offset 1.
	 */
	@Override
	public Boolean decodeBody(ByteBuffer body){
		
		int length = 0;
		int pos = 0;
		
		logonResult = decoder.getMessageByte(body, pos ++);
		
		// The returned position replaces pos, which is then used for the four single bytes and the
		// length-prefixed taskName.
		pos = this.decodeCommonBody(body, pos);
		
		this.vca = decoder.getMessageByte(body, pos ++);
		this.pkgId = decoder.getMessageByte(body, pos ++);
		this.taskId = decoder.getMessageByte(body, pos ++);
		this.taskModuleId = decoder.getMessageByte(body, pos ++);
		
		length = decoder.getMessageStringLength(body, pos);
		
		taskName = decoder.getMessageString(body, pos, length);
		
		pos += length + 1;
		
		return true;
		
	}
	
}

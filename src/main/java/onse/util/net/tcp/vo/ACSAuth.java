/*
 * Holds the fields shared by the ACS request and response messages, on top of OnseMessageVO, with
 * plain accessors; the fields are protected so that subclasses assign them directly while encoding
 * or decoding.
 */
package onse.util.net.tcp.vo;

import org.apache.log4j.Logger;

public class ACSAuth extends OnseMessageVO{
	
	private static Logger logger = Logger.getLogger(ACSAuth.class);
	
	//body instance
	
	protected int ivrSystemId = 0;
	/**
	 * ACSResponseAuth fills this from a length byte followed by a 4-byte int.
	 */
	protected int externalFd = 0;
	/**
	 * ACSResponseAuth stores a signed byte's decimal text here, so byte 0xFF becomes "-1";
	 * callResult is filled the same way.
	 */
	protected String calledStatus = "";
	protected String callResult = "";
	protected String calledIdx = "";

	public String getCalledStatus() {
		return calledStatus;
	}

	public void setCalledStatus(String calledStatus) {
		this.calledStatus = calledStatus;
	}

	public String getCallResult() {
		return callResult;
	}

	public void setCallResult(String callResult) {
		this.callResult = callResult;
	}

	
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Replaces the logger shared by every ACSAuth instance.
	 */
	public static void setLogger(Logger logger) {
		ACSAuth.logger = logger;
	}


	public String getCalledIdx() {
		return calledIdx;
	}

	public void setCalledIdx(String calledIdx) {
		this.calledIdx = calledIdx;
	}

	public int getIvrSystemId() {
		return ivrSystemId;
	}

	public void setIvrSystemId(int ivrSystemId) {
		this.ivrSystemId = ivrSystemId;
	}

	public int getExternalFd() {
		return externalFd;
	}

	public void setExternalFd(int externalFd) {
		this.externalFd = externalFd;
	}
	
	
}

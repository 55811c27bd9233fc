/*
 * Encodes and decodes a fixed-width text message with no length prefixes. encodeMessage writes a
 * 50-byte header (4+4+14+2+4+1+1+20) and a 70-byte body (8+10+12+20+2+2+2+2+12), which together
 * fill the 120-byte buffer that the "0120" length field names. decodeMessage slices a response
 * string at fixed character offsets. Its layout matches the request up to offset 80, but the
 * response then carries arsResultCode and a reserved tail.
 */
package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import onse.util.common.UtilConstants;
import onse.util.date.DateUtil;
import onse.util.string.PaddingUtil;

public class AutoAuthCallVO extends OnseMessageVO{

	//header variables
	
	private String length = "0120";
	private String serviceCode = "5001";
	/**
	 * Only decodeMessage sets this; encodeMessage sends the current time instead.
	 */
	private String sendDate = "";
	private String telecomId = "01";
	private String responseCode = "";
	private String encryptYn = "N";
	private String testYn = "";
	private String reservedHeader = "";
	
	//body variables
	
	private String requestAuthDate = "";
	private String authSerialNumber = "";
	private String reservedCommon = "";
	private String authPhoneNumber = "";
	private String authNumber = "";
	private String authType = "27";
	private String mentType = "01";
	private String paymentType = "00";
	private String reservedBody = "";
	private String arsResultCode = "";
	
	//getters
	
	public String getLength() {
		return length;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getTelecomId() {
		return telecomId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getEncryptYn() {
		return encryptYn;
	}

	public String getTestYn() {
		return testYn;
	}

	public String getReservedHeader() {
		return reservedHeader;
	}

	public String getRequestAuthDate() {
		return requestAuthDate;
	}

	public String getAuthSerialNumber() {
		return authSerialNumber;
	}

	public String getReservedCommon() {
		return reservedCommon;
	}

	public String getAuthPhoneNumber() {
		return authPhoneNumber;
	}

	public String getAuthNumber() {
		return authNumber;
	}

	public String getAuthType() {
		return authType;
	}

	public String getMentType() {
		return mentType;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getReservedBody() {
		return reservedBody;
	}

	public String getArsResultCode() {
		return arsResultCode;
	}
	
	//util methods
	
	private static String generateAuthNumber(){
		
		SecureRandom random = new SecureRandom();
		
		String keyString = "0123456789";
		
		char[] gen = new char[2];
		
		for(int i = 0;i < 2;i ++){
			
			gen[i] = keyString.charAt(random.nextInt(keyString.length()));
			
		}
		
		return new String(gen);
		
	}
	
	//encoding methods
	
	public ByteBuffer encodeMessage(int serialNumber, String authPhoneNumber){
		
		return encodeMessage(serialNumber, authPhoneNumber, generateAuthNumber());
		
	}
	
	/**
	 * The values stay on the instance, so a later encodeMessage() with no arguments sends them
	 * again.
	 */
	public ByteBuffer encodeMessage(int serialNumber, String authPhoneNumber, String authNumber){
		
		this.authSerialNumber = serialNumber + "";
		this.authPhoneNumber = authPhoneNumber;
		this.authNumber  = authNumber;
		
		return encodeMessage();
		
	}
	
	/**
	 * Each field goes through lPad to its width, and the widths add up to 120. The buffer is
	 * returned with its position after the last field, not flipped.
	 */
	public ByteBuffer encodeMessage(){
		
		ByteBuffer request = ByteBuffer.allocate(120);
		
		//header
		
		request.put(PaddingUtil.lPad(this.length, 4).getBytes());
		request.put(PaddingUtil.lPad(this.serviceCode, 4).getBytes());
		request.put(PaddingUtil.lPad(DateUtil.getDate(UtilConstants.DEFAULT_DATE_FORMAT), 14).getBytes());
		request.put(PaddingUtil.lPad(this.telecomId, 2).getBytes());
		request.put(PaddingUtil.lPad(this.responseCode, 4).getBytes());
		request.put(PaddingUtil.lPad(this.encryptYn, 1).getBytes());
		request.put(PaddingUtil.lPad(this.testYn, 1).getBytes());
		request.put(PaddingUtil.lPad(this.reservedHeader, 20).getBytes());
		
		//body
		
		request.put(PaddingUtil.lPad(DateUtil.getDate(UtilConstants.YYYYMMDD), 8).getBytes());
		request.put(PaddingUtil.lPad(this.authSerialNumber, 10).getBytes());
		request.put(PaddingUtil.lPad(this.reservedCommon, 12).getBytes());
		request.put(PaddingUtil.lPad(this.authPhoneNumber, 20).getBytes());
		request.put(PaddingUtil.lPad(this.authNumber, 2).getBytes());
		request.put(PaddingUtil.lPad(this.authType, 2).getBytes());
		request.put(PaddingUtil.lPad(this.mentType, 2).getBytes());
		request.put(PaddingUtil.lPad(this.paymentType, 2).getBytes());
		request.put(PaddingUtil.lPad(this.reservedBody, 12).getBytes());
		
		return request;
		
	}
	
	/**
	 * The response must be at least 84 characters long, or substring throws
	 * StringIndexOutOfBoundsException. It overwrites the header fields, including length, and
	 * always returns true once slicing succeeds.
	 */
	public Boolean decodeMessage(String response){
		
		System.out.println("response : " + response);
		
		//header
		
		this.length = response.substring(0,4);
		this.serviceCode = response.substring(4,8);
		this.sendDate = response.substring(8,22);
		this.telecomId = response.substring(22,24);
		this.responseCode = response.substring(24,28);
		this.encryptYn = response.substring(28,29);
		this.testYn = response.substring(29,30);
		this.reservedHeader = response.substring(30,50);
		
		//common body
		
		this.requestAuthDate = response.substring(50,58);
		this.authSerialNumber = response.substring(58,68);
		this.reservedCommon = response.substring(68,80);
		// Offsets 80 to 84 of the response hold the ARS result, where the request had the start of
		// authPhoneNumber.
		this.arsResultCode = response.substring(80,84);
		this.reservedBody = response.substring(84);
		
		return true;
		
	}
	
}

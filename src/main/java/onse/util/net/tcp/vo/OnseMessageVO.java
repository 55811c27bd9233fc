package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;
import onse.util.net.tcp.coder.OnseMessageDecoder;
import onse.util.net.tcp.coder.OnseMessageEncoder;

/**
 * <pre>
 * 패킷 VO 부모 클래스
 * </pre>
 * <br><br>◆ 패킷 VO들의 부모 클래스로 공통 함수와 변수를 정의한다.
 * <br><br>
 */
public class OnseMessageVO {
	// 메시지 header 영역
	private int bodyLength;
	/**
	 * Header fields are private, so subclasses reach them only through the accessors; decodeHeader
	 * is the only method here that fills them from a buffer.
	 */
	private byte msgType;
	private byte svca;
	private byte dvca;
	private byte result;
	private byte systemId;
	
	// 메시지 body 영역 중 공통
	protected byte numberOfIcbs;
	protected byte icbType;
	protected String pktWTime;
	protected String callId;
	
	protected int icbLength;
	
	// encoder와 decoder 선언
	protected OnseMessageEncoder encoder = new OnseMessageEncoder();
	protected OnseMessageDecoder decoder = new OnseMessageDecoder();
	
	/**
	 * 수신된 메시지의 Body 영역의 길이를 리턴한다.
	 * @return int 메시지 Body의 길이값
	 */
	public int getBodyLength() {
		return bodyLength;
	}

	/**
	 * 전송할 메시지의 Body 영역의 길이를 설정한다.
	 * @param int 전송할 메시지 Body의 길이값
	 */
	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	/**
	 * 수신된 메시지의 MsgType 값을 리턴한다.
	 * @return byte 수신된 메시지의 MsgType 값
	 */
	public byte getMsgType() {
		return msgType;
	}

	/**
	 * 전송할 메시지의 MsgType 값을 설정한다.
	 * @param byte 전송할 메시지의 MsgType 값
	 */
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}

	/**
	 * 수신된 메시지의 SVCA 값을 리턴한다.
	 * @return byte 수신된 메시지의 SVCA 값
	 */
	public byte getSvca() {
		return svca;
	}

	/**
	 * 발신 주소의 SVCA 값을 설정한다.
	 * @param byte 발신 주소의 SVCA 값
	 */
	public void setSvca(byte svca) {
		this.svca = svca;
	}

	/**
	 * 수신된 메시지의 DVCA 값을 리턴한다.
	 * @return byte 수신된 메시지의 DVCA 값
	 */
	public byte getDvca() {
		return dvca;
	}
	
	/**
	 * 수신 주소의 DVCA 값을 설정한다.
	 * @param byte 수신 주소의 DVCA 값
	 */
	public void setDvca(byte dvca) {
		this.dvca = dvca;
	}

	/**
	 * 수신된 메시지의 Result 값을 리턴한다.
	 * @return byte 수신된 메시지의 Result 값
	 */
	public byte getResult() {
		return result;
	}

	/**
	 * 전송할 메시지의 Result 값을 설정한다.
	 * @param byte 전송할 메시지의 Result 값
	 */
	public void setResult(byte result) {
		this.result = result;
	}

	/**
	 * 수신된 메시지의 SystemId 값을 리턴한다.
	 * @return byte 수신된 메시지의 SystemId 값
	 */
	public byte getSystemId() {
		return systemId;
	}
	
	/**
	 * 전송할 메시지의 SystemId 값을 설정한다.
	 * @param byte 전송할 메시지의 SystemId 값
	 */
	public void setSystemId(byte systemId) {
		this.systemId = systemId;
	}
	
	/**
	 * 수신된 메시지의 ICB의 개수를 리턴한다.
	 * @return byte 수신된 메시지의 ICB 개수
	 */
	public byte getNumberOfIcbs() {
		return numberOfIcbs;
	}
	
	/**
	 * 전송할 메시지의 ICB의 개수를 설정한다.
	 * @param byte 전송할 메시지의 ICB 개수
	 */
	public void setNumberOfIcbs(byte numberOfIcbs) {
		this.numberOfIcbs = numberOfIcbs;
	}
	
	/**
	 * 수신된 메시지의 ICB의 타입을 리턴한다.
	 * @return byte 수신된 메시지의 ICB의 타입
	 */
	public byte getIcbType() {
		return icbType;
	}
	
	/**
	 * 전송할 메시지의 ICB의 타입을 설정한다.
	 * @param byte 전송할 메시지의 ICB의 타입
	 */
	public void setIcbType(byte icbType) {
		this.icbType = icbType;
	}

	/**
	 * 수신된 메시지의 ICB의 길이를 리턴한다.
	 * @return int 수신된 메시지의 ICB의 길이
	 */
	public int getIcbLength() {
		return icbLength;
	}
	
	/**
	 * 전송할 메시지의 ICB의 길이를 설정한다.
	 * @param int 전송할 메시지의 ICB의 길이
	 */
	public void setIcbLength(int icbLength) {
		this.icbLength = icbLength;
	}
	
	/**
	 * 수신된 메시지의 패킷생성시간을 리턴한다.
	 * @return String 수신된 메시지의 패킷생성시간
	 */
	public String getPktWTime() {
		return pktWTime;
	}
	
	/**
	 * 전송할 메시지의 패킷생성시간을 설정한다.
	 * @param String 전송할 메시지의 패킷생성시간
	 */
	public void setPktWTime(String pktWTime) {
		this.pktWTime = pktWTime;
	}

	/**
	 * 수신된 메시지의 CallID를 리턴한다.
	 * @return String 수신된 메시지의 CallID
	 */
	public String getCallId() {
		return callId;
	}

	/**
	 * 전송할 메시지의 CallID를 설정한다.
	 * @param String 전송할 메시지의 CallID
	 */
	public void setCallId(String callId) {
		this.callId = callId;
	}

	/**
	 * <pre>
	 * 수신된 메시지의 header 부분의 값을 설정 및 분석한다.
	 * </pre>
	 * <br><br>
	 * @param	ByteBuffer header
	 * @return	Boolean
	 */
	public Boolean decodeHeader(ByteBuffer header) {
		// Only a buffer whose limit is exactly MSG_HDR_SIZE is parsed. Any other size returns
		// false and leaves every header field unchanged. Single bytes are read with absolute get,
		// which leaves the buffer's position where it was.
		if (header.limit() == UtilConstants.MSG_HDR_SIZE) {
			// After the body length, pos is set straight to 3, so msgType always comes from offset
			// 3 and the next four fields from offsets 4 to 7.
			int pos = 0;
			
			// 0 ~ 2 : BodyLength
			bodyLength = decoder.getMessageBytes(header, pos, 2); pos=3;
			// 3 : MsgType
			msgType = header.get(pos++); 
			// 4 : Svca
			svca = header.get(pos++);
			// 5 : Dvca
			dvca = header.get(pos++);
			// 6 : Result
			result = header.get(pos++);
			// 7 : SystemId
			systemId = header.get(pos++);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * <pre>
	 * 패킷의 공통 요소인 icb 부분을 디코딩한다.
	 * </pre>
	 * <br>
	 * @param body - 전체 패킷 중 Body 부분
	 * @return int - 디코딩한 위치
	 */
	public int decodeCommonBody(ByteBuffer body, int pos) {
		// Here pos is an absolute offset into body. The return value is absolute too: it is the
		// offset just past callId, not a count of bytes read. Each string also skips one extra
		// byte after its length.
		int length = 0;
		
		// 0 : numberOfBlocks
		numberOfIcbs = decoder.getMessageByte(body, pos); pos++;
		// 1 : iCBType
		icbType = decoder.getMessageByte(body, pos); pos++;
		// 2 ~ 3 : icbLength
		icbLength = decoder.getMessageBytes(body, pos, 2); pos+=2;
		// 4 : pktWTime
		length = decoder.getMessageStringLength(body, pos);
		// Example: starting at 0, the two single bytes and two length bytes bring pos to 4. A
		// 14-byte time string then moves it to 4 + 14 + 1 = 19.
		pktWTime = decoder.getMessageString(body, pos, length); pos=pos+length+1;
		// CallID
		length = decoder.getMessageStringLength(body, pos);
		callId = decoder.getMessageString(body, pos, length); pos=pos+length+1;
		
		return pos;
	}
	
	/**
	 * 수신된 메시지의 Body 부분을 분석한다.
	 * @param ByteBuffer 수신된 메시지
	 * @return Boolean 결과값
	 */
	public Boolean decodeBody(ByteBuffer body) {
		// The base type has no body, so this always returns false; subclasses with a body override
		// it.
		return false;
	}
}

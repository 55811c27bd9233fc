package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import onse.util.common.UtilConstants;

/**
 * <pre>
 * VCA 체크 패킷
 * </pre>
 * <br><br>◆ VCA 분석 요청 메시지를 생성하기 위한 패킷 값을 결정하고 인코딩하며, 결과 메시지를 디코딩한다.
 * <br><br>
 */
public class VcaCheckVO extends OnseMessageVO {
	private Integer vcaResult;		// 4bytes
	private Integer vcaCallId;		// 4bytes
	
	private Integer contactSize;	// 4
	private Integer currentIdx;		// 4
	
	/**
	 * decodeBody fills both lists in the same loop pass, so index i of one belongs with index i of
	 * the other. Entries are appended without clearing, so decoding twice into one object keeps
	 * the earlier entries.
	 */
	private ArrayList<String> contactArray = new ArrayList<String>();
	private ArrayList<String> contactIdentifier = new ArrayList<String>();

	private String source;
	private String destination;
	
	private Integer destSysId;
	private Integer destModuleId;
	
	/**
	 * The no-argument form is for a response; decodeBody assigns every scalar field.
	 */
	public VcaCheckVO() {}

	/**
	 * <pre>
	 * 발신을 위한 VO생성자
	 * </pre>
	 * <br><br>
	 * @param	source	- 발신번호
	 * @param	destination	- 수신번호
	 * @param	vcaCallId	- VcaCallId
	 */
	public VcaCheckVO(String source, String destination, Integer vcaCallId) {
		// The public encodeMessage overwrites these same fields, so values given here last only
		// until the next encode.
		this.source = source;
		this.destination = destination;
		this.vcaCallId = vcaCallId;
	}

	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 결과를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - vcaResult 값
	 */
	public Integer getVcaResult() {
		return vcaResult;
	}
	
	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 결과를 설정한다.
	 * </pre>
	 * <br>
	 * @param	Integer - vcaResult 값
	 */
	public void setVcaResult(Integer vcaResult) {
		this.vcaResult = vcaResult;
	}

	/**
	 * <pre>
	 * VCA 분석을 위한 발신 무선 장치 고유번호를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - vcaCallId 값
	 */
	public Integer getVcaCallId() {
		return vcaCallId;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위한 발신 무선 장치 고유번호를 설정한다.
	 * </pre>
	 * <br>
	 * @param	Integer - vcaCallId 값
	 */
	public void setVcaCallId(Integer vcaCallId) {
		this.vcaCallId = vcaCallId;
	}

	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 contactArray 의 개수를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - contactSize 값
	 */
	public Integer getContactSize() {
		return contactSize;
	}
	
	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 contactArray 의 개수를 설정한다.
	 * </pre>
	 * <br>
	 * @param	Integer - contactSize 값
	 */
	public void setContactSize(Integer contactSize) {
		this.contactSize = contactSize;
	}

	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 contactArray의 결과 index를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - currentIdx 값
	 */
	public Integer getCurrentIdx() {
		return currentIdx;
	}
	
	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 contactArray의 결과 index를 설정한다.
	 * </pre>
	 * <br>
	 * @param	Integer - currentIdx 값
	 */
	public void setCurrentIdx(Integer currentIdx) {
		this.currentIdx = currentIdx;
	}

	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 전화번호들의 배열을 반환한다.
	 * </pre>
	 * <br>
	 * @return	ArrayList<String> contactArray 값.
	 */
	public ArrayList<String> getContactArray() {
		// Returns the list itself, so changes made by the caller show up in this object and in
		// later decodes.
		return contactArray;
	}
	
	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 전화번호들의 배열을 설정한다.
	 * </pre>
	 * <br>
	 * @param	ArrayList<String> contactArray 값.
	 */
	public void setContactArray(ArrayList<String> contactArray) {
		this.contactArray = contactArray;
	}

	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 VCA Identifier들의 배열을 반환한다.
	 * </pre>
	 * <br>
	 * @return	ArrayList<String> contactIdentifier 값.
	 */
	public ArrayList<String> getContactIdentifier() {
		return contactIdentifier;
	}
	
	/**
	 * <pre>
	 * VCA 화면을 위한 전화번호 분석 후 VCA Identifier들의 배열을 설정한다.
	 * </pre>
	 * <br>
	 * @param	ArrayList<String> contactIdentifier 값.
	 */
	public void setContactIdentifier(ArrayList<String> contactIdentifier) {
		this.contactIdentifier = contactIdentifier;
	}

	/**
	 * <pre>
	 * VCA 분석을 위한 오리지네이터의 전화번호를 반환한다.
	 * </pre>
	 * <br>
	 * @return	String - source 값.
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위해서 오리지네이터의 전화번호를 설정한다.
	 * </pre>
	 * <br> 
	 * @param	String - source 값.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * <pre>
	 * VCA 분석을 위한 list의 분석대상 전화번호를 반환한다.
	 * </pre>
	 * <br> 
	 * @return	String - destination 값.
	 */
	public String getDestination() {
		return destination;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위해서 list의 분석대상 전화번호를 설정한다.
	 * </pre>
	 * <br> 
	 * @param	String - destination 값.
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위한 수신 시스템 ID를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - destSysId 값.
	 */
	public Integer getDestSysId() {
		return destSysId;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위한 수신 시스템 ID를 설정한다.
	 * </pre>
	 * <br>
	 * @param	Integer - destSysId 값.
	 */
	public void setDestSysId(Integer destSysId) {
		this.destSysId = destSysId;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위한 수신 무선 장치 고유번호를 반환한다.
	 * </pre>
	 * <br>
	 * @return	Integer - destModuleId 값.
	 */
	public Integer getDestModuleId() {
		return destModuleId;
	}
	
	/**
	 * <pre>
	 * VCA 분석을 위한 수신 무선 장치 고유번호를 설정한다.
	 * </pre>
	 * <br> 
	 * @param	Integer - destModuleId 값.
	 */
	public void setDestModuleId(Integer destModuleId) {
		this.destModuleId = destModuleId;
	}

	/**
	 * <pre>
	 * 요청 packet을 생성한다.
	 * </pre>
	 * <br><br>
	 * @return	ByteBuffer - 패킷 전문
	 */
	private ByteBuffer encodeMessage() {
		// 패킷 body 부분을 구성할 버퍼와 위치값
		ByteBuffer request = ByteBuffer.allocate(UtilConstants.MSG_BUFF_SIZE);
		// Request order is vcaCallId, source, destination, destSysId, destModuleId, then zero for
		// currentIdx and zero for the contact count. The response repeats this order with
		// vcaResult in front.
		Integer length = 0;
		
		length += encoder.setMessage(request, vcaCallId);	// 4 : vcaCallId
		length += encoder.setMessage(request, source);		// source
		length += encoder.setMessage(request, destination);	// destination
		length += encoder.setMessage(request, destSysId);	// 4 : destSysId
		length += encoder.setMessage(request, destModuleId);	// 4 : destModuleId
		
		length += encoder.setMessage(request, 0);	// 4 : currentIdx
		length += encoder.setMessage(request, 0); 	// 4 : contactArrCount
		
		// The limit is set to the encoded size, so only the written bytes are wrapped into the
		// message. The body must fit in MSG_BUFF_SIZE bytes.
		request.limit(length);
		
		return encoder.makeRequestMessage(UtilConstants.VCA_CHECK_REQ, request, 0, UtilConstants.DEST_VCA);
	}
	
	/**
	 * <pre>
	 * 발신 메시지를 생성한다.
	 * </pre>
	 * <br><br>
	 * @param	source	- 발신번호
	 * @param	destination	- 수신번호
	 * @param	vcaCallId	- vcaCallId
	 * @return	ByteBuffer - 패킷 전문
	 */
	public ByteBuffer encodeMessage(String source, String destination, 
									Integer vcaCallId) {

		// When no target is given, the NO_CHECK constants fill destSysId and destModuleId.
		return encodeMessage(source, destination, vcaCallId, 
				UtilConstants.NO_CHECK_SYS_ID, UtilConstants.NO_CHECK_MODULE_ID);
	}
	
	/**
	 * <pre>
	 * 발신 메시지를 생성한다.
	 * </pre>
	 * <br><br>
	 * @param	source	- 발신번호
	 * @param	destination	- 수신번호
	 * @param	vcaCallId	- vcaCallId
	 * @param	destSysId	- 수신 시스템 ID
	 * @param	destModuleId	- 수신 무선 장치 고유번호
	 * @return	ByteBuffer - 패킷 전문
	 */
	public ByteBuffer encodeMessage(String source, String destination, 
									Integer vcaCallId, Integer destSysId, 
									Integer destModuleId) {
		this.source = source;
		this.destination = destination;
		this.vcaCallId = vcaCallId;
		this.destSysId = destSysId;
		this.destModuleId = destModuleId;
		
		return encodeMessage();
	}
	
	/**
	 * <pre>
	 * 수신된 메시지의 Body 부분을 분석한다.
	 * </pre>
	 * <br>
	 * @param body - 전체 패킷 중 Body 부분
	 * @return Boolean - 디코딩 성공 여부
	 */
	@Override
	public Boolean decodeBody(ByteBuffer body) {
		int length = 0;
		int pos = 0;
		// Every integer field advances pos by 5, and every string advances it by its length plus
		// one. Example: with an 11-byte source and an 11-byte destination, destSysId starts at 10
		// + 12 + 12 = 34.
		vcaResult = decoder.getMessageInt(body, pos); pos=pos+5;
		vcaCallId = decoder.getMessageInt(body, pos); pos=pos+5;
		
		// 전화번호 1
		length = decoder.getMessageStringLength(body, pos);
		source = decoder.getMessageString(body, pos, length); pos=pos+length+1;
		// 전화번호 2
		length = decoder.getMessageStringLength(body, pos);
		destination = decoder.getMessageString(body, pos, length); pos=pos+length+1;

		destSysId = decoder.getMessageInt(body, pos); pos=pos+5;
		destModuleId = decoder.getMessageInt(body, pos); pos=pos+5;
		
		currentIdx = decoder.getMessageInt(body, pos); pos=pos+5;
		contactSize = decoder.getMessageInt(body, pos); pos=pos+5;
		
		// The loop stops after contactSize pairs or when pos reaches the buffer limit, whichever
		// comes first, so a short body yields fewer entries than contactSize. The limit is checked
		// only before each pair, not between its two strings.
		for (int i = 0; i < contactSize && pos < body.limit(); i++) {
			
			length = decoder.getMessageStringLength(body, pos);
			contactArray.add(decoder.getMessageString(body, pos, length)); 
			pos=pos+length+1;
			
			length = decoder.getMessageStringLength(body, pos);
			contactIdentifier.add(decoder.getMessageString(body, pos, length));
			pos=pos+length+1;
		}

		// Returns true whatever was read; no field is checked here.
		return true;
	}
}

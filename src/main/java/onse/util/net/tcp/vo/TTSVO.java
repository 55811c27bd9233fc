package onse.util.net.tcp.vo;

import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;

/**
 * <pre>
 * TTS 요청 패킷
 * </pre>
 * <br><br>◆ 발신 음성을 보내기 위한 메시지를 생성하기 위한 패킷 값을 결정하고 인코딩한다.
 * <br><br>
 */
public class TTSVO extends OnseMessageVO {
	private byte REQ_TTS_PACKET = 1;
	private byte pktId = REQ_TTS_PACKET;
	private byte sysId = 0;
	private byte bd = 0;
	private byte trk = 0;
	private byte chn = 0;
	
	/**
	 * These fields hide the same-named protected fields of OnseMessageVO. encodeMessage writes
	 * these values, while decodeCommonBody fills the inherited ones, so inherited getters such as
	 * getIcbType do not see them. pktWTime and callId are not hidden: encodeMessage writes what
	 * the inherited setters set.
	 */
	private byte numberOfIcbs = 1;
	private byte icbType = UtilConstants.ICB_REQ_TTS_PACKET;
	private int icbLength;
	
	// 전송시 셋팅되는 값
	private String targetDirectory = "";
	private String targetFile = "";
	private byte speechFormat;
	private String text = "";
	private byte result = 0;
	
	/**
	 * <pre>
	 * 요청 packet을 생성한다.
	 * </pre>
	 * <br><br>
	 * @return	ByteBuffer - 패킷 전문
	 * @throws	UnsupportedEncodingException
	 * @throws	BufferOverflowException
	 */
	private ByteBuffer encodeMessage() throws UnsupportedEncodingException, 
			BufferOverflowException {
		// 패킷 body 부분을 구성할 버퍼와 위치값
		ByteBuffer request = ByteBuffer.allocate(UtilConstants.MSG_BUFF_SIZE);
		int length = 0;
		
		length += encoder.setMessage(request, pktId);		// 1 : pktId
		length += encoder.setMessage(request, sysId);		// 1 : sysId
		length += encoder.setMessage(request, bd);			// 1 : bd
		length += encoder.setMessage(request, trk);		// 1 : trk
		length += encoder.setMessage(request, chn);		// 1 : chn
		length += encoder.setMessage(request, numberOfIcbs);// 1 : numberOfIcbs
		length += encoder.setMessage(request, icbType);	// 1 : icbType
		for (int i = 0; i < 2; i++)
			length += encoder.setMessage(request, (byte) 0);			// 2 : icbLength
		length += encoder.setMessage(request, pktWTime);			// pktWTime
		length += encoder.setMessage(request, callId);			// callId
		length += encoder.setMessage(request, targetDirectory);	// targetDirectory
		length += encoder.setMessage(request, targetFile);		// targetFile
		length += encoder.setMessage(request, speechFormat);// 1 : speechFormat
		length += encoder.setLongKoreanMessage(request, text);	// text
		
		// 전체 길이를 버퍼의 1 ~ 2 위치에 기록
		if (length > 255)
			request.put(1, (byte) ((length >>> 8) & 0xFF)); 
		request.put(2, (byte) (length & 0xFF));
		// The limit is cut to the bytes written, so only the encoded body is readable, not the
		// rest of the MSG_BUFF_SIZE buffer.
		request.limit(length);
		
		return encoder.makeRequestMessage(UtilConstants.TTS_CMD_MSG, 
											  request, 0, UtilConstants.TSCP);
	}
	
	/**
	 * <pre>
	 * 발신 메시지를 생성한다.
	 * </pre>
	 * <br><br>
	 * @param	targetDirectory - 파일이 저장될 경로
	 * @param	targetFile - 파일 이름, 확장자 포함
	 * @param	speechFormat - 음성 포맷
	 * @param	text - 발신 문자
	 * @return	ByteBuffer - 패킷 전문
	 * @throws	UnsupportedEncodingException
	 * @throws	BufferOverflowException
	 */
	public ByteBuffer encodeMessage(String targetDirectory, String targetFile, 
									byte speechFormat, String text) 
								throws UnsupportedEncodingException, 
									   BufferOverflowException {
		// Arguments are kept in the fields before encoding, so the getters report the values of
		// the last request built.
		this.targetDirectory = targetDirectory;
		this.targetFile = targetFile;
		this.speechFormat = speechFormat;
		this.text = text;
 		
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
		// decodeCommonBody returns an absolute offset. Adding it to pos equals assigning it only
		// because pos starts at 0, and the result byte follows the common ICB part directly.
		int pos = 0;
		// 0 ~ : ICB 부분
		pos += decodeCommonBody(body, pos);
		result = decoder.getMessageByte(body, pos);
		pos++;
		
		return true;
	}

	/**
	 * <pre>
	 * 음성합성 결과로 받은 음성 파일의 경로를 반환한다.
	 * </pre>
	 * <br>
	 * @return String targetDirectory 값.
	 */
	public String getTargetDirectory() {
		return targetDirectory;
	}
	
	/**
	 * <pre>
	 * 음성합성 결과로 받은 음성 파일의 경로를 설정한다.
	 * </pre>
	 * <br>
	 * @param String targetDirectory 값.
	 */
	public void setTargetDirectory(String targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

	/**
	 * <pre>
	 * 음성합성 결과로 받은 음성 파일명을 반환한다.
	 * </pre>
	 * <br>
	 * @return String targetFile 값.
	 */
	public String getTargetFile() {
		return targetFile;
	}
	
	/**
	 * <pre>
	 * 음성합성 결과로 받은 음성 파일명을 설정한다.
	 * </pre>
	 * <br>
	 * @param String targetFile 값.
	 */
	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	/**
	 * <pre>
	 * 음성 포맷을 반환한다.
	 * </pre>
	 * <br>
	 * @return byte speechFormat 값.
	 */
	public byte getSpeechFormat() {
		return speechFormat;
	}
	
	/**
	 * <pre>
	 * 음성 포맷을 설정한다.
	 * </pre>
	 * <br>
	 * @param byte speechFormat 값.
	 */
	public void setSpeechFormat(byte speechFormat) {
		this.speechFormat = speechFormat;
	}

	/**
	 * <pre>
	 * 음성으로 변환할 문자를 반환한다.
	 * </pre>
	 * <br>
	 * @return String text 값.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * <pre>
	 * 음성으로 변환할 문자를 설정한다.
	 * </pre>
	 * <br>
	 * @param String text 값.
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * <pre>
	 * 음성 전송 결과를 반환한다.
	 * </pre>
	 * <br>
	 * @return byte result 값.
	 */
	@Override
	public byte getResult() {
		// Returns this class's own result field, which decodeBody sets. It does not return the
		// header result that decodeHeader stores in the parent.
		return result;
	}

	/**
	 * <pre>
	 * 음성 전송 결과를 설정한다.
	 * </pre>
	 * <br>
	 * @param byte result 값.
	 */
	@Override
	public void setResult(byte result) {
		this.result = result;
	}
}

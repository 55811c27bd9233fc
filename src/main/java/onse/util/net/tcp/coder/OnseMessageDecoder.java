/*
 * Splits a received buffer into header-plus-body frames and turns each frame into a message object
 * picked by the type byte in its header. It also provides readers that message classes use to pull
 * length-prefixed strings, ints and raw bytes out of a body. The header, body and voList fields
 * are reused on every call. The list returned by decodeMessage is therefore the same object each
 * time, and the next call clears and refills it.
 */
package onse.util.net.tcp.coder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import onse.util.common.UtilConstants;
import onse.util.net.tcp.vo.ACSResponseAuth;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.net.tcp.vo.OnseMessageVO;
import onse.util.net.tcp.vo.TTSVO;
import onse.util.net.tcp.vo.VcaCheckVO;

public class OnseMessageDecoder {

	//----------util instance---------
	
	private ByteBuffer header = ByteBuffer.allocate(UtilConstants.MSG_HDR_SIZE);
	private ByteBuffer body = ByteBuffer.allocate(UtilConstants.MSG_BUFF_SIZE);
	
	//--------vo instance------
	
	private OnseMessageVO messageVO = null;
	
	//--------list instance-------
	
	private ArrayList<OnseMessageVO> voList = new ArrayList<OnseMessageVO>();
	
	
	//------result instance-------
	
	private OnseMessageVO result = null;
	private String returnString = "";
	
	
	/**
	 * Walks the frames from offset 0; for each, header bytes 0 and 1 give the body length, so
	 * bytes 0x00 0x05 mean a 5-byte body and the next frame starts at pos + MSG_HDR_SIZE + 5. Any
	 * short or oversized frame returns null and drops frames already decoded in this call, while
	 * frames of unknown type or failed decoding are skipped silently.
	 */
	public ArrayList<OnseMessageVO> decodeMessage(ByteBuffer message, int len){

		int pos=0;
		int bodyLength=0;

		if(len < UtilConstants.MSG_HDR_SIZE){
			return null;
		}

		// Reads below go through message.array() with offsets from 0, so the received bytes must
		// start at backing-array index 0.
		message.flip();
		voList.clear();

		while(pos < len){

			header.clear();
			body.clear();

			if(len - pos < UtilConstants.MSG_HDR_SIZE || pos + UtilConstants.MSG_HDR_SIZE > message.array().length){
				return null;
			}

			header.put(message.array(), pos, UtilConstants.MSG_HDR_SIZE);
			// body length is a big-endian unsigned 16-bit value in the first two header bytes
			bodyLength = header.get(0) & 0xff;
			bodyLength <<= 8;
			bodyLength += header.get(1) & 0xff;

			// A body may not reach past len, past the body buffer's capacity or past the backing
			// array; bodyLength >= len also rejects a body as long as the whole input.
			if(bodyLength >= len
					|| bodyLength > len - pos - UtilConstants.MSG_HDR_SIZE
					|| bodyLength > body.capacity()
					|| pos + UtilConstants.MSG_HDR_SIZE + bodyLength > message.array().length){

				return null;

			}

			pos += UtilConstants.MSG_HDR_SIZE;
			// Setting the limit first makes the body buffer hold exactly this frame's bytes, so
			// the per-type decoder sees nothing from earlier frames.
			body.limit(bodyLength);
			body.put(message.array(), pos, bodyLength);
			pos += bodyLength;

			messageVO = decodeMessage(header, body);

			if(messageVO != null){
				voList.add(messageVO);
			}

		}

		return voList;

	}

	/**
	 * The type byte at MSG_TYPE_INDEX chooses the object, then decodeHeader and decodeBody run in
	 * that order; false from either yields null and the frame is dropped.
	 */
	private OnseMessageVO decodeMessage(ByteBuffer header, ByteBuffer body){

		switch(header.get(UtilConstants.MSG_TYPE_INDEX)){

		case UtilConstants.NET_LOGON_RESPONSE:{
			result = new LogonVO();
			break;
		}

		case UtilConstants.VCA_CHECK_REP:{

			result = new VcaCheckVO();
			break;

		}
		
		case UtilConstants.EXTERNAL_RESPONSE:{
			
			result = new ACSResponseAuth();
			break;
			
		}
		
		case UtilConstants.TTS_CMD_MSG:{
			
			result = new TTSVO();
			break;
			
		}
		default:{

			return null;

		}

		}

		if(result.decodeHeader(header) == false){
			return null;
		}

		if(result.decodeBody(body) == false){
			return null;
		}


		return result;

	}

	/**
	 * The byte at pos is an unsigned string length from 0 to 255; the string itself starts at pos
	 * + 1.
	 */
	public int getMessageStringLength(ByteBuffer src, int pos){

		return src.get(pos) & 0xff;

	}

	/**
	 * Copies length bytes from just after the length byte and decodes them with the platform
	 * default charset; an out-of-range request returns "".
	 */
	public String getMessageString(ByteBuffer src, int pos, int length){

		if(!isInRange(src, pos + 1, length)){
			returnString = "";
			return returnString;
		}

		ByteBuffer dest = ByteBuffer.allocate(length);

		dest.put(src.array(), pos+1, length);

		returnString = new String(dest.array());
		
		dest = null;

		return returnString;

	}

/**
 * Skips the one length byte at pos, as setMessage(ByteBuffer, Integer) writes it, and reads four
 * bytes big-endian; out of range gives 0, the same as a real zero.
 */
public Integer getMessageInt(ByteBuffer src, int pos){
	
	Integer length = 4;
	int result = 0;
	
	if(!isInRange(src, pos + 1, length)){
		return result;
	}
		
	ByteBuffer dest = ByteBuffer.allocate(length);
	
	dest.put(src.array(), pos+1, length);
	
	result = dest.getInt(0);
	
	dest = null;
	
	return result;
	
}

	public byte getMessageByte(ByteBuffer src, int pos){

		return src.get(pos);

	}
	
	/**
	 * Reads 1 to 4 bytes with no prefix as an unsigned big-endian number, e.g. 0x01 0x02 gives
	 * 258; a bad length or range gives -1, and a 4-byte value with its top bit set comes out
	 * negative.
	 */
	public Integer getMessageBytes(ByteBuffer src, int pos, int length){

		Integer result = 0;
		
		if(length < 1 || length > 4 || !isInRange(src, pos, length)){
			
			return -1;
			
		}
		
		ByteBuffer dest = ByteBuffer.allocate(length);

		dest.put(src.array(), pos, length);
		
		for(int i=0;i < length;i ++){
			
			if(i != 0){
				
				result <<= 8;
				
			}
			
			result += dest.get(i) & 0xff;
			
		}
		
		dest = null;

		return result;
	}

	/**
	 * Checks against the smaller of limit and array length, comparing length with end - offset so
	 * that offset + length cannot overflow.
	 */
	private static boolean isInRange(ByteBuffer src, int offset, int length){

		int end = Math.min(src.limit(), src.array().length);

		return offset >= 0 && length >= 0 && offset <= end && length <= end - offset;

	}



}

/*
 * Builds outgoing frames. The field writers append length-prefixed strings, 4-byte ints and single
 * bytes to a body buffer and return how many bytes each wrote. Callers sum these counts to set the
 * body limit, and makeRequestMessage then prefixes a header that carries that length and the
 * routing bytes. The header buffer belongs to the instance and is rewritten for every message.
 */
package onse.util.net.tcp.coder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;

import org.apache.log4j.Logger;

public class OnseMessageEncoder {

//-----------static instance---------
	
	private static Logger logger = Logger.getLogger(OnseMessageEncoder.class);
	
	/**
	 * bits are written most significant first, e.g. 5 gives 00000101. Each call fills its own
	 * builder.
	 */
	public static String byteToBinaryString(byte n) {
	    StringBuilder sb = new StringBuilder("00000000");
	    for (int bit=0; bit<8; bit++) {
	        if (((n>>bit) & 1) > 0) {
	            sb.setCharAt(7-bit, '1');
	        } else {
	            sb.setCharAt(7-bit, '0');
	        }
	    }
	    return sb.toString();
	}
	
//-----------util instance-----------
	
	private ByteBuffer header = ByteBuffer.allocate(UtilConstants.MSG_HDR_SIZE);
	private ByteBuffer request = null;
	
//-----------header functions--------
	
	private ByteBuffer makeRequestHeader(int msgType, int svca, int dvca, int length) {
		
		header.clear();
		
		header.put(2, (byte) 0x0);
		header.put(3, (byte)(msgType &0xff));
		header.put(4, (byte) svca);
		header.put(5, (byte) dvca);
		header.put(6, (byte) 0x1);
		header.put(7, (byte) 0x0);
		header.put(0, (byte)(length >>> 8 & 0xff));
		header.put(1, (byte)(length & 0xff));
		
		return header;
	}
	
	public ByteBuffer makeRequestMessage(int msgType, ByteBuffer body, int srcVca, int destVca){
		
		this.header = makeRequestHeader(msgType,srcVca,destVca,body.limit());
		
		// The body is copied from backing-array index 0 up to its limit and its position is
		// ignored, so body data must start at array index 0.
		request = ByteBuffer.allocate(header.limit() + body.limit());
		
		request.put(header);
		request.put(ByteBuffer.wrap(body.array(), 0, body.limit()));
		
		return request;
		
	}

//-----------body functions---------
	
	//CHAR Type
	public Integer setMessage(ByteBuffer dest, String src){
		
		if(src == null){
			
			dest.put((byte) 0);
			
			return 1;
			
		}else{
			
			Integer length = src.getBytes().length;
			
			dest.put(length.byteValue());
			dest.put(src.getBytes());
			
			return (length + 1);
			
		}
		
	}
	//EUC-KR string with a 2-byte length prefix
	public Integer setLongKoreanMessage(ByteBuffer dest, String src) throws UnsupportedEncodingException{
		
		if(src == null){
			
			dest.put((byte) 0);
			dest.put((byte) 0);
			
			return 2;
			
		}else{
			
			byte[] bytes = src.getBytes(UtilConstants.KOREAN_CHARACTER_SET);
			
			int length = bytes.length;
			
			if(length > 255){
			
				dest.put((byte)(length >>> 8));
			
			}else{
				
				dest.put((byte) 0);
				
			}
			
			dest.put((byte)length);
			
			
			dest.put(bytes);
			
			logger.info("length : " + length);
			
			return (length + 2);
			
		}
		
	}
	
	//4byte Type
	public Integer setMessage(ByteBuffer dest, Integer src){
		
		if(src == null){
			src = 0;
		}
		
		Integer length = 4;
		
		dest.put(length.byteValue());
		dest.putInt(src);
		
		return length + 1;
		
	}
	
	//1byte Type
	public Integer setMessage(ByteBuffer dest, byte src){
		
		dest.put(src);
		
		return 1;
		
	}
	
	
}

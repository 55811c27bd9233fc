/*
 * Parses the ACS authorisation response body: a common part with the ICB type, ICB length,
 * pktWTime and callId, then externalFd, calledIdx and two status bytes.
 */
package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;

public class ACSResponseAuth extends ACSAuth{

	/**
	 * Reads the type byte, a 2-byte unsigned icbLength, and then pktWTime and callId, each with
	 * its own length byte; it returns the position just after callId.
	 */
	@Override
	public int decodeCommonBody(ByteBuffer body, int pos){
		
		int length = 0;
		
		icbType = decoder.getMessageByte(body, pos);
		
		pos ++;
		
		icbLength = decoder.getMessageBytes(body, pos, 2);
		
		pos += 2;
		
		length = decoder.getMessageStringLength(body, pos);
		
		pktWTime = decoder.getMessageString(body, pos, length);
		
		pos += length + 1;
		
		length = decoder.getMessageStringLength(body, pos);
		
		callId = decoder.getMessageString(body, pos, length);
		
		pos += length + 1;
		
		return pos;
		
	}
	
	@Override
	public Boolean decodeBody(ByteBuffer body){
		
		int pos = 0;
		int length = 0;
		
		// pos is still 0 here, so adding the returned position gives the same value as assigning
		// it.
		pos += this.decodeCommonBody(body, pos);
		
		// a length byte and four int bytes, as setMessage(ByteBuffer, Integer) writes them.
		externalFd = decoder.getMessageInt(body, pos);
		
		pos += 5;
		
		length = decoder.getMessageStringLength(body, pos);
		
		calledIdx = decoder.getMessageString(body, pos, length);
		
		pos += length + 1;
		
		// Each status byte is stored as signed decimal text, and pos advances one byte per field.
		calledStatus = Byte.toString(decoder.getMessageByte(body, pos ++));
		
		callResult = Byte.toString(decoder.getMessageByte(body, pos ++));
		
		pos ++;
		
		return true;
		
	}

}

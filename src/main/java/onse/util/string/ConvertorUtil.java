package onse.util.string;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * ConvertorUtil, convert string and byte array.
 * <p>
 * One of core of this class is using Charset encoding method instead of String.getBytes().
 * English is perfectly support in default, but other languages would be missing or translate wrong. 
 * 
 *
 */
public class ConvertorUtil {

	/**
	 * Convert (CharBuffer)source Char Buffer to Byte Buffer.
	 * <p>
	 * ISO-8859-1 character set is using.
	 * 
	 * 
	 * @param source source char buffer.
	 * @return ByteBuffer os output.
	 */
	public static ByteBuffer fromCharBufferToByteBuffer(CharBuffer source) {
		
		// ISO-8859-1 maps each char to exactly one byte. Chars above U+00FF cannot be mapped and
		// become the charset's replacement byte, so Korean text does not survive this conversion.
		return Charset.forName("ISO-8859-1").encode(source);
		
	}
	
	/**
	 * Convert char[] source(length) to Byte Buffer.
	 * <p>
	 * First of all, convert source char Array to char buffer.
	 * this method invokes fromCharBufferToByteBuffer(charBuffer).
	 * 
	 * @param source source char array.
	 * @param length cater to source char array.
	 * @return ByteBuffer as output.
	 */
	public static ByteBuffer fromCharArrayToByteBuffer(char[] source, int length) {
		
		// length must not exceed source.length, or put throws IndexOutOfBoundsException.
		CharBuffer charBuffer = CharBuffer.allocate(length);
		charBuffer.put(source, 0, length);
		charBuffer.flip();
		
		return fromCharBufferToByteBuffer(charBuffer);
		
	}
	
	/**
	 * Convert (ByteBuffer)source Byte Buffer to Char Buffer.
	 * 
	 * @param source source byte buffer.
	 * @return CharBuffer as output.
	 */
	public static CharBuffer fromByteBufferToCharBuffer(ByteBuffer source) {
		
		// Decoding ISO-8859-1 never fails. Every byte 0x00-0xFF becomes the char of the same
		// value, so there is one char per byte read.
		return Charset.forName("ISO-8859-1").decode(source);
	}
	
	/**
	 * Convert byte[] source(length) to Char Buffer.
	 * 
	 * @param source source byte array.
	 * @param length cater to source byte array.
	 * @return CharBuffer as output.
	 */
	public static CharBuffer fromByteArrayToCharBuffer(byte[] source, int length) {
		
		// length must not exceed source.length, or put throws IndexOutOfBoundsException.
		ByteBuffer byteBuffer = ByteBuffer.allocate(length);
		byteBuffer.put(source, 0, length);
		byteBuffer.flip();
		
		return fromByteBufferToCharBuffer(byteBuffer);
		
	}
	
}

package onse.util.string;

import java.nio.ByteBuffer;

import onse.util.common.UtilConstants;

/**
 * PaddingUtil, add paddings to left or right sides of source string
 * <p>
 * In Java, mixing korean string and english string, padding korean string should be tricky.
 * Especially if you are using I/O with byte array. If it does not care carefully, so misaligned and lot of character losed.<br> 
 * 
 * 
 *
 */
public class PaddingUtil {

	/**
	 * add padding to right side of source string. <br>
	 * default pad character is UtilConstants.DEFAULT_PAD_CHAR.
	 * <p>
	 * for example, 
	 * source = "TEST"<br>
	 * padCount = 10<br>
	 * <br> 
	 * output = "TEST      "<br>
	 * <br>
	 * this function is antonym of LPad.
	 * 
	 * @param source source string.
	 * @param padCount how many pad?
	 * @return String as output.
	 * 
	 * @see #rPad(String, Integer, char)
	 * @see #lPad(String, Integer)
	 */
	public static String rPad(String source, Integer padCount) {
		
		return rPad(source, padCount, UtilConstants.DEFAULT_PAD_CHAR);
	}
	
	
	/**
	 * add padding to left side of source string.<br>
	 * default pad character is UtilConstants.DEFAULT_PAD_CHAR.<br>
	 * <p>
	 * for example,<br> 
	 * source = "TEST"<br>
	 * padCount = 10<br>
	 * <br>
	 * output = "      TEST"<br>
	 * <br>
	 * this function is antonym of RPad.
	 * 
	 * @param source source string.
	 * @param padCount how many pad?
	 * @return String as output.
	 * 
	 * @see #lPad(String, Integer, char)
	 * @see #rPad(String, Integer)
	 */
	public static String lPad(String source, Integer padCount) {
		
		return lPad(source, padCount, UtilConstants.DEFAULT_PAD_CHAR);
	}
	
	/**
	 * add padding to right side of source string.<br>
	 * <p>
	 * for example,<br>
	 * source = "TEST"<br>
	 * padCount = 10<br>
	 * padChar = '0'<br>
	 * <br>
	 * output = "TEST000000"<br>
	 * <br>
	 * this function is antonym of LPad.
	 * 
	 * @param source source string.
	 * @param padCount how many pad?
	 * @param padChar what character to pad?
	 * @return String as output
	 * 
	 * @see #rPad(String, Integer)
	 * @see #lPad(String, Integer, char)
	 */
	public static String rPad(String source, Integer padCount, char padChar) {
		
		// "%1$-10s" left-justifies in width 10 and never truncates a longer source. Only the added
		// spaces become padChar, so spaces inside source stay: "A B", 5, '0' gives "A B00".
		String padded = String.format("%1$-" + padCount + "s", source);
		int length = String.valueOf(source).length();
		return padded.substring(0, length) + padded.substring(length).replace(' ', padChar);
	}

	
	/**
	 * add padding to left side of source string.<br>
	 * <p>
	 * for example,<br>
	 * source = "TEST"<br>
	 * padCount = 10<br>
	 * padChar = '0'<br>
	 * <br>
	 * output = "000000TEST"<br>
	 * <br>
	 * this function is antonym of RPad.
	 * 
	 * @param source source string.
	 * @param padCount how many pad?
	 * @param padChar what character to pad?
	 * @return String as output.
	 * 
	 * @see #lPad(String, Integer)
	 * @see #rPad(String, Integer, char)
	 */
	public static String lPad(String source, Integer padCount, char padChar) {
		
		// Same as rPad but right-justified. A source longer than padCount comes back whole, and
		// its own spaces stay.
		String padded = String.format("%" + padCount + "s", source);
		int padLength = padded.length() - String.valueOf(source).length();
		return padded.substring(0, padLength).replace(' ', padChar) + padded.substring(padLength);
		
	}

	
	/**
	 * add padding to target side of source string.<br>
	 * <p>
	 * for example,<br>
	 * source = "TEST"<br>
	 * padBytes = 15<br>
	 * padChar = '0'<br>
	 * mode = LPAD_MODE<br>
	 * <br>
	 * output = "00000000000TEST"<br>
	 * <br>
	 * mode = RPAD_MODE
	 * output = "TEST00000000000"
	 * <br>
	 * If source contains Korean charactors, It is more complicating than English charactors.<br> 
	 * So if real pad bytes are same or higher than pad bytes, It remove to pad bytes.
	 * 
	 * @param source source string.
	 * @param padBytes how many pad?
	 * @param padChar what character to pad?
	 * @param mode target side
	 * @return String as output.
	 * 
	 * @see #lPad(String, Integer, char)
	 * @see #rPad(String, Integer, char)
	 * @see #lPad(byte[], Integer, char)
	 * @see #rPad(byte[], Integer, char)
	 */
	public static String pad(String source, Integer padBytes, char padChar, int mode) {
		
		// getBytes() uses the platform default charset, so padBytes counts bytes in that encoding,
		// not characters. In UTF-8 one Hangul syllable takes 3 bytes.
		return pad(source.getBytes(), padBytes, padChar, mode);
		
	}
	
	
	/**
	 * Core method of other padding methods.<br>
	 * add padding to target side (mode : LPAD_MODE, RPAD_MODE) of source string(byte array).<br>
	 * <p>
	 * for example,<br>
	 * source = "TEST"<br>
	 * padByte = 15<br>
	 * padChar = '0'<br>
	 * mode = LPAD_MODE<br>
	 * <br>
	 * output = "00000000000TEST"<br>
	 * <br>
	 * mode = RPAD_MODE
	 * output = "TEST00000000000"
	 * <br>
	 * If source is same or longer than pad bytes, it is cut to pad bytes.
	 * 
	 * @param source source byte array.
	 * @param padBytes how many pad?
	 * @param padChar what charactor to pad?
	 * @param mode target side
	 * @return String as output.
	 * 
	 * 
	 * @see #lPad(String, Integer, char)
	 * @see #rPad(String, Integer, char)
	 * @see #lPad(byte[], Integer, char)
	 * @see #rPad(byte[], Integer, char)
	 */
	public static String pad(byte[] source, Integer padBytes, char padChar, int mode) {
		
		// Truncation counts bytes, so a cut can fall inside a multi-byte character. The result is
		// decoded with the default charset.
		if(source.length >= padBytes)
			return new String(source, 0, padBytes);
		
		// The buffer holds exactly padBytes bytes. Source plus padding must fill it: "TEST" with
		// 15 gives 4 source bytes and 11 pad bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(padBytes);
		
		// Right padding writes source first. For left padding it is written after the loop. If
		// mode matches neither constant, source is never written and its share of the buffer stays
		// zero bytes.
		if(mode == UtilConstants.RPAD_MODE)
			byteBuffer.put(source);
		
		// The cast keeps only the low 8 bits of padChar, so only single-byte pad characters come
		// out as given.
		for(int i = 0 ; i < padBytes - source.length ; i++)
			byteBuffer.put((byte)padChar);
		
		if(mode == UtilConstants.LPAD_MODE)
			byteBuffer.put(source);
		
		// array() is the whole backing array, which is exactly padBytes long because it was
		// allocated that size.
		return new String(byteBuffer.array(), 0, padBytes);
		
	}
	
	
	/**
	 * add padding to right side of source string(byte array).<br>
	 * <p>
	 * this method invokes pad method.
	 * 
	 * @param source source byte array.
	 * @param padBytes how many pad?
	 * @param padChar what character to pad?
	 * @return String as output.
	 * 
	 * @see #lPad(String, Integer, char)
	 * @see #rPad(String, Integer, char)
	 * @see #lPad(byte[], Integer, char)
	 * @see #pad(byte[], Integer, char, int)
	 */
	public static String rPad(byte[] source, Integer padBytes, char padChar) {
		
		return pad(source, padBytes, padChar, UtilConstants.RPAD_MODE);
		
	}
	
	
	/**
	 * add padding to left side of source string(byte array).<br>
	 * <p>
	 * this method invokes pad method.
	 * 
	 * @param source source byte array.
	 * @param padBytes how many pad?
	 * @param padChar what character to pad?
	 * @return String as output.
	 * 
	 * @see #lPad(String, Integer, char)
	 * @see #rPad(String, Integer, char)
	 * @see #rPad(byte[], Integer, char)
	 * @see #pad(byte[], Integer, char, int)
	 */
	public static String lPad(byte[] source, Integer padBytes, char padChar) {
		
		return pad(source, padBytes, padChar, UtilConstants.LPAD_MODE);
		
	}
	
	
	/**
	 * remove leading '0' zeros.
	 * 
	 * @param source source string
	 * @return removed string
	 */
	public static String removeFrontZero (String source) {
		// idx is declared outside the loop so it keeps the first non-'0' position. "00120" gives
		// "120", and "000" gives "".
		int idx = 0;
		for(idx = 0; idx < source.length(); idx++)
			if(source.charAt(idx) != '0')
				break;
		return source.substring(idx);
	}
}

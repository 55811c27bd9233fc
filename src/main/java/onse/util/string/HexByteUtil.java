package onse.util.string;

import onse.util.common.UtilConstants;

/**
 * HexByteUtil, convert byte array to hex string and back.
 * 
 *
 */
public class HexByteUtil {

	/**
	 * Convert byte array to upper-case hex string, two digits a byte.
	 * <p>
	 * for example, {0x0A, (byte)0xFF} gives "0AFF".
	 * 
	 * @param source source byte array.
	 * @return String as output, null if source is null.
	 */
	public static String byteToHex(byte[] source) {
		
		if(source == null)
			return null;
		
		StringBuilder hex = new StringBuilder(source.length * 2);
		
		for(byte b : source) {
			hex.append(UtilConstants.HEXES.charAt((b & 0xF0) >> 4));
			hex.append(UtilConstants.HEXES.charAt(b & 0x0F));
		}
		
		return hex.toString();
	}
	
	/**
	 * Convert hex string (upper or lower case) to byte array. this method is antonym of byteToHex.
	 * 
	 * @param source hex string of even length.
	 * @return byte[] as output, null if source is null.
	 */
	public static byte[] hexToByte(String source) {
		
		if(source == null)
			return null;
		
		byte[] bytes = new byte[source.length() / 2];
		
		for(int i = 0 ; i < bytes.length ; i++)
			bytes[i] = (byte) Integer.parseInt(source.substring(i * 2, i * 2 + 2), 16);
		
		return bytes;
	}
}

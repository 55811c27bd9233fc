package onse.util.string;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ParameterUtil, decode and clean request parameters
 * 
 *
 */
public class ParameterUtil {
	
	private static String DECODE_CHARACTER_SET = "UTF-8";
	
	/**
	 * The charset is static, so this changes decoding for every later caller.
	 */
	public static void setDecodeCharacterSet(String characterSet) {
		DECODE_CHARACTER_SET = characterSet;
	}
	
	/**
	 * method for decode request parameters in place
	 * 
	 * @param map map parameters
	 * @return false if map is null or the character set is not supported, otherwise true
	 */
	public static Boolean decodeParameters(HashMap map) {
		if(map == null) return false;
		// Putting a value under an existing key during iteration is not a structural change, so
		// the iterator stays valid.
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			try {
				map.put((String)entry.getKey(), URLDecoder.decode((String)entry.getValue(),  DECODE_CHARACTER_SET));
			} catch (UnsupportedEncodingException e) {
				// The charset is the same for every entry, so this fails before any value is
				// replaced.
				return false;
			} catch (NullPointerException e) {
				// null values are left as they are
			}
		}
		return true;
	}
	
	/**
	 * method for remove whitespace characters.
	 * 
	 * @param string target string
	 * @return spaces removed string. 
	 */
	public static String removeSpace(String string) {
		if(string == null) return null;
		// \p{Space} matches ASCII whitespace only.
		return string.replaceAll("\\p{Space}", "");
	}
	
	public static String removeSpecialChracters(String string) {
		if(string == null) return null;
		// Keeps Hangul syllables, ASCII letters, digits and whitespace. Everything else is
		// dropped.
		return string.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
	}
}

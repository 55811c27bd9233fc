/*
 * Encrypted text from AESEncryptor is turned back into UTF-8 text here. The String overloads only
 * convert their arguments to UTF-8 bytes and pass them to decrypt(byte[], byte[]). That method
 * runs its steps in a fixed order: derive the key, get the cipher, init it, then Base64-decode and
 * decrypt. Each failure is logged and returns null, so callers must check for null.
 */
package onse.util.security.aes;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Logger;

public class AESDecryptor {
	private static Logger logger = Logger.getLogger(AESDecryptor.class);
	
	/**
	 * target is the Base64 text produced by AESEncryptor, not raw ciphertext. A null target or key
	 * throws NullPointerException here instead of returning null.
	 */
	public static String decrypt(String target, String key) { 
		try {
			return decrypt(target.getBytes(AESUtil.AES_CHARACTER_SET) , key.getBytes(AESUtil.AES_CHARACTER_SET)) ;
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}
	public static String decrypt(byte[] target, String key) { 
		try {
			return decrypt(target, key.getBytes(AESUtil.AES_CHARACTER_SET)) ;
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}
	public static String decrypt(String target, byte[] key) {
		try {
			return decrypt(target.getBytes(AESUtil.AES_CHARACTER_SET), key);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}
	
	/**
	 * key must be the same bytes given to AESEncryptor. It is not used directly as the AES key but
	 * as the seed for AESUtil.getKeyBytes, so a key of any length is accepted.
	 */
	public static String decrypt(byte[] target, byte[] key) {
		
		SecretKeySpec keySpec = null;
		Cipher cipher = null;
		
		try {
			keySpec = new SecretKeySpec(AESUtil.getKeyBytes(key),
					AESUtil.AES_KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported key algorithm : " + AESUtil.AES_KEY_ALGORITHM);
			return null;
		}

		try {
			cipher = Cipher.getInstance(AESUtil.AES_TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported transformation padding : "
					+ AESUtil.AES_TRANSFORMATION);
			return null;
		} catch (NoSuchPaddingException e) {
			logger.error(e.getMessage());
			logger.error("not supported transformation padding : "
					+ AESUtil.AES_TRANSFORMATION);
			return null;
		}

		try {
			// No IV or other parameters are passed, since the plain "AES" transformation on the
			// standard provider uses ECB mode.
			cipher.init(Cipher.DECRYPT_MODE, keySpec );
		} catch (InvalidKeyException e) {
			logger.error(e.getMessage());
			logger.error("keySpec is invalid");
			return null;
		}

		try {
			// Base64 is decoded first and the cipher then strips the padding. The plaintext bytes
			// are read as UTF-8, the same encoding the encryptor uses for String input.
			return new String(cipher.doFinal(new Base64().decode(target)), Charset.forName(AESUtil.AES_CHARACTER_SET));
		} catch (IllegalBlockSizeException e) {
			logger.error(e.getMessage());
			logger.error("block size : " + AESUtil.BLOCK_SIZE);
		} catch (BadPaddingException e) {
			logger.error(e.getMessage());
			logger.error("It might be caused invalid key" );
		}
		return null;
	}
}

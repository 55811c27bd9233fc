/*
 * Bytes or UTF-8 text are encrypted with AES under a key that AESUtil.getKeyBytes derives from the
 * caller's key. The ciphertext is returned as Base64 text, which AESDecryptor.decrypt accepts. The
 * String overloads convert with UTF-8 and delegate to encrypt(byte[], byte[]). Each failure is
 * logged and returns null.
 */
package onse.util.security.aes;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Logger;

public class AESEncryptor {
	
	private static Logger logger = Logger.getLogger(AESEncryptor.class);
	
	public static String encrypt(String target, String key) {
		try {
			return encrypt(target.getBytes(AESUtil.AES_CHARACTER_SET), key.getBytes(AESUtil.AES_CHARACTER_SET));
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}
	public static String encrypt(byte[] target, String key) {
		try {
			return encrypt(target, key.getBytes(AESUtil.AES_CHARACTER_SET));
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}
	public static String encrypt(String target, byte[] key) {
		try {
			return encrypt(target.getBytes(AESUtil.AES_CHARACTER_SET), key);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : " + AESUtil.AES_CHARACTER_SET);
			return null;
		}
	}

	/**
	 * key acts as a seed rather than as the raw AES key. The standard provider's ECB mode with
	 * PKCS5 padding makes equal plaintexts under one key give equal output, and rounds the length
	 * up to a multiple of 16. For example, 20 input bytes become 32 ciphertext bytes, which is 44
	 * Base64 characters.
	 */
	public static String encrypt(byte[] target, byte[] key) {
		SecretKeySpec keySpec = null;
		Cipher cipher = null;

		try {
			keySpec = new SecretKeySpec(AESUtil.getKeyBytes(key),
					AESUtil.AES_KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported key algorithm : "
					+ AESUtil.AES_KEY_ALGORITHM);
			return null;
		}

		try {
			cipher = Cipher.getInstance(AESUtil.AES_TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported transformation algorithm : "
					+ AESUtil.AES_TRANSFORMATION);
			return null;
		} catch (NoSuchPaddingException e) {
			logger.error(e.getMessage());
			logger.error("not supported transformation padding : "
					+ AESUtil.AES_TRANSFORMATION);
			return null;
		}

		try {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		} catch (InvalidKeyException e) {
			logger.error(e.getMessage());
			logger.error("keySpec is invalid");
			return null;
		}

		try {
			// Base64 output is ASCII, so the platform default charset used by new String does not
			// change the text.
			return new String(new Base64().encode(cipher.doFinal(target)));
		} catch (IllegalBlockSizeException e) {
			logger.error(e.getMessage());
			logger.error("block size : " + AESUtil.BLOCK_SIZE);
		} catch (BadPaddingException e) {
			logger.error(e.getMessage());
			logger.error("It might be caused invalid key");
		}
		return null;
	}
}

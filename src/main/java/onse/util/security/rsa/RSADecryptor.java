/*
 * Hex ciphertext from RSAEncryptor is decrypted with a PKCS#8-encoded RSA private key, such as the
 * one RSAKeyPair.getPrivateKey returns, and the result is read as UTF-8. The public overloads only
 * hex-decode their inputs. The private decrypt gets the cipher, rebuilds the key with
 * getPrivateKey, inits and decrypts. Any failure is logged and returns null.
 */
package onse.util.security.rsa;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

public class RSADecryptor {
	private static Logger logger = Logger.getLogger(RSADecryptor.class);

	/**
	 * Returns null instead of throwing when the bytes are not a valid PKCS#8 key; decrypt checks
	 * for that before it calls init.
	 */
	private static PrivateKey getPrivateKey(byte[] key) {
		KeyFactory kf = null;
		
		try {
			kf = KeyFactory.getInstance(RSAUtil.RSA_KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported key algorithm :" + RSAUtil.RSA_KEY_ALGORITHM);
			return null;
		}
		
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
		PrivateKey privateKey = null;
		
		try {
			privateKey = kf.generatePrivate(keySpec);
		} catch (InvalidKeySpecException e) {
			logger.error(e.getMessage());
			logger.error("It might be caused invalid private key" );
			return null;
		}
		return privateKey;
	}
	
	/**
	 * privateKey is the hex form of the encoded key, as HexByteUtil.byteToHex gives it.
	 */
	public static String decrypt(String target, String privateKey){
		return decrypt(HexByteUtil.hexToByte(target), HexByteUtil.hexToByte(privateKey));
	}
	
	/**
	 * Only the ciphertext is hex-decoded here. The key must already be the raw encoded bytes, as
	 * RSAKeyPair.getPrivateKey returns them.
	 */
	public static String decrypt(String target, byte[] privateKey){
		return decrypt(HexByteUtil.hexToByte(target), privateKey);
	}
	
	private static String decrypt(byte[] target , byte[] privateKey){
		Cipher clientCipher = null;
		
		try {
			clientCipher = Cipher.getInstance(RSAUtil.RSA_TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported key algorithm : "+RSAUtil.RSA_KEY_ALGORITHM);
			return null;
		} catch (NoSuchPaddingException e) {
			logger.error(e.getMessage());
			logger.error("not supported transformation padding : "+RSAUtil.RSA_TRANSFORMATION);
			return null;
		}
		
		PrivateKey key = getPrivateKey(privateKey);
		if(key != null){
			try {
				clientCipher.init(Cipher.DECRYPT_MODE , key);
			} catch (InvalidKeyException e) {
				logger.error(e.getMessage());
				logger.error("not supported transformation padding : "+RSAUtil.RSA_TRANSFORMATION);
				return null;
			}
		} else {
			logger.error("Fail to get generate private key");
			return null;
		}
		
		try {
			// With the plain "RSA" transformation the standard provider uses PKCS#1 v1.5 padding.
			// A ciphertext made for a different key normally fails that padding check and ends in
			// the BadPaddingException branch.
			return new String(clientCipher.doFinal(target), Charset.forName(RSAUtil.RSA_CHARACTER_SET));
		} catch (IllegalBlockSizeException e) {
			logger.error(e.getMessage());
			logger.error("Key Generator decides the size when generates key pairs.");
		} catch (BadPaddingException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
}

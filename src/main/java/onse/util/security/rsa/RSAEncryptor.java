/*
 * UTF-8 text or bytes are encrypted with an RSA public key, given either as hex text or as raw
 * X.509-encoded bytes such as RSAKeyPair.getPublicKey returns. The ciphertext is returned as hex
 * for RSADecryptor. Every overload reaches encrypt(byte[], byte[]), which gets the cipher,
 * rebuilds the key with getPublicKey, inits and encrypts in one doFinal call. Failures are logged
 * and return null.
 */
package onse.util.security.rsa;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import onse.util.string.HexByteUtil;

import org.apache.log4j.Logger;

public class RSAEncryptor {
	
	private static Logger logger = Logger.getLogger(RSAEncryptor.class);

	/**
	 * X509EncodedKeySpec matches the format that getEncoded produces for RSA public keys, so bytes
	 * from RSAKeyPair can be passed in directly. Invalid bytes make this return null.
	 */
	private static PublicKey getPublicKey(byte[] key) {
		KeyFactory kf = null;
		
		try {
			kf = KeyFactory.getInstance(RSAUtil.RSA_KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("not supported key algorithm :" + RSAUtil.RSA_KEY_ALGORITHM);
			return null;
		}
		
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
		PublicKey publicKey = null;
		
		try {
			publicKey = kf.generatePublic(keySpec);
		} catch (InvalidKeySpecException e) {
			logger.error(e.getMessage());
			logger.error("It might be caused invalid public key" );
			return null;
		}
		return publicKey;
	}
	
	/**
	 * publicKey is the hex form of the encoded key, as HexByteUtil.byteToHex gives it.
	 */
	public static String encrypt(String target, String publicKey){
		try {
			return encrypt(target.getBytes(RSAUtil.RSA_CHARACTER_SET), HexByteUtil.hexToByte(publicKey));
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : "+ RSAUtil.RSA_CHARACTER_SET);
			return null;
		}
		
	}
	
	public static String encrypt(String target, byte[] publicKey){
		try {
			return encrypt(target.getBytes(RSAUtil.RSA_CHARACTER_SET), publicKey);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			logger.error("not supported encoding : "+ RSAUtil.RSA_CHARACTER_SET);
			return null;
		}
		
	}
	
	public static String encrypt(byte[] target, String publicKey){
		return encrypt(target, HexByteUtil.hexToByte(publicKey));
	}
	
	/**
	 * The whole target goes through one doFinal, so it must fit in one RSA block. With PKCS#1 v1.5
	 * padding the limit is the key size in bytes minus 11, so a 1024-bit key takes at most 128 -
	 * 11 = 117 bytes. Longer input ends in IllegalBlockSizeException and a null result.
	 */
	public static String encrypt(byte[] target , byte[] publicKey){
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
		
		PublicKey key = getPublicKey(publicKey);
		if(key != null){
			try {
				clientCipher.init(Cipher.ENCRYPT_MODE , key);
			} catch (InvalidKeyException e) {
				logger.error(e.getMessage());
				logger.error("not supported transformation padding : "+RSAUtil.RSA_TRANSFORMATION);
				return null;
			}
		} else {
			logger.error("Fail to get generate public key");
			return null;
		}
		
		try {
			// The ciphertext is as long as the key's modulus, so a 1024-bit key gives 128 bytes
			// before hex encoding.
			return HexByteUtil.byteToHex(clientCipher.doFinal(target));
		} catch (IllegalBlockSizeException e) {
			logger.error(e.getMessage());
			logger.error("Key Generator decides the size when generates key pairs.");
		} catch (BadPaddingException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
}

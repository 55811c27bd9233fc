/*
 * Generates and holds one RSA key pair. generateKeyPair must succeed before either getter is
 * called. The getters return the encoded bytes that RSAEncryptor (X.509) and RSADecryptor (PKCS#8)
 * accept.
 */
package onse.util.security.rsa;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

public class RSAKeyPair {
	private static Logger logger = Logger.getLogger(RSAKeyPair.class);
	
	private PublicKey publicKey = null;
	private PrivateKey privateKey = null;
	
	/**
	 * Throws NullPointerException instead of returning null while no pair has been generated.
	 */
	public byte[] getPublicKey() throws NullPointerException{
		if(publicKey == null){
			logger.error("public key is not initialized.");
			throw new NullPointerException();
		}
		return this.publicKey.getEncoded();
	}
	
	public byte[] getPrivateKey() throws NullPointerException{
		if(privateKey == null){
			logger.error("privateKey key is not initialized.");
			throw new NullPointerException();
		}
		return this.privateKey.getEncoded();
	}
	
	/**
	 * Returns false for sizes under 512 or when the algorithm is unavailable, leaving any earlier
	 * keys in place. A null keySize throws NullPointerException on unboxing. Each successful call
	 * replaces both keys.
	 */
	public Boolean generateKeyPair(Integer keySize){
		KeyPairGenerator kpg = null;
		
		SecureRandom rand = new SecureRandom();
		rand.nextInt();

		if(keySize < 512){
			logger.error("key size have to be bigger than 512");
			return false;
		}

		try {
			kpg = KeyPairGenerator.getInstance(RSAUtil.RSA_KEY_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
			logger.error("Fail to get instance of KeyPairGenerator. algorithm : "
					+ RSAUtil.RSA_KEY_ALGORITHM);
			return false;
		}
		kpg.initialize(keySize, rand);
		KeyPair kp = kpg.generateKeyPair();
		this.privateKey = kp.getPrivate();
		this.publicKey = kp.getPublic();
		
		return true;
	}
}

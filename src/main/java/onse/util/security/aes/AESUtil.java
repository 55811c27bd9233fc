/*
 * Holds the names, charset and key size shared by the AES classes, plus the key derivation that
 * both of them call.
 */
package onse.util.security.aes;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AESUtil {
	protected static final String AES_KEY_ALGORITHM = "AES";
	protected static final String AES_TRANSFORMATION = "AES";
	protected static final String SECURE_RANDOM_INSTANCE = "SHA1PRNG";
	protected static final String AES_CHARACTER_SET = "UTF-8";
	protected static final Integer BLOCK_SIZE = 128;
	
	/**
	 * A SHA1PRNG is seeded with key before its first use, and the KeyGenerator draws a 128-bit
	 * (16-byte) key from it. Encryptor and decryptor agree only while this generator's output
	 * depends on the seed alone.
	 */
	protected static byte[] getKeyBytes(byte[] key) throws NoSuchAlgorithmException{
		KeyGenerator kgen = KeyGenerator.getInstance(AES_KEY_ALGORITHM);

		SecureRandom sr = SecureRandom.getInstance(SECURE_RANDOM_INSTANCE);
		sr.setSeed(key);

		kgen.init(BLOCK_SIZE, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}
}

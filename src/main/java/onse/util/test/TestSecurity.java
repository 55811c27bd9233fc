/*
 * Round-trips a fixed sentence through AESEncryptor and AESDecryptor, printing the ciphertext's
 * bytes and the decrypted text, then decrypts the same ciphertext with a different key to show
 * that result.
 */
package onse.util.test;

import onse.util.security.aes.AESDecryptor;
import onse.util.security.aes.AESEncryptor;

import org.apache.log4j.Logger;

/**
 * TestSecurity, is for test AES encryption and decryption.
 * 
 *
 */
public class TestSecurity {

	private static Logger logger = Logger.getLogger(TestSecurity.class);
	
	/**
	 * Entry of AES Test
	 * 
	 * @param args don't care
	 * @throws Exception if encryption or decryption fails
	 */
	public static void main(String[] args) throws Exception {
		
		String message = "Today is good day to make encrypt message. Here I have a sentence encrypted!";
		String key = "KEY_PLACEHOLDER_0123456789ABCDEF";
		String wrongKey = "12345678901234511234567890123451";
		
		System.out.println("message : [" + message + "]");
		
		String encryptedMessage = AESEncryptor.encrypt(message, key);
	
		byte[] bytes = encryptedMessage.getBytes();
		// Bytes print as signed decimal numbers run together with no separator, all on one line.
		for(int i = 0 ; i < bytes.length ; i ++)
			System.out.print(bytes[i]);
		
		System.out.print("\n");
		
		String decryptedMessage = AESDecryptor.decrypt(encryptedMessage, key);
		
		System.out.println("decryptedMessage : [" + decryptedMessage + "]");
	
		// Any exception thrown by decryption with the other key propagates out of main.
		String wrongMessage = AESDecryptor.decrypt(encryptedMessage, wrongKey);
				
		System.out.println("wrongMessage : [" + wrongMessage + "]");
	}
}

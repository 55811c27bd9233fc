/*
 * Checks the project's AES and RSA helpers by round trip: text encrypted with a key comes back
 * from the matching decrypt. A wrong key, a malformed cipher text or an unusable key size gives
 * null or false rather than an exception. One test runs TestSecurity.main and inspects what it
 * prints.
 */
package onse.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import onse.util.security.aes.AESDecryptor;
import onse.util.security.aes.AESEncryptor;
import onse.util.security.rsa.RSADecryptor;
import onse.util.security.rsa.RSAEncryptor;
import onse.util.security.rsa.RSAKeyPair;
import onse.util.string.HexByteUtil;
import onse.util.test.TestSecurity;

import org.junit.Test;

public class SecurityTest {

	@Test
	public void testSecurityMainDecryptsAndRejectsWrongKey() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush on the capturing stream sends every println into the buffer before it is read.
		// The finally block puts the real System.out back even if main throws.
		System.setOut(new PrintStream(captured, true));
		try {
			TestSecurity.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = captured.toString();
		assertTrue(text, text.contains("decryptedMessage : [Today is good day to make encrypt message."));
		assertTrue(text, text.contains("wrongMessage : [null]"));
	}

	@Test
	public void aesWithTextKey() {
		String secret = AESEncryptor.encrypt("hello AES", "my key");
		assertNotEquals("hello AES", secret);
		assertEquals("hello AES", AESDecryptor.decrypt(secret, "my key"));
		assertNull(AESDecryptor.decrypt(secret, "other key"));
		// not Base64 of whole blocks
		assertNull(AESDecryptor.decrypt("abc", "my key"));
	}

	@Test
	public void rsaKeyPairEncryptToHexAndDecrypt() {
		RSAKeyPair pair = new RSAKeyPair();
		assertTrue(pair.generateKeyPair(1024));
		String hex = RSAEncryptor.encrypt("hello RSA", pair.getPublicKey());
		// A 1024-bit key gives a 128-byte cipher block, which prints as 256 uppercase hex digits.
		assertTrue(hex, hex.matches("[0-9A-F]{256}"));
		assertEquals("hello RSA", RSADecryptor.decrypt(hex, pair.getPrivateKey()));
		// keys given as text are the hex form of the encoded keys
		String byTextKey = RSAEncryptor.encrypt("hello RSA", HexByteUtil.byteToHex(pair.getPublicKey()));
		assertEquals("hello RSA", RSADecryptor.decrypt(byTextKey, HexByteUtil.byteToHex(pair.getPrivateKey())));

		RSAKeyPair other = new RSAKeyPair();
		other.generateKeyPair(1024);
		assertNull(RSADecryptor.decrypt(hex, other.getPrivateKey()));
		// A 256-bit key size is expected to be refused with false, not with an exception.
		assertFalse(new RSAKeyPair().generateKeyPair(256));
	}
}

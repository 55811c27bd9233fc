/*
 * Algorithm names and charset shared by the RSA classes in this package.
 */
package onse.util.security.rsa;

public class RSAUtil {
	protected static final String RSA_KEY_ALGORITHM = "RSA";
	protected static final String RSA_CHARACTER_SET = "UTF-8";
	protected static final String RSA_TRANSFORMATION = "RSA";
}

package unnamed;

/**
 * Thrown when a PKCS#11 library can't be used or holds no token.
 */
public class TokenException extends Exception {

	public TokenException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}

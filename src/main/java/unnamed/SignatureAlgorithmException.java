package unnamed;

/**
 * The key or its provider does not support the chosen signature algorithm.
 */
public class SignatureAlgorithmException extends ApplicationRuntimeException {
	public SignatureAlgorithmException(String message, Throwable cause) {
		super(message, cause);
	}
}

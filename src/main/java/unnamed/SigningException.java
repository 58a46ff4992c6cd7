package unnamed;

/**
 * Signing failed while time-stamping the signature.
 */
public class SigningException extends ApplicationRuntimeException {
	public SigningException(String message, Throwable cause) {
		super(message, cause);
	}
}

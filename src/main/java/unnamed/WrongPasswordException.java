package unnamed;

/**
 * Thrown when a key store or token refuses the password or PIN given.
 */
public class WrongPasswordException extends RuntimeException {

	public WrongPasswordException(Throwable cause) {
		super(cause);
	}
}

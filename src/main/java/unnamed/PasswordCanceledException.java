package unnamed;

/**
 * Thrown from a password callback when the user cancels the password dialog.
 */
public class PasswordCanceledException extends RuntimeException {

	public PasswordCanceledException(String message) {
		super(message);
	}
}

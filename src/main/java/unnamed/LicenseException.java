package unnamed;

/**
 * Thrown when a token refuses to log in because its PIN is locked.
 */
public class LicenseException extends Exception {

	public LicenseException(Throwable cause) {
		super(cause);
	}
}

package unnamed;

/**
 * Outcome of checking an e-mail and licence key pair.
 */
public enum LicenseStatus {
	LICENSE_OK,
	WRONG_LICENSE_DATA
}

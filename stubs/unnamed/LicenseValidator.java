package unnamed;

/**
 * Stands in for the maker's licence authority, which can't be had here: it refuses every key, so
 * the program always runs in demo mode.
 */
public final class LicenseValidator {
	public LicenseStatus validate(String email, String key, int version) {
		return LicenseStatus.WRONG_LICENSE_DATA;
	}
}

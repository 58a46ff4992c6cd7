package unnamed;

import org.icepdf.ri.viewer.LicenseManager;

/**
 * The web variant's licence manager: every check passes, and no dialog is shown.
 */
public final class AlwaysValidLicenseManager implements LicenseManager {
	private static final AlwaysValidLicenseManager INSTANCE = new AlwaysValidLicenseManager();

	private AlwaysValidLicenseManager() {
	}

	public static AlwaysValidLicenseManager getInstance() {
		return INSTANCE;
	}

	public final LicenseResult checkLicense(boolean showDialog) {
		return LicenseResult.LICENSE_OK;
	}
}

/*
 * Singleton that decides whether the application runs licensed or in demo mode. It reads an email
 * and key from license.txt in the application directory, validates them, and can show a modal
 * LicenseDialog prefilled with those values whose outcome may upgrade the result. saveLicense
 * writes the same file and keys that checkLicense reads.
 */
package unnamed;

import java.io.File;
import java.util.Properties;

import org.icepdf.ri.viewer.LicenseManager;
import org.icepdf.ri.viewer.LicenseManager.LicenseResult;

public final class LicenseChecker implements LicenseManager {
	private LicenseValidator validator = new LicenseValidator();
	
	private LicenseChecker() {
	}
	
	private static final LicenseChecker INSTANCE = new LicenseChecker();

	public static LicenseChecker getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts from DEMO_MODE; only a stored pair that validates or an OK from the dialog turns the
	 * result into LICENSE_OK.
	 */
	public final LicenseResult checkLicense(boolean showDialog) {
		LicenseResult result = LicenseResult.DEMO_MODE;
		String email = null;
		String key = null;
		LicenseStatus resultCode = null;
		
		UserPreferences prefs = UserPreferences.getInstance();
		String appDir = prefs.getAppDir();
		File licenseFile = new File(appDir, "license.txt"); //$NON-NLS-1$
		if (licenseFile.exists()) {
			String path = licenseFile.getAbsolutePath();
			Properties properties = PropertiesIO.load(path);
			email = properties.getProperty("email"); //$NON-NLS-1$
			key = properties.getProperty("key"); //$NON-NLS-1$
			// Both values must be non-empty; otherwise resultCode stays null and the dialog opens
			// without the wrong-data warning.
			if ((!StringUtil.isEmpty(email)) && (!StringUtil.isEmpty(key))) {
				resultCode = validate(email, key);
				if (LicenseStatus.LICENSE_OK.equals(resultCode)) {
					result = LicenseResult.LICENSE_OK;
				}
			}
		}
		if (showDialog) {
			LicenseDialog dialog = new LicenseDialog(this, email, key, resultCode);
			// The dialog is modal, so this call returns only after the dialog is hidden.
			dialog.setVisible(true);
			LicenseResult licResult = dialog.getResult();
			// no result is set when the dialog is closed from its title bar
			if (licResult != null && !licResult.equals(LicenseResult.CANCEL) && licResult.equals(LicenseResult.LICENSE_OK)) {
				result = LicenseResult.LICENSE_OK;
			}
		}
		if (!LicenseResult.LICENSE_OK.equals(result)) {
			
		} else {

		}
		return result;
	}

	/**
	 * Overwrites license.txt in the application directory with the given pair, under the keys
	 * checkLicense reads.
	 */
	public static void saveLicense(String email, String key) {
		Properties properties = new Properties();
		properties.put("email", email); //$NON-NLS-1$
		properties.put("key", key); //$NON-NLS-1$
		UserPreferences prefs = UserPreferences.getInstance();
		String appDir = prefs.getAppDir();
		File licenseFile = new File(appDir, "license.txt"); //$NON-NLS-1$
		String path = licenseFile.getAbsolutePath();
		PropertiesIO.store(properties, path);
	}

	public final LicenseStatus validate(String email, String key) {
		UserPreferences.getSchemaVersion();
		UserPreferences.getMajorVersion();
		return this.validator.validate(email, key, 1);
	}
}

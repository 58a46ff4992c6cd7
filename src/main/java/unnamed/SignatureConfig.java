/*
 * Lazily created singleton that reads signing options from UserPreferences into a SignOptions
 * once, at construction, and writes them back in saveSettings. A key is copied only when its
 * stored text is non-empty, so any missing key keeps the default from new SignOptions. getSettings
 * hands out the held object itself, and saveSettings replaces it before writing every field back.
 * The TSA password is stored only while its save flag is true and is removed otherwise.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.core.service.HashAlgorithmEnum;
import com.renrarix.core.service.SignatureAppearanceData;
import com.renrarix.core.service.SignatureAppearanceData.SignatureRenderingModeEnum;

public final class SignatureConfig {
	
	/**
	 * Stays null until the first getInstance call; if the constructor throws, it stays null and
	 * the next call tries again.
	 */
	private static SignatureConfig instance = null;

	private UserPreferences store;

	private SignOptions settings;

	public static SignatureConfig getInstance() {
		if (instance == null)
			instance = new SignatureConfig();
		return instance;
	}

	private SignatureConfig() {
		store = UserPreferences.getInstance();
		// Built in a local and assigned to the field only at the end, so a failed parse never
		// leaves a half-filled instance.
		SignOptions settings = new SignOptions();
		
		if (isPropertySet("signature.reason"))
			settings.reason = getProperty("signature.reason");
		
		if (isPropertySet("signature.location"))
			settings.location = getProperty("signature.location");
		
		if (isPropertySet("signature.contact"))
			settings.contact = getProperty("signature.contact");
		
		// valueOf needs the exact constant name, as saveSettings writes it with name(); any other
		// text throws IllegalArgumentException out of the constructor.
		if (isPropertySet("signature.certificationLevel"))
			settings.certificationLevel = CertificationLevelEnum.valueOf(getProperty("signature.certificationLevel"));
		
		if (isPropertySet("signature.tsaServerUrl"))
			settings.tsaUrl = getProperty("signature.tsaServerUrl");
		
		if (isPropertySet("signature.tsaServerAccount"))
			settings.tsaUsername = getProperty("signature.tsaServerAccount");
		
		if (isPropertySet("signature.tsaServerPassword"))
			settings.tsaPassword = getProperty("signature.tsaServerPassword");
		
		if (isPropertySet("signature.tsaServerSavePassword"))
			settings.tsaSavePassword = getBooleanProperty("signature.tsaServerSavePassword");
		
		if (isPropertySet("signature.tsaServerPolicyOid"))
			settings.tsaRequestPolicy = getProperty("signature.tsaServerPolicyOid");
		
		if (isPropertySet("signature.hashAlgorithm"))
			settings.hashAlgorithm = HashAlgorithmEnum.valueOf(getProperty("signature.hashAlgorithm"));
		
		if (isPropertySet("signature.proxyServerHost"))
			settings.proxyHost = getProperty("signature.proxyServerHost");
		
		// Stored as decimal text, so "3128" reads back as 3128; non-numeric text throws
		// NumberFormatException.
		if (isPropertySet("signature.proxyServerPort"))
			settings.proxyPort = Integer.parseInt(getProperty("signature.proxyServerPort"));
		
		// Appearance keys are written into the object that new SignOptions already holds, so that
		// object must be non-null once any appearance key is set.
		SignatureAppearanceData appearance = settings.appearance;
		
		if (isPropertySet("signatureAppearance.standard.renderingMode"))
			appearance.renderingMode = SignatureRenderingModeEnum.valueOf(getProperty("signatureAppearance.standard.renderingMode"));
		if (isPropertySet("signatureAppearance.standard.graphicFilename"))
			appearance.graphicFilename = getProperty("signatureAppearance.standard.graphicFilename");
		if (isPropertySet("signatureAppearance.standard.showName"))
			appearance.showName = getBooleanProperty("signatureAppearance.standard.showName");
		if (isPropertySet("signatureAppearance.standard.showReason"))
			appearance.showReason = getBooleanProperty("signatureAppearance.standard.showReason");
		if (isPropertySet("signatureAppearance.standard.showLocation"))
			appearance.showLocation = getBooleanProperty("signatureAppearance.standard.showLocation");
		if (isPropertySet("signatureAppearance.standard.showDate"))
			appearance.showDate = getBooleanProperty("signatureAppearance.standard.showDate");
		if (isPropertySet("signatureAppearance.standard.showDistinguishedName"))
			appearance.showDistinguishedName = getBooleanProperty("signatureAppearance.standard.showDistinguishedName");
		if (isPropertySet("signatureAppearance.standard.showLabels"))
			appearance.showLabels = getBooleanProperty("signatureAppearance.standard.showLabels");
		if (isPropertySet("signatureAppearance.standard.showFrame"))
			appearance.showFrame = getBooleanProperty("signatureAppearance.standard.showFrame");
		if (isPropertySet("signatureAppearance.standard.showLogo"))
			appearance.showLogo = getBooleanProperty("signatureAppearance.standard.showLogo");
		if (isPropertySet("signatureAppearance.standard.logoFilename"))
			appearance.logoFilename = getProperty("signatureAppearance.standard.logoFilename");
		
		this.settings = settings;
	}

	public final SignOptions getSettings() {
		return this.settings;
	}

	/**
	 * certificationLevel, hashAlgorithm and, when appearance is present, renderingMode must be
	 * non-null, because their name() is called.
	 */
	public final void saveSettings(SignOptions settings) {
		this.settings = settings;
		store.setProperty("signature.reason", settings.reason);
		store.setProperty("signature.location", settings.location);
		store.setProperty("signature.contact", settings.contact);
		store.setProperty("signature.certificationLevel", settings.certificationLevel.name());
		store.setProperty("signature.tsaServerUrl", settings.tsaUrl);
		store.setProperty("signature.tsaServerAccount", settings.tsaUsername);
		// Removing the key when saving is off means a password kept by an earlier save does not
		// stay on disk.
		if (settings.tsaSavePassword) {
			store.setProperty("signature.tsaServerPassword", settings.tsaPassword);
		} else {
			store.removeProperty("signature.tsaServerPassword");
		}
		store.setBooleanProperty("signature.tsaServerSavePassword", settings.tsaSavePassword);
		store.setProperty("signature.tsaServerPolicyOid", settings.tsaRequestPolicy);
		store.setProperty("signature.hashAlgorithm", settings.hashAlgorithm.name());
		store.setProperty("signature.proxyServerHost", settings.proxyHost);
		// Integer.toString gives the decimal text that the constructor parses back, for example
		// 8080 becomes "8080".
		store.setProperty("signature.proxyServerPort", Integer.toString(settings.proxyPort));
		
		SignatureAppearanceData appearance = settings.appearance;
		// With a null appearance no appearance keys are written, so the values from the last save
		// remain in the store.
		if (appearance != null) {
			store.setProperty("signatureAppearance.standard.renderingMode", appearance.renderingMode.name());
			store.setProperty("signatureAppearance.standard.graphicFilename", appearance.graphicFilename);
			store.setBooleanProperty("signatureAppearance.standard.showName", appearance.showName);
			store.setBooleanProperty("signatureAppearance.standard.showReason", appearance.showReason);
			store.setBooleanProperty("signatureAppearance.standard.showLocation", appearance.showLocation);
			store.setBooleanProperty("signatureAppearance.standard.showDate", appearance.showDate);
			store.setBooleanProperty("signatureAppearance.standard.showDistinguishedName", appearance.showDistinguishedName);
			store.setBooleanProperty("signatureAppearance.standard.showLabels", appearance.showLabels);
			store.setBooleanProperty("signatureAppearance.standard.showFrame", appearance.showFrame);
			store.setBooleanProperty("signatureAppearance.standard.showLogo", appearance.showLogo);
			store.setProperty("signatureAppearance.standard.logoFilename", appearance.logoFilename);
		}
	}

	/**
	 * Returns fresh defaults that ignore stored preferences and leave the singleton's held
	 * settings unchanged.
	 */
	public static SignOptions createDefaultSettings() {
		return new SignOptions();
	}

	private String getProperty(String key) {
		return this.store.getProperty(key);
	}

	private boolean getBooleanProperty(String key) {
		return this.store.getBooleanProperty(key);
	}

	/**
	 * A key saved as an empty string counts as unset, so a tsaServerUrl saved as "" reloads as the
	 * SignOptions default, not as "".
	 */
	private boolean isPropertySet(String key) {
		if (!StringUtil.isEmpty(store.getProperty(key)))
			return true;
		return false;
	}
}

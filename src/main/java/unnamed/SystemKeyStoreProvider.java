package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.util.List;

/**
 * The trusted root certificates of the Java runtime (its cacerts key store).
 */
public final class SystemKeyStoreProvider implements CertificateSource {
	private static SystemKeyStoreProvider instance = null;
	private List certificates;

	private SystemKeyStoreProvider() {}

	public static SystemKeyStoreProvider getInstance() {
		if (instance == null) {
			instance = new SystemKeyStoreProvider();
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List getCertificates() {
		// loaded on the first call and cached
		if (certificates == null) {
			File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
			certificates = KeyStoreHelper.extractCertificates(new KeyStoreHelper().loadKeyStore(cacerts, KeyStoreTypeEnum.JKS, null));
		}
		return certificates;
	}
}

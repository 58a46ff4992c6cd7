package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;

import java.util.List;

/**
 * The key store for Windows Root authorities.
 */
public final class WindowsRootKeyStore implements CertificateSource {
	private static WindowsRootKeyStore instance = null;
	private List certificates;
	private KeyStoreHelper loader = new KeyStoreHelper();
	
	/**
	 * Constructs the Windows root CA registry.
	 */
	private WindowsRootKeyStore() {}
	
	/**
	 * Return an instance of the Windows Root CA repository.
	 * @return Windows Root CA repository
	 */
	public static WindowsRootKeyStore getInstance() {
		if (instance == null) {
			instance = new WindowsRootKeyStore();
		}
		return instance;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List getCertificates() {
		// Loaded on the first call and cached, so later changes to the store are not seen. A null
		// result would be reloaded on the next call.
		if (certificates == null) {
			certificates = KeyStoreHelper.extractCertificates(loader.getKeyStore(KeyStoreTypeEnum.WINDOWS_ROOT));
		} 
		return certificates;
	}

	
}

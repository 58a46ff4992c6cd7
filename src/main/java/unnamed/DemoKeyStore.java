package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore;
import com.renrarix.gui.common.keystore.UserKeyStoreTypeEnum;

import java.security.KeyStore;

/**
 * The demo key store: a self-signed demo certificate shipped with the program, opened without a
 * password prompt.
 */
public final class DemoKeyStore extends AbstractUserKeyStore {
	private static final String PASSWORD = "demo123";
	private static DemoKeyStore instance = null;

	private DemoKeyStore() {
		super();
	}

	/**
	 * Create and/or return the instance of the key store.
	 *
	 * @return the singleton instance
	 */
	public static DemoKeyStore getInstance() {
		if (instance == null) {
			instance = new DemoKeyStore();
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final KeyStoreStatusResult loadStore() {
		KeyStore keyStore = keyStoreHelper.loadKeyStore(
				DemoKeyStore.class.getResourceAsStream("/com/renrarix/gui/common/digi/demo.p12"),
				KeyStoreTypeEnum.PKCS12, PASSWORD);
		return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADED, KeyStoreHelper.extractEntries(keyStore, PASSWORD));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getLabel() {
		return Messages.getString("digiSigner.dialog.signPdf.common.demoKeyStore.label");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final String getFileName() {
		return Integer.toString(Math.abs(computeHash(UserKeyStoreTypeEnum.DEMO.toString())));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void enable() {
		// KeyStoreManager reads this flag when it is built and in getKeyStoreTypes.
		appSettings.setProperty("keyStore.demoKeyStoreRemoved", "false");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void disable() {
		appSettings.setProperty("keyStore.demoKeyStoreRemoved", "true");
	}
}

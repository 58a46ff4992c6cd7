package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore.KeyStoreStatusEnum;

/**
 * The pre-defined Windows "MY" certificate store.
 */
public final class WindowsMyKeyStore extends AbstractUserKeyStore {
    /**
     * This is the one shared instance; enable and disable only toggle a preference on it.
     */
    private static WindowsMyKeyStore instance = null;

    /**
     * Construct the Windows "MY" key store.
     */
    private WindowsMyKeyStore() {
    	super();
    }

	/**
     * Create and/or return the instance of the key store.
     *
     * @return the singleton instance
     */
    public static WindowsMyKeyStore getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new WindowsMyKeyStore();
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean isNotLoaded() {
        // Only statuses other than NOT_LOADED and LOADED make this return false.
        if (this.loadStatus == KeyStoreStatusEnum.NOT_LOADED || this.loadStatus == KeyStoreStatusEnum.LOADED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final KeyStoreStatusResult loadStore() {
        // The private key entries come from the inherited keyStoreHelper, and the load is always
        // reported as LOADED.
        return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADED, this.keyStoreHelper.getWindowsMyEntries());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getLabel() {
        return Messages.getString("digiSigner.dialog.signPdf.common.winKeyStore.label");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getFileName() {
    	// The name is derived from a fixed enum constant, so it is the same on every run.
        return Integer.toString(Math.abs(computeHash(KeyStoreTypeEnum.WINDOWS_MY.toString())));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void enable() {
    	// KeyStoreManager reads this flag only when it is built and in getKeyStoreTypes.
    	appSettings.setProperty("keyStore.windowsMyKeyStoreRemoved", "false");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void disable() {
    	appSettings.setProperty("keyStore.windowsMyKeyStoreRemoved", "true");
    }

    
    // Standard Object methods to implement

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is constant, which agrees with equals treating all instances as equal.
        result = prime * result + KeyStoreTypeEnum.WINDOWS_MY.toString().hashCode();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        // Any two instances of this class are equal.
        return true;
    }


}

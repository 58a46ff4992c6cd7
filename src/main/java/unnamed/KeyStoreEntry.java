package unnamed;

import java.security.Provider;
import java.util.List;

/**
 * The generic key store interface. The key store is backed up by a key store
 * provider and includes content loading methods and key/data sources.
 */
public interface KeyStoreEntry extends CertificateSource {

	/**
	 * Return all entries found in the key store.
	 *
	 * @return the entries found in the key store
	 */
	List getEntries();

	/**
	 * Explicit call to refresh the key store content.
	 */
	void refresh();

	/**
	 * Return the key store provider.
	 *
	 * @return the key store provider if loaded or null otherwise
	 */
    Provider getProvider();

    /**
     * Return a label describing this key store.
     *
     * @return a label describing this key store
     */
	String getLabel();

	/**
	 * Enable the key store so that its configuration is persisted for
	 * future runs of the application.
	 */
	void enable();

	/**
	 * Disable the key store so that its configuration is no longer
	 * persisted for future runs of the application.
	 */
	void disable();
}

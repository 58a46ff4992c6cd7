package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore.KeyStoreStatusEnum;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The token key store, represents a custom key stores using a hardware token
 * provider (PKCS#11).
 * <p>
 * This key store is not supported on Windows x64 architectures.
 */
public class TokenKeyStore extends AbstractUserKeyStore {
    private static final Logger logger = Logger.getLogger(TokenKeyStore.class.toString());

    /**
     * loadProvider is called on every login attempt, so each retry works with a fresh provider.
     */
    private ProviderLoader loader = new ProviderLoader();
    private String tokenName = null;
    private File libraryFile = null;
    private Provider provider = null;

    /**
     * Construct a new token key store.
     *
     * @param order       the position in the list of key stores
     * @param tokenName     the name of the token
     * @param libraryFile the custom PKCS#11 library
     */
    public TokenKeyStore(int order, String tokenName, File libraryFile) {
    	super();
    	// priority also serves as the configuration id, the N in "keyStore.*.N".
    	this.priority = order;
        this.tokenName = tokenName;
        this.libraryFile = libraryFile;
    }

    /**
     * Construct a new token key store.
     *
     * @param tokenName     the name of the token
     * @param libraryFile the custom PKCS#11 library
     */
    public TokenKeyStore(String tokenName, File libraryFile) {
    	// priority keeps its default here until enable assigns an id.
    	super();
        this.tokenName = tokenName;
        this.libraryFile = libraryFile;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final Provider getProvider() {
    	return provider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected final boolean isNotLoaded() {
        // Only statuses other than NOT_LOADED and LOADED, such as LOADING_FAILED, make this return
        // false.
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
        // try to read the library file
        // if the file is not accessible, display error and quit
        if (!libraryFile.exists()) {
            // the library file does not exists
            Messages.showDialog(null, "digiSigner.dialog.error.title",
                    "digiSigner.dialog.openKeyStore.token.libraryFileNotFoundError.msg",
                    new String[] {
                            tokenName,
                            libraryFile.getPath()
                    });
            // A missing library fails at once, before any PIN is asked for.
            return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
        }

        // One handler serves all attempts; each attempt opens a new password dialog.
        PasswordCallbackHandler callbackHandler = new PasswordCallbackHandler(null, tokenName);
        // Counts wrong passwords. Failures at 0 and 1 retry and the third stops, giving 3
        // attempts, which matches the "3" in the final message.
        int tries = 0;
        while (true) {
	        try {
	            // The library hash makes the provider name unique per library, e.g. token "eToken"
	            // with hash 12345 gives "eToken_12345".
	            String uniqueTokenName = this.tokenName + "_" + Math.abs(libraryFile.hashCode());
	            Provider tokenProvider = loader.loadProvider(uniqueTokenName, libraryFile);
	            // if we get here the PKCS#11 library is accessible and we can read all entries from it
	            List entries = loader.loadEntries(callbackHandler, tokenProvider);
	            // The provider is stored only after the entries load; on any failure the field
	            // keeps its previous value.
	            provider = tokenProvider;
	            
	            // add the provider to the security provider list,
	            // replacing a provider previously registered under the same name
	            Security.removeProvider(provider.getName());
	            Security.addProvider(provider);
	            
	            return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADED, entries);
	        } catch (TokenException ex) {
	        	// Logged only at FINE and shown to no one; the status returns to NOT_LOADED.
	        	logger.log(Level.FINE, ex.getMessage(), ex);
	            // update the status and quit, do not attempt to force loading again
	        	return new KeyStoreStatusResult(KeyStoreStatusEnum.NOT_LOADED);
	        } catch (WrongPasswordException ex) {
	            // we can try 2 more times to log-in with the current provider instance
	            if (tries < 2) {
	                // display information about wrong PIN and allow for another try
	                ErrorDialogs.showError(ex,
	                        /*no parent*/null,
	                        "digiSigner.dialog.openKeyStore.wrongPasswordError.msg");
	                // Loop again with a new provider and a new password dialog.
	                tries ++;
	                // next try
	                continue;
	            } else {
	                // display information about last try for input and stop
	                ErrorDialogs.showError(ex,
	                        /*no parent*/null,
	                        "digiSigner.dialog.openKeyStore.wrongPasswordTooOftError.msg",
	                        new String[] { Integer.toString(3) });
	                return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
	            }
	        } catch (LicenseException ex) {
	        	// the token is locked
	        	ErrorDialogs.showError(ex,
	        			null,
	        			"digiSigner.dialog.openKeyStore.tokenLockedError.msg",
	        			new String[] { tokenName } );
	          	// A locked token is not retried.
	          	return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
	        } catch (PasswordCanceledException ex) {
	        	// the user has canceled the password dialog
	        	// update the status and quit, do not attempt to force loading again
	        	return new KeyStoreStatusResult(KeyStoreStatusEnum.LOADING_FAILED);
	        }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public final String getLabel() {
    	return Messages.format("digiSigner.dialog.signPdf.common.tokenKeyStore.label", tokenName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected final String getFileName() {
        // The name comes from the absolute library path, so the same library always gives the same
        // name.
        return Integer.toString(Math.abs(computeHash(libraryFile.getAbsolutePath())));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public final void enable() {
    	// get a new ID for this key store
    	this.priority = appSettings.nextKeyStoreId();

    	// write properties for this entry
    	appSettings.setProperty("keyStore.id." + this.priority, Integer.toString(priority));
    	// The type is stored as the enum name, because loadConfiguredKeyStores parses it with
    	// KeyStoreTypeEnum.valueOf.
    	appSettings.setProperty("keyStore.type." + this.priority, KeyStoreTypeEnum.PKCS11.name());
    	appSettings.setProperty("keyStore.tokenName." + this.priority, tokenName);
    	appSettings.setProperty("keyStore.libraryFile." + this.priority, libraryFile.getAbsolutePath());
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void disable() {
    	// clear properties for this key store
    	appSettings.removeProperty("keyStore.id." + this.priority);
    	// These must be the same four keys that enable wrote, under the current priority.
    	appSettings.removeProperty("keyStore.type." + this.priority);
    	appSettings.removeProperty("keyStore.tokenName." + this.priority);
    	appSettings.removeProperty("keyStore.libraryFile." + this.priority);
    }

    // Standard Object methods to implement

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality use the library file only. Two tokens that share a library are equal,
        // whatever their names.
        result = prime * result + ((libraryFile == null) ? 0 : libraryFile.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final TokenKeyStore other = (TokenKeyStore) obj;
        if (libraryFile == null) {
            if (other.libraryFile != null) {
                return false;
            }
        } else if (!libraryFile.equals(other.libraryFile)) {
            return false;
        }

        return true;
    }

}

package unnamed;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.util.List;

import javax.security.auth.callback.CallbackHandler;

/**
 * Configures the SunPKCS11 provider for a PKCS#11 library and logs in to its token.
 */
public class ProviderLoader {

	/**
	 * Configure a new SunPKCS11 provider for the library; the token of its first slot is used.
	 *
	 * @param name the provider name
	 * @param libraryFile the PKCS#11 library
	 * @return the provider, not yet added to the security providers
	 * @throws TokenException when the library can't be used or holds no token
	 */
	public Provider loadProvider(String name, File libraryFile) throws TokenException {
		try {
			Provider provider = Security.getProvider("SunPKCS11")
					.configure("--name=\"" + name + "\"\nlibrary=" + libraryFile.getAbsolutePath());
			// fails when no token is present
			KeyStore.getInstance("PKCS11", provider);
			return provider;
		} catch (RuntimeException | KeyStoreException e) {
			throw new TokenException(e);
		}
	}

	/**
	 * Log in to the token, asking the handler for the PIN, and return its private key entries.
	 *
	 * @throws WrongPasswordException when the PIN is wrong
	 * @throws LicenseException when the PIN is locked
	 * @throws PasswordCanceledException when the user cancels the PIN dialog
	 */
	public List loadEntries(CallbackHandler callbackHandler, Provider provider) throws LicenseException {
		try {
			KeyStore keyStore = KeyStore.Builder.newInstance("PKCS11", provider,
					new KeyStore.CallbackHandlerProtection(callbackHandler)).getKeyStore();
			return KeyStoreHelper.extractEntries(keyStore, null);
		} catch (KeyStoreException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				String message = String.valueOf(t.getMessage());
				if (t instanceof PasswordCanceledException) {
					throw (PasswordCanceledException) t;
				} else if (message.contains("CKR_PIN_INCORRECT")) {
					throw new WrongPasswordException(e);
				} else if (message.contains("CKR_PIN_LOCKED")) {
					throw new LicenseException(e);
				}
			}
			throw new ApplicationRuntimeException(e);
		}
	}
}

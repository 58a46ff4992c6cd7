package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads key stores of the types of {@link KeyStoreTypeEnum}, reads their private key entries and
 * certificates, and saves certificates to a backup key store.
 */
public class KeyStoreHelper {

	/**
	 * Load a key store file; a null password skips the integrity check.
	 *
	 * @throws WrongPasswordException when the password is wrong
	 */
	public KeyStore loadKeyStore(File file, KeyStoreTypeEnum type, String password) {
		try (InputStream in = new FileInputStream(file)) {
			return loadKeyStore(in, type, password);
		} catch (IOException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Load a key store from a stream, or an empty or system key store when the stream is null.
	 *
	 * @throws WrongPasswordException when the password is wrong
	 */
	public KeyStore loadKeyStore(InputStream in, KeyStoreTypeEnum type, String password) {
		try {
			KeyStore keyStore = KeyStore.getInstance(type.toString());
			keyStore.load(in, password == null ? null : password.toCharArray());
			return keyStore;
		} catch (IOException e) {
			if (e.getCause() instanceof UnrecoverableKeyException) {
				throw new WrongPasswordException(e);
			}
			throw new ApplicationRuntimeException(e);
		} catch (GeneralSecurityException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Load a key store file and return its private key entries.
	 *
	 * @throws WrongPasswordException when the password is wrong
	 */
	public List load(File file, KeyStoreTypeEnum type, String password) {
		return extractEntries(loadKeyStore(file, type, password), password);
	}

	/**
	 * Return the Windows key store (or other system key store) of the given type.
	 */
	public KeyStore getKeyStore(KeyStoreTypeEnum type) {
		return loadKeyStore((InputStream) null, type, null);
	}

	/**
	 * Return the private key entries of the Windows "MY" store.
	 */
	public List getWindowsMyEntries() {
		return extractEntries(getKeyStore(KeyStoreTypeEnum.WINDOWS_MY), null);
	}

	/**
	 * Save the certificates into a new key store file.
	 */
	public void saveKeyStore(List certificates, File file, KeyStoreTypeEnum type, String password)
			throws GeneralSecurityException, IOException {
		KeyStore keyStore = getKeyStore(type);
		for (int i = 0; i < certificates.size(); i++) {
			keyStore.setCertificateEntry("certificate" + i, (Certificate) certificates.get(i));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			keyStore.store(out, password.toCharArray());
		}
	}

	/**
	 * Return the certificates of all entries of a key store.
	 */
	public static List extractCertificates(KeyStore keyStore) {
		try {
			List certificates = new ArrayList();
			for (String alias : Collections.list(keyStore.aliases())) {
				certificates.add(keyStore.getCertificate(alias));
			}
			return certificates;
		} catch (GeneralSecurityException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Return the private key entries of a key store, with their certificate chains.
	 */
	static List extractEntries(KeyStore keyStore, String password) {
		try {
			List entries = new ArrayList();
			for (String alias : Collections.list(keyStore.aliases())) {
				if (keyStore.isKeyEntry(alias)) {
					PrivateKey key = (PrivateKey) keyStore.getKey(alias, password == null ? null : password.toCharArray());
					entries.add(new KeyStore.PrivateKeyEntry(key, keyStore.getCertificateChain(alias)));
				}
			}
			return entries;
		} catch (GeneralSecurityException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
}

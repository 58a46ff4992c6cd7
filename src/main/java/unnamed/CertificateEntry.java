package unnamed;

import java.security.KeyStore;

/**
 * One certificate of a key store as listed in the signing dialog: the store, the private key
 * entry and the certificate's details.
 */
final class CertificateEntry {
	KeyStoreEntry localKeyStore;
	KeyStore.PrivateKeyEntry privateKeyEntry;
	LicenseInfo certificateInfo;

	CertificateEntry(KeyStoreEntry localKeyStore, KeyStore.PrivateKeyEntry privateKeyEntry, LicenseInfo certificateInfo) {
		this.localKeyStore = localKeyStore;
		this.privateKeyEntry = privateKeyEntry;
		this.certificateInfo = certificateInfo;
	}
}

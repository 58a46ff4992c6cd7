package unnamed;

import java.util.List;

/**
 * A key store entry with the private key entries loaded from it (null when loading failed).
 */
final class SignerEntry {
	KeyStoreEntry keyStoreEntry;
	List entries;

	SignerEntry(KeyStoreEntry keyStoreEntry, List entries) {
		this.keyStoreEntry = keyStoreEntry;
		this.entries = entries;
	}
}

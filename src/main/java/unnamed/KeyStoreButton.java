package unnamed;

import javax.swing.JButton;

/**
 * A button acting on a whole key store (log in / refresh, remove).
 */
final class KeyStoreButton extends JButton {
	private KeyStoreEntry entry;

	KeyStoreButton(String label) {
		super(label);
	}

	void setEntry(KeyStoreEntry entry) {
		this.entry = entry;
	}

	KeyStoreEntry getKeyStoreEntry() {
		return entry;
	}
}

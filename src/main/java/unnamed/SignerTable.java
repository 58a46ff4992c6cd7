package unnamed;

import javax.swing.ButtonGroup;

/**
 * The signing dialog's certificate model: one group over the certificates of all key stores, so
 * at most one is selected. It starts with an empty certificate table of its own.
 */
final class SignerTable extends ButtonGroup {
	KeyStoreSource keyStoreSource = new KeyStoreSource(null, this, null, false);
}

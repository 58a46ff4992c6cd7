package unnamed;

import java.security.KeyStore;
import java.text.DateFormat;

import javax.swing.JRadioButton;

/**
 * A selectable certificate in the signing dialog; the dialog's certificate group holds its model.
 */
final class CertificateItem extends JRadioButton {
	private CertificateEntry entry;

	CertificateItem(CertificateEntry entry) {
		super(Messages.format("digiSigner.dialog.signPdf.common.certificate.label", entry.certificateInfo.subjectName,
				DateFormat.getDateInstance().format(entry.certificateInfo.certificate.getNotAfter())));
		this.entry = entry;
	}

	KeyStoreEntry getKeyStoreEntry() {
		return entry.localKeyStore;
	}

	KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
		return entry.privateKeyEntry;
	}
}

/*
 * Shows a bold label with the local key store's name above a scrollable table holding one
 * certificate entry per private key entry. The constructor and setCertificates both build entries
 * through createEntries, which asks the owner's certificateVerifier for each certificate's
 * details. The table is bound to the owner's controller before every reload. setCertificates
 * unbinds it, swaps the entries and binds it again, while unregister only releases the binding.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

final class CertificateListPanel extends JPanel {
	
	private SignatureDialog owner;
	private KeyStoreSource certificateTable;

	/**
	 * privateKeyEntries must hold KeyStore.PrivateKeyEntry objects whose certificates are
	 * X509Certificate, or createEntries throws ClassCastException.
	 */
	public CertificateListPanel(SignatureDialog owner, KeyStoreEntry localKeyStore, List privateKeyEntries) {
		this.owner = owner;
		super.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		super.setAlignmentX(LEFT_ALIGNMENT);
		// Without private key entries the table gets null entries, not an empty list.
		List certificateEntries = null;
		if (privateKeyEntries != null)
			certificateEntries = createEntries(localKeyStore, privateKeyEntries);
		this.certificateTable = new KeyStoreSource(certificateEntries, owner.certificateGroup, owner.owner, true);
		JScrollPane scrollPane = new JScrollPane(this.certificateTable);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		String label = "<html><b>" + localKeyStore.getLabel() + "</b></html>";
		JLabel certificateLabel = new JLabel(label, SwingConstants.LEFT);
		certificateLabel.setAlignmentX(LEFT_ALIGNMENT);
		certificateLabel.setLabelFor(this.certificateTable);
		// The login and remove buttons both act on the local key store entry itself, not on a
		// selected certificate.
		this.certificateTable.getLoginButton().setEntry(localKeyStore);
		this.certificateTable.getRemoveButton().setEntry(localKeyStore);
		// Binding comes before reload, the same order setCertificates keeps.
		this.owner.controller.bindKeyStoreSource(this.certificateTable);
		this.certificateTable.reload();
		this.add(certificateLabel);
		this.add(Box.createVerticalStrut(5));
		this.add(scrollPane);
		this.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
	}

	public final KeyStoreSource getCertificateTable() {
		return this.certificateTable;
	}

	/**
	 * The label keeps the name of the key store given to the constructor; only the table's entries
	 * and the entry used by createEntries change here.
	 */
	public final void setCertificates(KeyStoreEntry localKeyStore, List privateKeyEntries) {
		List certificateEntries = null;
		if (privateKeyEntries != null)
			certificateEntries = this.createEntries(localKeyStore, privateKeyEntries);
		// The table is unbound while setEntries runs and bound again before reload, so the
		// controller never holds it during the swap.
		this.owner.controller.unbindKeyStoreSource(this.certificateTable);
		this.certificateTable.setEntries(certificateEntries);
		this.owner.controller.bindKeyStoreSource(this.certificateTable);
		this.certificateTable.reload();
	}

	/**
	 * Releases the binding made by the constructor or by the latest setCertificates call.
	 */
	public final void unregister() {
		this.owner.controller.unbindKeyStoreSource(this.certificateTable);
	}

	/**
	 * Builds one CertificateEntry per private key entry, in list order, each tied to the local key
	 * store and its certificate info.
	 */
	private List createEntries(KeyStoreEntry localKeyStore, List privateKeyEntries) {
		ArrayList<CertificateEntry> entries = new ArrayList<CertificateEntry>();
		Iterator iterator = privateKeyEntries.iterator();
		while (iterator.hasNext()) {
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) iterator.next();
			X509Certificate certificate = (X509Certificate) privateKeyEntry.getCertificate();
			// Each certificate is looked up separately, so a list of three entries makes three
			// getCertificateData calls, in list order.
			LicenseInfo certificateInfo = this.owner.certificateVerifier.getCertificateData(certificate);
			entries.add(new CertificateEntry(localKeyStore, privateKeyEntry, certificateInfo));
		}
		return entries;
	}

}

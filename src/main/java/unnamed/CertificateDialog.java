/*
 * Fills a read-only table with a certificate's details and titles the dialog with the subject name
 * from the LicenseInfo. Each row puts a bundle label beside a 40-column text field. The Close
 * button and the ESC key share one CloseDialogListener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Shows the details of a signer's certificate: subject, issuer, serial number, validity and key
 * usage. Close and the ESC key close it.
 */
final class CertificateDialog extends JDialog {

	/** The key usage bits of RFC 5280, in the order of X509Certificate.getKeyUsage(). */
	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	CertificateDialog(JFrame owner, LicenseInfo info) {
		super(owner, Messages.format("digiSigner.dialog.certificate.title", info.subjectName), true);
		X509Certificate cert = info.certificate;
		SimpleDateFormat format = new SimpleDateFormat(Messages.getString("digiSigner.dialog.signatureData.date.format"));
		StringBuilder usage = new StringBuilder();
		// getKeyUsage returns null when the certificate has no key usage extension, and the loop
		// then leaves the usage text empty.
		boolean[] bits = cert.getKeyUsage();
		for (int i = 0; bits != null && i < bits.length; i++) {
			if (bits[i]) {
				// Set bits are joined with commas in bit order, so bits 0 and 5 give
				// "digitalSignature, keyCertSign".
				usage.append(usage.length() > 0 ? ", " : "").append(KEY_USAGES[i]);
			}
		}
		// The first entry of each row completes the label key, so "issuedTo" reads
		// "digiSigner.dialog.certificate.issuedTo.label". The serial number is shown in hex, so
		// 255 appears as "ff".
		String[][] rows = {
				{ "issuedTo", cert.getSubjectX500Principal().getName() },
				{ "issuedBy", cert.getIssuerX500Principal().getName() },
				{ "serialNumber", cert.getSerialNumber().toString(16) },
				{ "validFrom", format.format(cert.getNotBefore()) },
				{ "validTo", format.format(cert.getNotAfter()) },
				{ "keyUsage", usage.toString() } };
		JPanel grid = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(0, 0, 10, 10);
		for (int i = 0; i < rows.length; i++) {
			// Only gridy is set and gridx stays RELATIVE, so each label and its field share a row,
			// with the label right-aligned and the field left-aligned.
			g.gridy = i;
			g.anchor = GridBagConstraints.EAST;
			grid.add(new JLabel(Messages.getString("digiSigner.dialog.certificate." + rows[i][0] + ".label")), g);
			// A non-editable field still lets the user select and copy the value.
			JTextField field = new JTextField(rows[i][1], 40);
			field.setEditable(false);
			g.anchor = GridBagConstraints.WEST;
			grid.add(field, g);
		}
		grid.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 5));

		CloseDialogListener close = new CloseDialogListener(this);
		JButton closeButton = new JButton(Messages.getString("digiSigner.button.close.label"));
		closeButton.addActionListener(close);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(closeButton);
		// ESC is bound on the root pane for as long as the window has focus, and it reaches the
		// same listener as Close.
		getRootPane().registerKeyboardAction(close, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setResizable(false);
		pack();
		setLocationRelativeTo(owner);
	}
}

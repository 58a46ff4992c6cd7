/*
 * Asks for a PKCS#11 token's name and the path of its library file, stacking the labels, the two
 * fields and a Browse button in one column as the content of the OkCancelDialog; the getters read
 * the typed values back.
 */
package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal prompt for a PKCS#11 token: its name and its library file, typed or chosen.
 */
final class AddTokenKeyStoreDialog extends OkCancelDialog {
	private JTextField tokenNameField = new JTextField(20);
	private JTextField libraryField = new JTextField(30);

	AddTokenKeyStoreDialog(JFrame owner) {
		super(owner, Messages.getString("digiSigner.dialog.addTokenKeyStore.title"));
		JButton browseButton = new JButton(Messages.getString("digiSigner.dialog.addTokenKeyStore.browse.button"));
		// Browse copies the chosen file's absolute path into the library field, and cancelling the
		// chooser leaves the typed text as it was.
		browseButton.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				libraryField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(Messages.getString("digiSigner.dialog.addTokenKeyStore.tokenName.label")));
		panel.add(tokenNameField);
		panel.add(new JLabel(Messages.getString("digiSigner.dialog.addTokenKeyStore.libraryFile.label")));
		panel.add(libraryField);
		panel.add(browseButton);
		setContent(panel);
	}

	/**
	 * Surrounding spaces are dropped, so "  token1 " returns "token1".
	 */
	String getTokenName() {
		return tokenNameField.getText().trim();
	}

	/**
	 * The trimmed text is used as the path as typed, so an empty field yields a File with an empty
	 * path.
	 */
	File getLibraryFile() {
		return new File(libraryField.getText().trim());
	}
}

/*
 * OK-button handler for PasswordDialog: with a non-empty password it hides and disposes the dialog
 * without touching cancelled; with an empty field nothing happens and the prompt stays open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class PasswordOkListener implements ActionListener {

	private JButton button;
	private PasswordDialog dialog;

	PasswordOkListener(PasswordDialog dialog, JButton okButton) {
		this.dialog = dialog;
		this.button = okButton;
	}

	public final void actionPerformed(ActionEvent e) {
		if ((e.getSource() == this.button) && (this.dialog.passwordField.getPassword().length > 0)) {
			this.dialog.setVisible(false);
			this.dialog.dispose();
		}
	}
	
}

/*
 * Closes the password dialog when Enter is pressed in its password field, but only if the field is
 * non-empty; cancelled is left unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordEnterListener implements ActionListener {
	
	private PasswordDialog dialog;

	PasswordEnterListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if ((e.getSource() == this.dialog.passwordField) && (this.dialog.passwordField.getPassword().length > 0)) {
			this.dialog.setVisible(false);
			this.dialog.dispose();
		}
	}
	
}

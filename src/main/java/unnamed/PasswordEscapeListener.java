/*
 * Escape handler for PasswordDialog that hides it, marks it cancelled and disposes it, just as the
 * Cancel button does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordEscapeListener implements ActionListener {
	
	private PasswordDialog dialog;

	PasswordEscapeListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.setVisible(false);
		this.dialog.cancelled = true;
		this.dialog.dispose();
	}
	
}

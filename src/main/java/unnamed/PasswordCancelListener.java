/*
 * Cancel-button handler for PasswordDialog: hides the dialog, sets its cancelled flag so
 * isCancelled reports true, and disposes it; events from other sources are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class PasswordCancelListener implements ActionListener {

	private JButton button;
	private PasswordDialog dialog;

	PasswordCancelListener(PasswordDialog dialog, JButton cancelButton) {
		this.dialog = dialog;
		this.button = cancelButton;
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.button) {
			this.dialog.setVisible(false);
			this.dialog.cancelled = true;
			this.dialog.dispose();
		}
	}
	
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes a dialog: its Close button, or the ESC key on its root pane.
 */
final class CloseDialogListener implements ActionListener {

	private JDialog dialog;

	CloseDialogListener(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}

/*
 * Forwards an Enter key action to the license dialog's submit, which validates the entered data.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterKeyListener2 implements ActionListener {
	
	private LicenseDialog dialog;

	EnterKeyListener2(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.submit();
	}
}

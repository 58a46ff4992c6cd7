/*
 * Handles Escape in the license dialog: records CANCEL as its result, hides it so the modal wait
 * ends, then disposes it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.icepdf.ri.viewer.LicenseManager.LicenseResult;

final class EscapeKeyListener2 implements ActionListener {
	
	private LicenseDialog dialog;

	EscapeKeyListener2(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.result = LicenseResult.CANCEL;
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}

/*
 * Runnable queued by the license dialog's Cancel button that records CANCEL as the dialog's
 * result, then hides and disposes it.
 */
package unnamed;

import org.icepdf.ri.viewer.LicenseManager.LicenseResult;

final class CancelTask implements Runnable {

	private LicenseDialog dialog;

	CancelTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		this.dialog.result = LicenseResult.CANCEL;
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
	
}

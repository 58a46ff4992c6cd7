/*
 * Runnable queued when OK is pressed that calls the license dialog's submit.
 */
package unnamed;

final class SubmitTask implements Runnable {

	private LicenseDialog dialog;

	SubmitTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		this.dialog.submit();
	}
	
}

/*
 * Restores the viewer's sign buttons, shows the signature page again, then hides and disposes the
 * signature dialog, ending this signing session.
 */
package unnamed;

/**
 * Closes the signature dialog.
 */
final class CancelSignTask implements Runnable
{
	private SignPdfController controller;


	CancelSignTask(SignPdfController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.viewer.resetSignButtons();
		controller.viewer.showSignaturePage(controller.pageNumber);
		controller.dialog.setVisible(false);
		controller.dialog.dispose();
	}
}

/*
 * Opens the signing dialog for the given viewer; itemStateChanged queues it once the standard sign
 * button is pressed.
 */
package unnamed;

final class OpenSignDialogTask implements Runnable
{
	private SigningViewerController controller;
	
	OpenSignDialogTask(SigningViewerController controller)
	{
		this.controller = controller;	
	}
	
	@Override
	public final void run()
	{
		new SignPdfController( this.controller ).openSignDialog();
	}
}

/*
 * Shows the dialog telling the user that a certified document cannot be signed;
 * SigningViewerController.isSigningAllowed queues it on the event thread.
 */
package unnamed;

final class CertifiedWarningTask implements Runnable
{
	private SigningViewerController controller;
	
	CertifiedWarningTask(SigningViewerController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void run()
	{
	    Messages.showDialog( 
	    		controller.getViewerFrame(),
				"digiSigner.dialog.documentCertified.title",
				"digiSigner.dialog.documentCertified.cantBeSigned.msg" );
	}
}

/*
 * Opens the signing dialog for the controller held by the SignActionListener that queued this
 * task.
 */
package unnamed;

final class SignActionTask implements Runnable
{
	private SignActionListener parent;

	SignActionTask(SignActionListener parent)
	{
		this.parent = parent;	
	}
	
	@Override
	public final void run()
	{
		SignPdfController signController = new SignPdfController( parent.controller );
		signController.openSignDialog();
	}
}

/*
 * Handles the standard signature menu item: when signing is allowed, it queues a SignActionTask
 * that opens the signing dialog on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class SignActionListener implements ActionListener
{
	final SigningViewerController controller;

	SignActionListener(SigningViewerController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// A refusal needs only a return, because isSigningAllowed queues the warning itself.
		if ( !this.controller.isSigningAllowed() )
			return;
				
		SwingUtilities.invokeLater( new SignActionTask( this ) );
    }
}

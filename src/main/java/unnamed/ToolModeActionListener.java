/*
 * Switches the viewer to the signature field tool when the advanced signature menu item fires,
 * unless the document's certification forbids signing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolModeActionListener implements ActionListener
{
	private SigningViewerController controller;

	ToolModeActionListener(SigningViewerController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		if ( !controller.isSigningAllowed() )
			return;
				
		// signature field tool
		controller.setDocumentToolMode( 1001 );
    }
}

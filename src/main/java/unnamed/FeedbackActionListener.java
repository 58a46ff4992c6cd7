/*
 * Opens a new message in the desktop mail client, addressed by the feedback URI from the message
 * resources, when the feedback menu item fires.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

final class FeedbackActionListener implements ActionListener
{
	FeedbackActionListener(SigningViewerController controller)
	{
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		String url = Messages.getString( "digiSigner.menu.help.feedback.url" );
    	// Any failure, such as a malformed URI or a desktop without mail support, is caught and
    	// ignored, and the click then does nothing.
    	try
    	{
            Desktop.getDesktop().mail( new URI( url ) );
    	}
    	catch (Exception e) {}
    }
}

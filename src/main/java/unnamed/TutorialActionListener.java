/*
 * Opens the tutorial page in a browser when its help menu item fires, taking the address from the
 * message resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TutorialActionListener implements ActionListener
{
	TutorialActionListener(SigningViewerController controller)
	{
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		BrowserLauncher.open( Messages.getString( "digiSigner.menu.help.tutorial.url" ) );
    }
}

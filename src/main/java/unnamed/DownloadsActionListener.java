/*
 * Opens the downloads page in a browser when its help menu item fires, reading the address from
 * the message resources on each click.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownloadsActionListener implements ActionListener
{
	DownloadsActionListener(SigningViewerController controller)
	{
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		BrowserLauncher.open( Messages.getString( "digiSigner.menu.help.downloads.url" ) );
    }
}

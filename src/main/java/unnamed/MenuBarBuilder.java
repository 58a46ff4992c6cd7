/*
 * Makes the help menu built by the superclass end with a licence item, whose action is attached
 * through the viewer controller.
 */
package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.icepdf.ri.common.SwingController;

/**
 * The signer's view builder: its help menu also has the licence item, handled by
 * LicenseMenuHandler.
 */
public class MenuBarBuilder extends SigningViewBuilder
{
	public MenuBarBuilder( SwingController controller, int documentViewType, int zoomPercent )
	{
		super( controller, documentViewType, zoomPercent );
	}

	@Override
	public JMenu buildHelpMenu()
	{
		JMenu helpMenu = super.buildHelpMenu();
		JMenuItem licenseMenuItem = makeMenuItem( this.messageBundle.getString( "digiSigner.menu.help.license.label" ), null );
		// The cast requires the controller to be a LicenseMenuHandler; without a controller the
		// item is still added but gets no licence action.
		if ( this.viewerController != null && licenseMenuItem != null )
			((LicenseMenuHandler)this.viewerController).setLicenseMenuItem( licenseMenuItem );
		addToMenu( helpMenu, licenseMenuItem );
		return helpMenu;
	}
}

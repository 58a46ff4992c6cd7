package unnamed;

import java.util.ResourceBundle;

import javax.swing.JMenuItem;

/**
 * The signer's controller: the licence menu item opens the licence dialog.
 */
public class LicenseMenuHandler extends SigningViewerController
{
	public LicenseMenuHandler( ResourceBundle messageBundle )
	{
		super( messageBundle );
	}

	public final void setLicenseMenuItem(JMenuItem licenseMenuItem)
	{
		licenseMenuItem.addActionListener( e -> LicenseChecker.getInstance().checkLicense( true ) );
	}
}

package unnamed;

import java.util.ResourceBundle;

/**
 * The web variant's controller: the signing controller without the licence menu.
 */
public class DigiSignerViewerController extends SigningViewerController
{
	public DigiSignerViewerController( ResourceBundle messageBundle )
	{
		super( messageBundle );
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

/**
 * Window manager that shows document display names and saves the user
 * preferences when quitting.
 */
public final class SigningWindowManager extends WindowManager
{
	/**
	 * Window manager that lists windows by document display name and saves the user preferences
	 * when quitting.
	 */
	public SigningWindowManager( PropertiesManager properties, ResourceBundle messageBundle )
	{
		super( properties, messageBundle );
	}
	
	public final List getControllers()
	{
		// Returns a copy, so callers may reorder it while windows close.
		return new ArrayList( this.controllers );
	}

	/**
	 *
	 *  Utility method for generating a list of the output destination 
	 *
	 * @return list representing all possible output destinations.
	 */
	@Override
	public final List getWindowDocumentOriginList(SwingController controller)
    {
        // Returns one entry per controller: the display name, or null without a document. The
        // Integer index of the given controller is appended last, only if it is found. For
        // example, with three controllers, the second active and the third empty: ["a.pdf",
        // "b.pdf", null, 1].
        Integer activeIndex = null;
		int size = controllers.size();
        // list to store the display names
        List displayTextList = new ArrayList(size + 1);

        SwingController storedController;
        for (int index = 0; index < size; index++)
        {
        	// by default make the display value null indicating that no
        	// open document information is associated with the controller.
            String itemText = null;

            // resolve the controller associated with the current document
            storedController = controllers.get(index);

            // the current controller is the active document
            if (controller == storedController)
            {
                activeIndex = new Integer(index);
            }

            // use the display name of the document if one is open.
			DigiDocument doc = (DigiDocument)storedController.getDocument();
			// Every controller's document must be a DigiDocument or null.
			if (doc != null)
			{
				itemText = doc.getDisplayName();
			}
			// add the display name to the list which will be used as selection
            // list items.
			displayTextList.add(itemText);
        }

        // add in the index of the activated controller in respect to the controllers list.
        if (activeIndex != null)
        {
            // add the integer object that references the selected controller.
            displayTextList.add(activeIndex);
        }

        // return the finished output destination list.
        return displayTextList;
    }
	
	/**
	 * Saves the user preferences and quits the given controller.
	 *
	 * @param controller controller to release references for
	 * @param parent viewer frame to dispose
	 * @param savedProperties properties to write values out to.
	 */
	@Override
	public final void quit(SwingController controller, JFrame parent, Properties savedProperties)
	{
		// Preferences are saved before the default quit handling runs.
		UserPreferences.getInstance().save();
		
		super.quit( controller, parent, savedProperties);
	}
}

package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Static access to the DigiResources bundle. It is abstract with a private constructor, so it is
 * never instantiated.
 */
public abstract class Messages
{
	/**
	 * Loaded once for the default locale when the class initialises; if the bundle is missing,
	 * class initialisation fails.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.renrarix.gui.common.digi.DigiResources");


	private Messages()
	{

	}


	/**
	 * Return the ResourceBundle for strings.
	 * 
	 * @return the resource bundle for strings.
	 */
	public static ResourceBundle getBundle()
	{
		return bundle;
	}


	/**
	 * Get the string with key given by <code>key</code>.
	 * 
	 * @param key
	 *            the key whose string is retrieved.
	 * @return the string with key given by <code>key</code>.
	 */
	public static String getString(String key)
	{
		// An unknown key throws MissingResourceException rather than returning null.
		return bundle.getString(key);
	}


	public static String format(String key, String... params)
	{
		// The cast passes params as the argument array rather than as a single argument. For
		// example, "{0} of {1}" with "2" and "5" gives "2 of 5". MessageFormat quoting applies, so
		// a literal single quote in bundle text must be doubled.
		return MessageFormat.format(bundle.getString(key), (Object[]) params);
	}


	/**
	 * Displays a message dialog.
	 * 
	 * @param parent
	 *            parent of the message dialog.
	 * @param title
	 *            a key for the title of the message dialog.
	 * @param message
	 *            a formatable message key for the text of the message box.
	 * @param params
	 *            parameters of <code>message</code>.
	 */
	public static void showDialog(Window parent, String title, String message, String... params)
	{
		showDialog(parent, null, title, message, params);
	}


	/**
	 * Displays a message dialog.
	 * 
	 * @param parent
	 *            parent of the message dialog.
	 * @param title
	 *            a key for the title of the message dialog.
	 * @param message
	 *            a formatable message key for the text of the message box.
	 * @param params
	 *            parameters of <code>message</code>.
	 * @param attachment
	 *            an optional URI passed to the dialog.
	 */
	public static void showDialog(Window parent, URI attachment, String title, String message, String... params)
	{
		ReportMailDialog dlg;

		// A null parent takes the Frame constructor, giving an ownerless dialog. Title and message
		// are bundle keys, not display text.
		if (parent instanceof Frame || parent == null)
		{
			dlg = new ReportMailDialog((Frame) parent, bundle.getString(title), format(message, params), attachment);
		}
		else if (parent instanceof Dialog)
		{
			dlg = new ReportMailDialog((Dialog) parent, bundle.getString(title), format(message, params), attachment);
		}
		else
		{
			dlg = new ReportMailDialog(parent, bundle.getString(title), format(message, params), attachment);
		}

		dlg.setVisible(true);
	}

}

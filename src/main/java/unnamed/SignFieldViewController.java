/*
 * A document view controller that supplies a custom cursor, built from sign_field_cursor.png with
 * a 16,16 hotspot, for view cursor 1001, and otherwise returns the inherited cursor.
 */
package unnamed;

import com.renrarix.gui.common.digi.images.DigiImages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

public class SignFieldViewController extends DocumentViewControllerImpl
{

	private static final Logger log = Logger.getLogger(SignFieldViewController.class.toString());
	private static final Point cursorHotspot = new Point(16, 16);


	public SignFieldViewController(SwingController controller)
	{
		super(controller);

	}


	@Override
	public Cursor getViewCursor(int viewCursor)
	{
		// The superclass cursor is computed first and returned unchanged for every other cursor
		// id.
		Cursor cursor = super.getViewCursor(viewCursor);
		// 1001: custom tool mode for selecting a signature field
		if (viewCursor == 1001)
		{
			final String cursorImageName = "sign_field_cursor.png";

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension bestSize = toolkit.getBestCursorSize(24, 24);
			// getBestCursorSize returns a width of 0 when the platform cannot show custom cursors,
			// so the default cursor is used instead.
			if (bestSize.width != 0)
			{
				try
				{
					ImageIcon imageIcon = new ImageIcon(DigiImages.get(cursorImageName));
					cursor = toolkit.createCustomCursor(imageIcon.getImage(), cursorHotspot, cursorImageName);
				}
				catch (RuntimeException e)
				{
					// A failed image load is logged only at FINE level and then rethrown, so the
					// caller still receives the RuntimeException.
					if (log.isLoggable(Level.FINE))
					{
						log.log(Level.FINE, "Trying to load image: " + cursorImageName, e);
					}
					
					throw e;
				}
				

			}
			else
			{
				cursor = Cursor.getDefaultCursor();
				log.warning("System does not support custom cursors");
			}
		}
		return cursor;
	}

}

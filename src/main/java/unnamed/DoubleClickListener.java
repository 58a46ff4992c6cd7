package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * For when the user double-clicks on the list of digital certificates.
 *
 */
final class DoubleClickListener extends MouseAdapter {

	private SignPdfController controller;


	DoubleClickListener(SignPdfController controller) {
		super();
		this.controller = controller;
	}


	@Override
	public final void mouseClicked(MouseEvent evt) {
		// Testing for exactly 2 triggers only on the second click of a sequence; a third quick
		// click has count 3.
		if (evt.getClickCount() == 2)
			controller.actionPerformed(new ActionEvent(controller.signButton, ActionEvent.ACTION_PERFORMED, null));
	}
}

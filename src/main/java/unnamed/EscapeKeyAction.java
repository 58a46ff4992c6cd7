/*
 * Turns an Escape keystroke in the dialog into an action from the cancel button on the controller,
 * so Escape closes the dialog as Cancel does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For when the user presses the ESC key.
 * 
 */
final class EscapeKeyAction implements ActionListener {

	private SignPdfController controller;

	EscapeKeyAction(SignPdfController controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		controller.actionPerformed(new ActionEvent(
				controller.cancelButton, ActionEvent.ACTION_PERFORMED, null));
	}
}

/*
 * Turns an Enter keystroke in the dialog into an action from the sign button on the controller, so
 * Enter starts signing exactly as clicking Sign does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For when the user presses the ENTER key.
 *
 */
final class EnterKeyAction implements ActionListener {

	private SignPdfController controller;

	EnterKeyAction(SignPdfController controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		controller.actionPerformed(new ActionEvent(controller.signButton, ActionEvent.ACTION_PERFORMED, null));
	}
}

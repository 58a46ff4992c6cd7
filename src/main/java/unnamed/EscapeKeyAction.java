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
		// Replays the key as a Cancel click; 1001 is the value of ActionEvent.ACTION_PERFORMED.
		controller.actionPerformed(new ActionEvent(
				controller.cancelButton, 1001, null));
	}
}

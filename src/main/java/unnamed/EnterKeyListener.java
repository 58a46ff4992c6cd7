/*
 * Turns Enter pressed in a keystore's list into a sign-button action on the controller, the same
 * path a Sign click takes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Starts signing when the user presses ENTER in a keystore's list.
 */
final class EnterKeyListener extends KeyAdapter
{
	private SignPdfController controller;


	EnterKeyListener(SignPdfController controller) {
		super();
		this.controller = controller;
	}


	@Override
	public final void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			controller.actionPerformed(new ActionEvent(controller.signButton, ActionEvent.ACTION_PERFORMED, null));
			// Marks the keystroke consumed so handlers that skip consumed events do not act on the
			// same Enter a second time.
			evt.consume();
		}
	}
}

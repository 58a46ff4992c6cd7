package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * For when the user clicks on the dialog's X in the title bar.
 *
 */
final class WindowCloseListener extends WindowAdapter {

    private SignPdfController controller;


    WindowCloseListener(SignPdfController controller) {
        super();
        this.controller = controller;
    }


    @Override
    public final void windowClosing(WindowEvent evt) {
        // The title-bar X acts as a click on Cancel, so the sign buttons and the shown page are
        // restored.
        controller.actionPerformed(new ActionEvent(
            controller.cancelButton, ActionEvent.ACTION_PERFORMED, null));
    }
}

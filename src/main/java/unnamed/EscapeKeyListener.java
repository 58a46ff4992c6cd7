package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * {@link ActionListener} für Ereignis, das durch das Betätigen der {@code ESC}-Taste ausgelöst werden kann.
 */
final class EscapeKeyListener implements ActionListener
{

  /** Der Signature-Data-Dialog */
  private SignatureDataDialog dialog;

  
  /**
   * Der Konstruktor, der den Signature-Data-Dialog als Parameter erhält.
   * 
   * @param dialogArg
   *          Der Signature-Data-Dialog.
   */
  EscapeKeyListener(SignatureDataDialog dialogArg)
  {
    dialog = dialogArg;
  }

  /**
   * Schließt den Dialog, wenn die {@code ESC}-Taste betätigt wird.
   * 
   * @param eventArg
   *          Das generierte Ereignis.
   */
  @Override
  public final void actionPerformed(ActionEvent eventArg)
  {
    // Hiding releases a caller blocked in setVisible(true) on the modal dialog. dispose then frees
    // the window's native resources.
    dialog.setVisible(false);
    dialog.dispose();
  }

}

package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GraphicToggleListener implements ItemListener {
   private SignatureDialog dialog;

   GraphicToggleListener(SignatureDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      // Path field and button are enabled only while graphic mode is selected.
      this.dialog.graphicPathField.setEnabled(event.getStateChange() == ItemEvent.SELECTED);
      this.dialog.chooseGraphicButton.setEnabled(event.getStateChange() == ItemEvent.SELECTED);
   }
}

/*
 * Reacts to a button click by asking SignatureDialog.chooseImageFile for an image and, when one is
 * returned, putting its absolute path in the graphic path field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooseImageListener implements ActionListener {
   private SignatureDialog dialog;

   ChooseImageListener(SignatureDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      File file;
      if((file = SignatureDialog.chooseImageFile(this.dialog)) != null) {
         this.dialog.graphicPathField.setText(file.getAbsolutePath());
      }

   }
}

/*
 * Caps a panel's maximum height at its preferred height, so layouts may widen it but never make it
 * taller.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedHeightPanel extends JPanel {
   FixedHeightPanel(SignatureDialog dialog) {
   }

   @Override
   public final Dimension getMaximumSize() {
      Dimension maximumSize = super.getMaximumSize();
      return new Dimension(maximumSize.width, this.getPreferredSize().height);
   }
}

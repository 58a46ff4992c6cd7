/*
 * Panel whose maximum height is pinned to its preferred height, so layouts can widen it but never
 * stretch it taller.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class PreferredHeightPanel extends JPanel {

	PreferredHeightPanel(SignatureDialog owner) {
	}

	@Override
	public final Dimension getMaximumSize() {
		Dimension maximumSize = super.getMaximumSize();
		return new Dimension(maximumSize.width, this.getPreferredSize().height);
	}
}

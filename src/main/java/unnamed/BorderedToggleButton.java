/*
 * Toggle button drawn without a filled background, whose border switches between a lowered bevel
 * when selected and a lowered etched line otherwise, with a fixed height of 24 pixels.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public final class BorderedToggleButton extends JToggleButton {
	private Border selectedBorder;
	private Border unselectedBorder;
	
	public BorderedToggleButton(String caption) {
		super(caption);
		this.setRolloverEnabled(true);
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);
		
		Border selectedPadding = BorderFactory.createEmptyBorder(1, 3, 1, 3);
		Border loweredBevel = BorderFactory.createLoweredBevelBorder();
		// Both borders share the same 3-pixel outer side margins and the same inner padding, so
		// switching state changes only the frame style and not where the caption sits.
		this.selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3), BorderFactory.createCompoundBorder(loweredBevel, selectedPadding));
		Border unselectedPadding = BorderFactory.createEmptyBorder(1, 3, 1, 3);
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		this.unselectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3), BorderFactory.createCompoundBorder(etched, unselectedPadding));
		this.setBorder(this.unselectedBorder);
	}
	
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		// The border is chosen from the new state after the superclass has applied it.
		this.setBorder(selected ? this.selectedBorder : this.unselectedBorder);
	}	
	
    public final Dimension getPreferredSize() {
    	Dimension size = super.getPreferredSize();
    	// Only the height is pinned; the width stays whatever the caption and borders need.
    	size.height = 24;
    	return size;
    }	
}

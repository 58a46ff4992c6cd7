/*
 * Enables the logo path field and the logo chooser button while the watched item is selected, and
 * disables both when it is deselected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnableToggleListener implements ItemListener {
	
	private SignatureDialog owner;

	EnableToggleListener(SignatureDialog owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent event) {
		this.owner.logoPathField
				.setEnabled(event.getStateChange() == ItemEvent.SELECTED);
		this.owner.chooseLogoButton
				.setEnabled(event.getStateChange() == ItemEvent.SELECTED);
	}
}

/*
 * Shows a modal dialog with one radio button per key store type passed in. Each button is labelled
 * from a message key built from the enum name and carries that name as its action command;
 * getSelectedType maps the selected command back to the enum.
 */
package unnamed;

import com.renrarix.gui.common.keystore.UserKeyStoreTypeEnum;

import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal choice of the type of key store to add, among the types offered; the first is
 * preselected.
 */
final class KeyStoreTypeDialog extends OkCancelDialog {
	private ButtonGroup typeGroup = new ButtonGroup();

	KeyStoreTypeDialog(JFrame owner, List keyStoreTypes) {
		super(owner, Messages.getString("digiSigner.dialog.keyStoreType.title"));
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.add(new JLabel(Messages.getString("digiSigner.dialog.keyStoreType.msg")));
		for (Iterator i = keyStoreTypes.iterator(); i.hasNext();) {
			// The raw list must hold only UserKeyStoreTypeEnum values, or this cast throws.
			String type = ((UserKeyStoreTypeEnum) i.next()).name();
			JRadioButton button = new JRadioButton(Messages.getString("digiSigner.dialog.keyStoreType." + type + ".label"));
			button.setActionCommand(type);
			// Only the first button added finds the group empty, so exactly the first type starts
			// selected.
			button.setSelected(typeGroup.getButtonCount() == 0);
			typeGroup.add(button);
			panel.add(button);
		}
		setContent(panel);
	}

	UserKeyStoreTypeEnum getSelectedType() {
		// name() and valueOf round-trip, so the command set in the constructor yields the same
		// constant.
		return UserKeyStoreTypeEnum.valueOf(typeGroup.getSelection().getActionCommand());
	}
}

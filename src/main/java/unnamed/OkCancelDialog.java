package unnamed;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A modal dialog with OK and Cancel under its content; Cancel, Escape and the close box cancel it.
 */
class OkCancelDialog extends JDialog {
	private JOptionPane optionPane;

	OkCancelDialog(JFrame owner, String title) {
		super(owner, title, true);
	}

	void setContent(JComponent content) {
		optionPane = new JOptionPane(content, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		setContentPane(optionPane);
		pack();
		setLocationRelativeTo(getOwner());
	}

	boolean isCancelled() {
		return !Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue());
	}
}

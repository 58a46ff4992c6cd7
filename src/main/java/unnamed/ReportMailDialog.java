/*
 * Modal information dialog built on a JOptionPane. With a mail URI it offers OK plus a send-report
 * button that opens the desktop mail client on that URI and keeps the dialog open; without one it
 * shows a single padded OK. The three constructors differ only in the owner type, and each one
 * finishes in setup.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class ReportMailDialog extends JDialog implements PropertyChangeListener {
	private URI mailUri;
	private JOptionPane optionPane;
	private String okLabel = Messages.getString("digiSigner.button.ok.label"); //$NON-NLS-1$
	private String sendReportLabel = Messages.getString("digiSigner.dialog.message.button.sendReport.label"); //$NON-NLS-1$

	public ReportMailDialog(Frame frame, String title, String message, URI mailUri) {
		super(frame);
		setup(frame, title, message, mailUri);
	}

	public ReportMailDialog(Dialog dialog, String title, String message, URI mailUri) {
		super(dialog);
		setup(dialog, title, message, mailUri);
	}
	
	public ReportMailDialog(Window window, String title, String message, URI mailUri) {
		super(window);
		setup(window, title, message, mailUri);
	}	
	
	private void setup(Component parent, String title, String message, URI mailUri) {
		this.mailUri = mailUri;
		this.setModal(true);
		this.setTitle(title);
		Object[] options;
		if (mailUri != null) {
			options = new Object[] { okLabel, this.sendReportLabel };
		} else {
			// Spaces on both sides widen the lone OK button.
			String padding = "     "; //$NON-NLS-1$
			options = new Object[] { padding + okLabel + padding };
		}
		// options[0] makes OK the default button in both cases.
		this.optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
		this.setContentPane(this.optionPane);
		this.optionPane.addPropertyChangeListener(this);
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setResizable(false);	
	}
	
	/**
	 * Clicking a button sets the pane's value. Resetting it to UNINITIALIZED_VALUE lets the same
	 * button fire again, and the change event caused by that reset hits the early return.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if ((e.getSource() == this.optionPane) && ("value".equals(prop))) { //$NON-NLS-1$
			Object value = this.optionPane.getValue();
			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				return;
			} else {
				this.optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
				if (this.sendReportLabel.equals(value)) {
					try {
						Desktop.getDesktop().mail(this.mailUri);
					} catch (Exception e1) {
						// A failed or unsupported mail launch is silently ignored, and the dialog
						// stays open.
						return;
					}
				} else {
					this.setVisible(false);
					this.dispose();	
				}
			}
		}
	}	
}

/*
 * Modal password prompt with a message, a password field and OK and Cancel buttons. OK, or Enter
 * in the field, closes it only when something was typed and leaves cancelled false; Cancel, Escape
 * and the window's close button all set cancelled before closing. The caller shows it, then checks
 * isCancelled and reads getPassword. The layout uses a three-column GridBagLayout driven by one
 * reused constraints object.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class PasswordDialog extends JDialog implements WindowListener {
	private GridBagConstraints constraints;
	JPasswordField passwordField;
	/**
	 * Set to true only by Cancel, Escape or closing the window; nothing in this code sets it back
	 * to false.
	 */
	boolean cancelled = false;
	
	public PasswordDialog(JFrame owner, String title, String message) {
		super(owner, true);

		this.setTitle(title);
		
		JButton okButton = new JButton(Messages.getString("digiSigner.button.ok.label")); //$NON-NLS-1$
		okButton.setMnemonic(Messages.getString("digiSigner.button.ok.mnemonic").charAt(0)); //$NON-NLS-1$
		okButton.addActionListener(new PasswordOkListener(this, okButton));
		
		JButton cancelButton = new JButton(Messages.getString("digiSigner.button.cancel.label")); //$NON-NLS-1$
		cancelButton.setMnemonic(Messages.getString("digiSigner.button.cancel.mnemonic").charAt(0)); //$NON-NLS-1$
		cancelButton.addActionListener(new PasswordCancelListener(this, cancelButton));
	
		this.passwordField = new JPasswordField(20);
		// Pressing Enter inside the field fires this listener, which acts as OK.
		this.passwordField.addActionListener(new PasswordEnterListener(this));
		
		JLabel messageLabel = new JLabel(message);
		JLabel label = new JLabel(Messages.getString("digiSigner.dialog.password.password.label")); //$NON-NLS-1$
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		this.getContentPane().add(contentPanel);
		
		this.constraints = new GridBagConstraints();
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.insets = new Insets(10, 10, 3, 10);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;
		// Row 0: the message spans all three columns. Row 1: the label is in column 0 and the
		// field covers columns 1 and 2. Row 2: OK is in column 1 and Cancel in column 2.
		addComponent(contentPanel, messageLabel, 0, 0, 3, 1);
		
		constraints.weightx = 0;
		constraints.insets = new Insets(3, 10, 3, 10);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;
		addComponent(contentPanel, label, 0, 1, 1, 1);

		constraints.weightx = 1;
		constraints.insets = new Insets(3, 0, 3, 10);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		addComponent(contentPanel, this.passwordField, 1, 1, 2, 1);

		constraints.weightx = 1;
		constraints.insets = new Insets(3, 0, 10, 10);
		// OK takes its column's extra width and anchors to the bottom-right, so both buttons line
		// up at the right edge.
		constraints.anchor = GridBagConstraints.LAST_LINE_END;
		constraints.fill = GridBagConstraints.NONE;
		addComponent(contentPanel, okButton, 1, 2, 1, 1);

		constraints.weightx = 0;
		constraints.insets = new Insets(3, 0, 10, 10);
		constraints.anchor = GridBagConstraints.LAST_LINE_END;
		constraints.fill = GridBagConstraints.NONE;
		addComponent(contentPanel, cancelButton, 2, 2, 1, 1);
		
		this.pack();
		
		this.setLocationRelativeTo(owner);
        this.setResizable(false);
        // Listening to its own window events lets a title-bar close count as a cancel.
        this.addWindowListener(this);
	}
	
	/**
	 * Returns the typed text even after a cancel, so callers need to check isCancelled first.
	 */
	public final String getPassword() {
		return new String(this.passwordField.getPassword());
	}
	
	public final boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Places the component at column x and row y, spanning width columns, using the shared
	 * constraints.
	 */
	private void addComponent(JPanel panel, Component component, int x, int y, int width, int height) {
		this.constraints.gridx = x;
		this.constraints.gridy = y;
		this.constraints.gridwidth = width;
		this.constraints.gridheight = 1;
		
		panel.add(component, this.constraints);
	}	

	public final void windowActivated(WindowEvent e) {
		
	}

	public final void windowClosed(WindowEvent e) {
		
	}

	public final void windowClosing(WindowEvent e) {
		this.setVisible(false);
		this.cancelled = true;
		this.dispose();
	}

	public final void windowDeactivated(WindowEvent e) {
		
	}

	public final void windowDeiconified(WindowEvent e) {
		
	}

	public final void windowIconified(WindowEvent e) {
		
	}

	public final void windowOpened(WindowEvent e) {
		
	}
	
	/**
	 * JDialog calls this during construction; it binds Escape for the whole window to
	 * PasswordEscapeListener, which cancels.
	 */
	protected final JRootPane createRootPane() {
		KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new PasswordEscapeListener(this);
		final JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;	
	}
}

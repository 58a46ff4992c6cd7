/*
 * Modal dialog for entering a license email and key. The constructor lays out a message, two
 * fields and Buy, OK and Cancel buttons in one GridBagLayout panel, and adds a red warning on top
 * when the stored data was rejected. Button presses are deferred with invokeLater to SubmitTask,
 * BuyLicenseTask or CancelTask, while Enter and Escape act directly through root pane key
 * bindings. The outcome is left in result: LICENSE_OK after a valid submit, which also saves the
 * pair, CANCEL from Cancel or Escape, and null when the window is closed any other way.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.icepdf.ri.viewer.LicenseManager.LicenseResult;

public final class LicenseDialog extends JDialog implements ActionListener {
	private JButton okButton;
	private JButton cancelButton;
	private JButton buyButton;
	
	JTextField emailField;
	JTextField keyField;
	
	private JLabel messageLabel;
	private JLabel emailLabel;
	private JLabel keyLabel;
	private GridBagConstraints constraints;
	
	/**
	 * Written by submit, CancelTask and EscapeKeyListener2; the caller reads it through getResult
	 * once the modal setVisible call returns.
	 */
	LicenseResult result;	

	public LicenseDialog(LicenseChecker checker, String defaultEmail, String defaultKey, LicenseStatus resultCode) {
		// A null owner frame with modal set to true makes setVisible(true) block its caller until
		// the dialog is hidden.
		super((Frame) null, true);
		
		this.checker = checker;
		this.setTitle(Messages.getString("digiSigner.dialog.licenseData.title")); //$NON-NLS-1$
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		if (LicenseStatus.WRONG_LICENSE_DATA.equals(resultCode)) {
			showWrongLicenseMessage(mainPanel);
		}
		
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new GridBagLayout());
	
		messageLabel = new JLabel(Messages.getString("digiSigner.dialog.licenseData.specifyLicense.msg")); //$NON-NLS-1$
		
		emailLabel = new JLabel(Messages.getString("digiSigner.dialog.licenseData.licenseeEmail.label")); //$NON-NLS-1$
		emailField = new JTextField(35);
		if (defaultEmail != null) {
			emailField.setText(defaultEmail);
		}
		
		keyLabel = new JLabel(Messages.getString("digiSigner.dialog.licenseData.licenseKey.label")); //$NON-NLS-1$
		keyField = new JTextField(35);
		if (defaultKey != null) {
			keyField.setText(defaultKey);
		}
		
		// One constraints object is mutated and reused for every cell; this works because
		// GridBagLayout keeps its own copy on each add.
		constraints = new GridBagConstraints();		
		constraints.weightx = 1;
		constraints.insets = new Insets(10, 15, 10, 15);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;	
		// Grid: the message spans both columns of row 0, labels sit in column 0 and fields in
		// column 1 of rows 1 and 2, and the button panel spans row 3.
		addComponent(fieldsPanel, messageLabel, 0, 0, 2, 1);
		
		constraints.weightx = 0;
		constraints.insets = new Insets(0, 15, 10, 10);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;		
		addComponent(fieldsPanel, emailLabel, 0, 1, 1, 1);
		
		constraints.weightx = 1;
		constraints.insets = new Insets(0, 0, 10, 15);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;	
		addComponent(fieldsPanel, emailField, 1, 1, 1, 1);
		
		constraints.weightx = 0;
		constraints.insets = new Insets(0, 15, 10, 10);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.NONE;		
		addComponent(fieldsPanel, keyLabel, 0, 2, 1, 1);
		
		constraints.weightx = 1;
		constraints.insets = new Insets(0, 0, 10, 15);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;	
		addComponent(fieldsPanel, keyField, 1, 2, 1, 1);		
				
		
		
		// These settings apply to the button panel added at row 3, letting it stretch across the
		// full dialog width.
		constraints.weightx = 1;
		constraints.insets = new Insets(0, 15, 10, 15);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel buttonPanel = new JPanel();
		buttonPanel.setAlignmentX(0);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buyButton = new JButton(Messages.getString("digiSigner.button.buyLicense.label")); //$NON-NLS-1$
		buyButton.addActionListener(this);	
		okButton = new JButton(Messages.getString("digiSigner.button.ok.label")); //$NON-NLS-1$
		okButton.addActionListener(this);		
		cancelButton = new JButton(Messages.getString("digiSigner.button.cancel.label")); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		buttonPanel.add(buyButton);
		// The glue takes up the spare width, pushing OK and Cancel to the right edge while Buy
		// stays on the left.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(cancelButton);
		
		addComponent(fieldsPanel, buttonPanel, 0, 3, 2, 1);		
		
		mainPanel.add(fieldsPanel, BorderLayout.CENTER);
		this.setContentPane(mainPanel);
		
		this.setResizable(false);
		this.pack();
        this.setLocationRelativeTo(null);
	}
	
	public final LicenseResult getResult() {
		return this.result;
	}
	
	/**
	 * JDialog calls this during construction; Escape cancels and Enter submits for the whole
	 * window, whichever field has focus.
	 */
	protected final JRootPane createRootPane() {
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener actionListener = new EscapeKeyListener2(this);
		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		KeyStroke stroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		ActionListener submitListener = new EnterKeyListener2(this);
		rootPane.registerKeyboardAction(submitListener, stroke2, JComponent.WHEN_IN_FOCUSED_WINDOW);		
		return rootPane;	
	}

	/**
	 * Each button's work is queued with invokeLater so that it runs after this event finishes;
	 * events from other sources do nothing.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == null) {
			return;
		}
		try {
			if (source == okButton) {
				Runnable submitTask = new SubmitTask(this);
				SwingUtilities.invokeLater(submitTask);
				return;
			} else  if (source == buyButton) {
				Runnable buyLicenseTask = new BuyLicenseTask(this);			
				SwingUtilities.invokeLater(buyLicenseTask);
			} else if (source == cancelButton) {
				Runnable cancelTask = new CancelTask(this);
				SwingUtilities.invokeLater(cancelTask);
			}
		} catch (Exception ex) {
			// Only an exception thrown while queuing reaches here; this block does not catch
			// failures inside the tasks themselves.
			ErrorDialogs.showException(ex, null, true, "digiSigner.dialog.error.exception.msg", new String[] {ex.getMessage()});
			return;
		}
	}
	
	private void addComponent(JPanel panel, Component component, int x, int y, int width, int height) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = 1;
		
		panel.add(component, constraints);
	}	
	
	/**
	 * Adds a red message to the NORTH region of the given pane, which must use BorderLayout, then
	 * re-packs so the dialog grows to show it.
	 */
	final void showWrongLicenseMessage(Container pane) {
		JPanel labelPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(Messages.getString("digiSigner.dialog.licenseData.wrongLicenseData.msg")); //$NON-NLS-1$
		label.setForeground(Color.RED);
		Font font = label.getFont();
		
		// XOR flips the bold bit: a plain font (style 0) becomes 0 ^ 1 = 1, bold, while an already
		// bold font would turn plain.
		label.setFont(font.deriveFont((font.getStyle() ^ Font.BOLD)));
		
		labelPanel.add(label, BorderLayout.LINE_START);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
		pane.add(labelPanel, BorderLayout.NORTH);
		this.pack();
	}
	
	LicenseChecker checker;
	
	/**
	 * Shared by OK and Enter. An empty email or key shows an error and keeps the dialog open, and
	 * a rejected pair adds the warning and also keeps it open.
	 */
	final void submit() {
		String email = emailField.getText();
		String key = keyField.getText();
		if (StringUtil.isEmpty(email) || StringUtil.isEmpty(key)) {
			Messages.showDialog(this, "digiSigner.dialog.error.title", "digiSigner.dialog.licenseData.emailOrKeyEmptyError.msg");
			return;
		}
		LicenseStatus result = this.checker.validate(email, key); 
		if (LicenseStatus.LICENSE_OK.equals(result)) {
			// The pair is saved before the dialog closes, so the next checkLicense finds it in
			// license.txt.
			LicenseChecker.saveLicense(email, key);
			this.result = LicenseResult.LICENSE_OK;
			this.setVisible(false);
			this.dispose();
		} else {
			// getContentPane returns mainPanel, set in the constructor, whose BorderLayout the
			// warning needs.
			showWrongLicenseMessage(this.getContentPane());
		}
	}
}

/*
 * Builds the modal about box: the program name in 16-point bold at the top, the version line below
 * it and a right-aligned Close button, all inside a 15-pixel margin with 10 pixels between the
 * rows.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog with the program name, its version and a close button.
 */
public final class AboutDialog extends JDialog {
	public AboutDialog(Frame owner) {
		super(owner, Messages.getString("digiSigner.dialog.about.title"), true);
		JLabel nameLabel = new JLabel(Messages.getString("digiSigner.dialog.about.name"));
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 16f));
		// The version from UserPreferences fills the placeholder of the bundle message.
		JLabel versionLabel = new JLabel(Messages.format("digiSigner.dialog.about.version.msg", UserPreferences.getVersion()));
		JButton closeButton = new JButton(Messages.getString("digiSigner.button.close.label"));
		// Close disposes the dialog, which releases its window resources rather than only hiding
		// it.
		closeButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.add(closeButton);

		JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		mainPanel.add(nameLabel, BorderLayout.NORTH);
		mainPanel.add(versionLabel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		this.setContentPane(mainPanel);
		this.setResizable(false);
		// pack has to follow setContentPane and come before setLocationRelativeTo, which centres
		// the dialog using the packed size.
		this.pack();
		this.setLocationRelativeTo(owner);
	}
}

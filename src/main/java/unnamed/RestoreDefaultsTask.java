/*
 * After a yes/no confirmation, replaces the dialog's signing options with newly created defaults
 * and saves those defaults as the stored settings.
 */
package unnamed;

import javax.swing.JOptionPane;

/**
 * Restores the default signature options.
 */
final class RestoreDefaultsTask implements Runnable
{
	private SignPdfController controller;


	RestoreDefaultsTask(SignPdfController controller) {
		this.controller = controller;
	}


	@Override
	public final void run() {

		String title = Messages.getString("digiSigner.dialog.restoreDefaults.title");
		String msg = Messages.getString("digiSigner.dialog.restoreDefaults.confirmation.msg");
		int opt = JOptionPane.showConfirmDialog(controller.viewer.getViewerFrame(), msg, title, JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION)
			return;

		SignatureConfig config = SignatureConfig.getInstance();
		SignOptions opts = SignatureConfig.createDefaultSettings();

		// The dialog is updated and repacked to the defaults first; saving afterwards stores them
		// in the same configuration that openSignDialog reads its options from.
		controller.dialog.setSettings(opts);
		controller.dialog.pack();
		
		config.saveSettings(opts);
	}
}

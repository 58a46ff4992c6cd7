/*
 * After a yes/no confirmation, removes the keystore tied to the clicked remove button from the
 * shared keystore manager, then drops it from the dialog and clears the viewer's signature data.
 */
package unnamed;

import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Removes a keystore from the KeyStoreManager.
 */
final class RemoveKeyStoreTask implements Runnable {

	private Object source;
	private SignPdfController controller;


	RemoveKeyStoreTask(SignPdfController controller, Object source) {
		this.controller = controller;
		this.source = source;
	}

	@Override
	public final void run() {

		KeyStoreButton removeButton = (KeyStoreButton) source;
		String title = Messages.getString("digiSigner.dialog.removeKeyStore.title");
		String msg = Messages.getString("digiSigner.dialog.removeKeyStore.confirmation.msg");
		int answer = JOptionPane.showConfirmDialog(controller.viewer.getViewerFrame(), msg, title, JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the prompt, leaves everything unchanged.
		if (answer != JOptionPane.YES_OPTION)
			return;

		KeyStoreEntry keyStore = removeButton.getKeyStoreEntry();
		try {
			KeyStoreManager.getInstance().removeKeyStore(keyStore);
		}
		catch(Exception ex) {
			SignPdfController.logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
		finally {
			// Runs in finally, so the dialog drops the keystore even when the manager failed and
			// the error was only logged.
			controller.dialog.removeSigner(keyStore);
			controller.viewer.clearSignatureData();
		}
	}
}

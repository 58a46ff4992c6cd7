package unnamed;

import java.util.List;

/**
 * Reloads the keystore from the associated cryptographic device.
 */
final class RefreshKeyStoreTask implements Runnable {

	private Object source;
	private SignPdfController controller;


	RefreshKeyStoreTask(SignPdfController controller, Object source) {
		this.controller = controller;
		this.source = source;
	}


	@Override
	public final void run() {

		// Only buttons held in the controller's refresh set are routed here, so the cast holds.
		KeyStoreButton refreshButton = (KeyStoreButton) source;
		KeyStoreEntry keyStore = refreshButton.getKeyStoreEntry();
		List items = null;
		try {
			// If refresh or loading throws, items stays null and the error is shown before the
			// finally block runs.
			keyStore.refresh();
			items = keyStore.getEntries();
		}
		catch(Exception ex) {
			ErrorDialogs.showException(ex, controller.viewer.getViewerFrame(), true,
					"digiSigner.dialog.signPdf.loadKeyStoreError.msg", new String[]{keyStore.getLabel()});
		}
		finally {
			// Show the reloaded entries, or none if they couldn't be loaded.
			controller.dialog.updateSigner(keyStore, items);

			// Signature data is cleared whether or not the refresh succeeded.
			controller.viewer.clearSignatureData();
		}
	}
}

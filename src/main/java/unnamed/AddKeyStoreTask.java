package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

import org.icepdf.ri.common.FileExtensionUtils;

/**
 * Prompts the user to select a type of keystore and then adds the
 * keystore to the viewer.
 */
final class AddKeyStoreTask implements Runnable {

	private SignPdfController controller;

	AddKeyStoreTask(SignPdfController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		try {

			// Prompt the user for the kind of keystore we are going to add to the pool.
			KeyStoreManager ksm = KeyStoreManager.getInstance();
			List keyStoreTypes = ksm.getKeyStoreTypes();
			KeyStoreTypeDialog dlg = new KeyStoreTypeDialog(controller.viewer.getViewerFrame(), keyStoreTypes);
			dlg.setVisible(true);
			// Cancelling the type choice ends the task with no change.
			if (dlg.isCancelled())
				return;

			KeyStoreEntry keyStore = null;
			UserKeyStoreTypeEnum keystoreType = dlg.getSelectedType();
			FrameHolder holder = new FrameHolder(controller.viewer.getViewerFrame());
			// A null selected type throws here and is reported by the catch below. Types without a
			// case leave keyStore null, and the task ends at the null check.
			switch(keystoreType) {

			// Keys and certificates in the Windows certificate store.
			case WINDOWS_MY:
				keyStore = WindowsMyKeyStore.getInstance(); 
				break;

				// Local PFX certificate.
			case FILE:
				// The file's extension is compared with equals against these exact strings.
				final String PKCS12_EXTENSION_1 = "pfx";
				final String PKCS12_EXTENSION_2 = "p12";
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				// Set up a filter so that we only see files with 
				// extensions of .pfx or .p12
				String pkcs12files = Messages.getString("digiSigner.dialog.openKeyStore.file.PKCS12FilesDescription.msg");
				// The chooser still offers its accept-all filter, so the chosen file's extension
				// is checked again after selection.
				chooser.addChoosableFileFilter(new ExtensionFileFilter(pkcs12files, PKCS12_EXTENSION_1, PKCS12_EXTENSION_2));

				UserPreferences u = UserPreferences.getInstance();
				chooser.setCurrentDirectory(u.getDefaultKeyStoreDir());
				chooser.setDialogTitle(Messages.getString("digiSigner.dialog.openKeyStore.file.title"));

				File file = null;
				if (chooser.showOpenDialog(holder.frame) == JFileChooser.APPROVE_OPTION) {
					File selectedFile = chooser.getSelectedFile();
					String extension = FileExtensionUtils.getExtension(selectedFile);
					if (extension != null &&
							(extension.equals(PKCS12_EXTENSION_2) ||
									extension.equals(PKCS12_EXTENSION_1)))
					{
						file = selectedFile;
						// The default directory is remembered only for an accepted file.
						u.setDefaultKeyStoreDir(file.getParentFile());
					}
					else {
						Messages.showDialog(holder.frame,
								"digiSigner.dialog.error.title",
								"digiSigner.dialog.openKeyStore.file.openError.msg",
								selectedFile.getPath());
						chooser.setVisible(false);
					}
				}
				else
					chooser.setVisible(false);

				// A rejected or cancelled choice leaves file null, so no keystore is added.
				keyStore = file == null
					? null
					: new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, file);
				break;

				// A PKCS#11 cryptographic token.
			case TOKEN:
				AddTokenKeyStoreDialog tokenDialog = new AddTokenKeyStoreDialog(holder.frame);
				tokenDialog.setVisible(true);
				// A cancelled token dialog leaves keyStore null.
				if (tokenDialog.isCancelled())
					break;

				keyStore = new TokenKeyStore(tokenDialog.getTokenName(), tokenDialog.getLibraryFile());
				break;

				// Demo certificates.
			case DEMO:
				keyStore = DemoKeyStore.getInstance(); 
				break;
			}
			if (keyStore == null)
				return;

			// The keystore is already in the list.
			if (ksm.getKeyStores().contains(keyStore)) {
				Messages.showDialog(controller.dialog,
						"digiSigner.dialog.error.title",
				"digiSigner.dialog.signPdf.keyStoreAlreadyAddedError.msg");
				return;
			}

			// Read the keystore's entries, then add it to the pool and to the dialog.
			List items = keyStore.getEntries();
			ksm.addKeyStore(keyStore);
			controller.dialog.addSigner(keyStore, items);

			// Signature data is cleared after the keystore list changes.
			controller.viewer.clearSignatureData();
		}
		catch (Exception ex) {
			ErrorDialogs.showException(ex, controller.viewer.getViewerFrame(), true,
					"digiSigner.dialog.signPdf.addKeyStoreError.msg", new String[0]);
		}
	}
}

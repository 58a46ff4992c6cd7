/*
 * Validates the chosen certificate and the dialog's appearance and time-stamp options, saves the
 * options, and builds a SignRequest from the controller's placement fields and the certificate's
 * private key and chain. It then closes the dialog, locks the viewer's sign buttons and hands the
 * request to a SignTask started under a ProgressDialog. A failed check shows a message and leaves
 * the dialog open; any exception is reported through an error dialog.
 */
package unnamed;

import com.renrarix.core.service.SignatureAppearanceData;
import com.renrarix.core.service.SignatureAppearanceData.SignatureRenderingModeEnum;

import java.io.File;
import java.security.KeyStore;

/**
 * Digitally signs the visible PDF document.
 */
final class SignPdfTask implements Runnable
{
	private SignPdfController controller;


	SignPdfTask(SignPdfController controller) {
		this.controller = controller;
	}


	@Override
	public final void run() {

		try {
			// Get the options from the signing dialog.
			SignOptions opts = controller.dialog.getSettings();

			// Validate required options.
			boolean success = true;
			// A do-while(false) block lets each failed check break to one exit; success records
			// whether every check passed.
			do {
				CertificateItem certItem = SignPdfController.getSelectedCertificate(controller.certificateGroup); 
				if (certItem == null) {
					Messages.showDialog(controller.dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.signPdf.certNotChosenError.msg");
					success = false;
					break;
				}

				// Check that each of the signature rendering modes are valid.
				if (controller.appearanceMode != SignatureFieldDisplay.INVISIBLE) {
					// Graphic and logo files are checked only for visible signatures; an invisible
					// signature needs neither.
					SignatureAppearanceData appearanceOpts = opts.appearance;

					// Check graphic.
					// A graphic file is required only in the GRAPHIC_AND_TEXT rendering mode.
					if (appearanceOpts.renderingMode == SignatureRenderingModeEnum.GRAPHIC_AND_TEXT) {
						String graphicFilename = appearanceOpts.graphicFilename;
						if (StringUtil.isEmpty(graphicFilename)) {
							// Shows the dialog's appearance tab before the error message, so the
							// faulty setting is in view.
							controller.dialog.showAppearanceTab(1);
							Messages.showDialog(controller.dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.signPdf.graphicFilenameNotEnteredError.msg");
							success = false;
							break;
						}

						File graphicFile = new File(graphicFilename);
						// The path must name an existing file that PropertiesIO accepts as an
						// image; either failure gives the same message.
						if (graphicFile.exists() == false || PropertiesIO.isImageFile(graphicFile) == false) {
							controller.dialog.showAppearanceTab(1);
							Messages.showDialog(controller.dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.signPdf.graphicFileWrongError.msg");
							success = false;
							break;
						}
					}

					// Check logo.
					if (appearanceOpts.showLogo) {
						// The logo check mirrors the graphic check but applies whenever a logo is
						// shown, in any rendering mode.
						String logoFilename = appearanceOpts.logoFilename;
						if (StringUtil.isEmpty(logoFilename)) {
							controller.dialog.showAppearanceTab(1);
							Messages.showDialog(controller.dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.signPdf.logoFilenameNotEnteredError.msg");
							success = false;
							break;
						}

						File logoFile = new File(logoFilename);
						if (logoFile.exists() == false || PropertiesIO.isImageFile(logoFile) == false) {
							controller.dialog.showAppearanceTab(1);
							Messages.showDialog(controller.dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.signPdf.logoFileWrongError.msg");
							success = false;
							break;
						}
					}
				}

				// Prompt the user for the password to gain access to
				// the time stamp server.
				if (StringUtil.isEmpty(opts.tsaUrl) == false &&
						StringUtil.isEmpty(opts.tsaUsername) == false &&
						StringUtil.isEmpty(opts.tsaPassword))
				{
					// Reached only when a time-stamp URL and user name are set but no password is
					// stored; a stored password skips this prompt.
					String title = Messages.getString("digiSigner.dialog.password.timeStampServer.title"); 
					String prompt = Messages.getString("digiSigner.dialog.password.enterTimeStampServerPassword.msg"); 
					PasswordDialog dlg = new PasswordDialog(null, title, prompt);
					dlg.setVisible(true);
					// Cancelling the prompt aborts signing with an informational message, not an
					// error.
					if (dlg.isCancelled()) {
						Messages.showDialog(controller.dialog, "digiSigner.dialog.default.title", "digiSigner.dialog.signPdf.signingProcessWasCanceled.msg");
						success = false;
						break;
					}

					// The entered password goes into opts before they are saved and attached to
					// the request.
					opts.tsaPassword = dlg.getPassword();
				}

			} while(false);

			// Stop if the user entered invalid input.
			if (success == false)
				return;

			// Remember the signing options for next time.
			SignatureConfig.getInstance().saveSettings(opts);

			// Collect all of the data required to do the signing.
			DigiDocument dgdoc = controller.viewer.getSignableDocument();

			File signableFile = dgdoc.getFile();
			String password = dgdoc.getPassword();
			// Read again after validation, which already returned if nothing was selected, so
			// certItem is not null here.
			CertificateItem certItem = SignPdfController.getSelectedCertificate(controller.certificateGroup);
			KeyStoreEntry keyStore = certItem.getKeyStoreEntry();
			KeyStore.PrivateKeyEntry pke = certItem.getPrivateKeyEntry();

			// Build the signing request.
			SignRequest request = new SignRequest();
			request.visibility = controller.appearanceMode;
			request.provider = keyStore.getProvider();
			request.privateKey = pke.getPrivateKey();
			request.certificateChain = pke.getCertificateChain();
			// fieldName is set only in field-name mode and fieldRectangle only in rectangle mode
			// by the controller's constructors; the other stays null.
			request.fieldName = controller.fieldName;
			request.fieldRectangle = controller.fieldRectangle;
			// The page current when the controller was built, or the page passed with a rectangle.
			request.pageIndex = controller.pageNumber;
			request.watermark = false;
			request.options = opts;

			// Close the signing dialog.
			controller.dialog.setVisible(false);
			controller.dialog.dispose();

			// Changes the viewer's tool mode and disables both sign buttons before the signing
			// task starts.
			controller.viewer.setDocumentToolMode(1);
			controller.viewer.getStandardSignButton().setEnabled(false);
			controller.viewer.getAdvancedSignButton().setEnabled(false);

			// Create the signing task.
			SignTask st = new SignTask(controller.viewer, signableFile, password, request);
			// The progress dialog runs the SignTask, which gets the document's file and password
			// together with the request.
			ProgressDialog progressDialog = new ProgressDialog(controller.viewer.getViewerFrame(), st);

			// Start the signing task and show its progress.
			progressDialog.start();
		}
		catch(Exception ex) {
			// Nothing here reopens the signing dialog, so an exception after it was disposed
			// leaves it closed.
			ErrorDialogs.showException(ex, controller.viewer.getViewerFrame(), true,
					"digiSigner.dialog.signPdf.signError.msg", new String[0]);
		}
	}
}

package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Define a task for launching the signature check in a separate thread
 * and displaying the results in the EDT.
 */
public final class ValidateTask extends SwingWorker {
    /**
     * Package-visible so ShowValidationErrorRunnable can reach the viewer frame.
     */
    SigningViewerController controller;
    private File file;
    private String ownerPassword;
    private String signatureName;
    private List certificateSources;
    private SignatureValidator validator = new SignatureValidator();

    /**
     * Construct a new validate task.
     *
     * @param controller the signing viewer controller
     * @param file the file to validate
     * @param ownerPassword the password the document was opened with
     * @param signatureName the name of the signature within the file
     * @param certificateSources the key stores whose certificates are used for validation
     */
    public ValidateTask(SigningViewerController controller, File file, String ownerPassword,
            String signatureName, List certificateSources) {
        this.controller = controller;
        this.file = file;
        this.ownerPassword = ownerPassword;
        this.signatureName = signatureName;
        this.certificateSources = certificateSources;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void done() {
        try {
            // get rethrows a validation failure wrapped in ExecutionException.
            SignatureValidationResult result = (SignatureValidationResult) this.get();
            // store the validation result for the signature field
            controller.storeSignatureData(signatureName, result);
            SignatureDataDialog window = new SignatureDataDialog(controller.getViewerFrame(), result);
            SwingUtilities.invokeLater(new ShowWindowRunnable(this, window));

        } catch (Exception ex) {
            // Any failure here, including storing the result or building the dialog, ends in this
            // error dialog.
            SwingUtilities.invokeLater(new ShowValidationErrorRunnable(this, ex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground() {
        // use the validator to check the signatures
        return validator.validateSignature(file, ownerPassword, signatureName, certificateSources);
    }
}

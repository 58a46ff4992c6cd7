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
    SigningViewerController signer;
    private File file;
    private String signatureName;
    private String location;
    private List certificates;
    private SignatureValidator validator = new SignatureValidator();

    /**
     * Construct a new validate task.
     *
     * @param controller the signing viewer controller
     * @param file the file to validate
     * @param signatureName the name of the signature within the file
     * @param location the signature location
     * @param certificates the certificates used for validation
     */
    public ValidateTask(SigningViewerController controller, File file, String signatureName,
            String location, List certificates) {
        this.signer = controller;
        this.file = file;
        this.signatureName = signatureName;
        this.location = location;
        this.certificates = certificates;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void done() {
        try {
            // get rethrows a validation failure wrapped in ExecutionException.
            SignatureValidationResult result = (SignatureValidationResult) this.get();
            // store the validation result for the signature location
            signer.storeSignatureData(location, result);
            SignatureDataDialog window = new SignatureDataDialog(signer.getViewerFrame(), result);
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
        return validator.validateSignature(file, signatureName, location, certificates);
    }
}

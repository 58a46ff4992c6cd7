package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * The signing task is executed through SwingWorker.
 */
public final class SignTask extends SwingWorker {
    /**
     * The logger is named after SwingWorker, not this class.
     */
    private static final Logger logger = Logger.getLogger(SwingWorker.class.toString());

	/**
	 * Package-visible so the error and success runnables can reach the viewer frame.
	 */
	SigningViewerController controller;
	private File file;
	private String password;
	private SignRequest request;
    private PdfSigner pdfSigner = new PdfSigner();
	
    /**
     * Construct a signing task.
     *
     * @param controller the signing viewer controller
     * @param file         the file to be signed
     * @param password       the password the document was opened with (null if none)
     * @param request      the signing request
     */
	public SignTask(SigningViewerController controller, File file, String password, SignRequest request) {
		this.controller = controller;
		this.file = file;
		this.password = password;
		this.request = request;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void done() {
    	try {
	    	// read the newly created temp file and open (reload) it in the viewer
	    	File tempFileCreated = (File) this.get();
	    	controller.clearSignatureData();
	    	controller.reloadDocument(tempFileCreated.getAbsolutePath(), this.password);
	    	if (request.visibility == SignatureFieldDisplay.INVISIBLE) {
                // The success dialog appears only for invisible signatures; for visible ones, the
                // finally block shows the signature page instead.
                SwingUtilities.invokeLater(new ShowSuccessRunnable(this));
	    	}
    	} catch (Exception ex) {
            SwingUtilities.invokeLater(new ShowErrorRunnable(this, ex));
    	} finally {
    		// if a document is loaded, reset the sign buttons
            // and show the page of a visible signature
            try {
                // This runs after success and failure alike. Its own errors are only logged, never
                // shown.
                if ( controller.getSignableDocument() != null) {
                   controller.resetSignButtons();
                   if (request.visibility != SignatureFieldDisplay.INVISIBLE) {
                       controller.showSignaturePage(request.pageIndex);
                   }
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	protected final Object doInBackground() throws IOException {
        // create a temp file
		File tempFileCreated = File.createTempFile("digiSignerTempFile", ".tmp");
		// The signed temp file is removed when the JVM exits.
		tempFileCreated.deleteOnExit();
        // sign the file into the temp file
        pdfSigner.sign(this.file, tempFileCreated, this.password, this.request);
        return tempFileCreated;
	}

}

/*
 * Reports a failed signing task on the event dispatch thread. It picks a message key from the
 * exception's cause and shows the error dialog with the controller's viewer frame as parent.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

/**
 * Display the error dialog in the EDT.
 */
final class ShowErrorRunnable implements Runnable {

    private Exception exception;
    private SignTask task;

    /**
     * @param task the failed signing task
     * @param exception the error raised while signing
     */
    ShowErrorRunnable(final SignTask task, final Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void run() {
        String message;
        // Get() wraps failures from the background work in ExecutionException, so the cause
        // decides the key. SigningException and SignatureAlgorithmException each get their own
        // key, and any other exception falls to the generic signing error.
        if (exception instanceof ExecutionException && exception.getCause() instanceof SigningException) {
            message = "digiSigner.dialog.signPdf.timeStampimgError.msg";
        } else if (exception instanceof ExecutionException && exception.getCause() instanceof SignatureAlgorithmException) {
        	message = "digiSigner.dialog.signPdf.algorithmNotSupported.msg";
        } else {
            message = "digiSigner.dialog.signPdf.signError.msg";
        }
        ErrorDialogs.showError(exception,
                task.controller.getViewerFrame(),
                true,
                message,
                new String[0]);
    }
}

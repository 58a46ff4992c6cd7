package unnamed;

/**
 * Shows an error message on the EDT.
 */
final class ShowValidationErrorRunnable implements Runnable {

    private Exception exception;
    private ValidateTask task;

    /**
     * @param task the failed validation task
     * @param exception the error raised while validating
     */
    ShowValidationErrorRunnable(final ValidateTask task, final Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void run() {
        // All validation errors share one message key and pass no message arguments.
        ErrorDialogs.showError(exception, task.controller.getViewerFrame(), true,
                "digiSigner.dialog.signatureData.signatureValidationError.msg", new String[0]);
    }
}

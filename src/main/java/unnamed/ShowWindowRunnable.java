package unnamed;

/**
 * Show the signature data dialog on the EDT.
 */
final class ShowWindowRunnable implements Runnable {

    private SignatureDataDialog dialog;

    /**
     * @param task the finished validation task
     * @param dialog the dialog to show
     */
    ShowWindowRunnable(final ValidateTask task, final SignatureDataDialog dialog) {
        // The task is not kept; only the dialog is needed.
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        dialog.setVisible(true);
    }
}

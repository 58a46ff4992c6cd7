package unnamed;

/**
 * Display success dialog in the EDT.
 */
final class ShowSuccessRunnable implements Runnable {

    private SignTask task;

    /**
     * @param task the finished signing task
     */
    ShowSuccessRunnable(final SignTask task) {
        this.task  = task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void run() {
        // The dialog's parent is the viewer frame of the finished task.
        Messages.showDialog(task.controller.getViewerFrame(),
                "digiSigner.dialog.documentSigned.title",
                "digiSigner.dialog.documentSigned.success.msg");
    }
}

package unnamed;

/**
 * Set the dialog to visible if it has not finished yet.
 */
final class ShowDialogRunnable implements Runnable {

    private DelayedShowTask task;

    /**
     * @param task the timer task holding the dialog
     */
    ShowDialogRunnable(final DelayedShowTask task) {
        this.task = task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void run() {
        // The worker may have finished between the timer firing and this running.
        if (!task.dialog.finished) {
            task.dialog.setVisible(true);
        }
    }
}

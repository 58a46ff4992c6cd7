package unnamed;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * The task executes in a separate thread and instructs the
 * EDT to display the dialog.
 */
final class DelayedShowTask extends TimerTask {
    /**
     * Runs on the Timer thread, so run must not touch Swing directly and hands the work to the
     * EDT.
     */
    final ProgressDialog dialog;

    /**
     * @param modalDialog4o the dialog to display
     */
    DelayedShowTask(final ProgressDialog modalDialog4o) {
        super();
        this.dialog = modalDialog4o;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // EDT sets the dialog to visible
        SwingUtilities.invokeLater(
                new ShowDialogRunnable(this));
    }
}

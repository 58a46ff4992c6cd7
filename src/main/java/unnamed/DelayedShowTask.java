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
     * @param dialog the dialog to display
     */
    DelayedShowTask(final ProgressDialog dialog) {
        super();
        this.dialog = dialog;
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

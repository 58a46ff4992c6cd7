package unnamed;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Generic progress dialog for long tasks. The dialog is associated with a
 * @link{SwingWorker} and it listens to the worker state. When the worker
 * is completed (either success or error is encountered) the dialog closes.
 * <p>
 * There is no default constructor for this class, the dialog must contain
 * a valid worker.
 */
public final class ProgressDialog extends JDialog implements PropertyChangeListener {
    /**
     * The listener is registered in the constructor, before start can execute the worker, so the
     * DONE state is not missed.
     */
    private SwingWorker worker;
    /**
     * java.util.Timer runs its tasks on its own thread, not on the EDT.
     */
    private Timer timer;
    /* package protected for the timer task access */
    boolean finished = false;

    /**
     * Construct a new progress dialog bound to a swing worker.
     *
     * @param parent the parent frame for the dialog
     * @param worker the swing worker for the dialog
     */
    public ProgressDialog(JFrame parent, SwingWorker worker) {
        super(parent);
        this.worker = worker;
        this.timer = new Timer();
        this.worker.addPropertyChangeListener(this);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JLabel pleaseWaitLbl = new JLabel(
                Messages.getString("digiSigner.dialog.taskExecution.pleaseWait.msg"));
        pleaseWaitLbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);

        panel.add(pleaseWaitLbl, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

        this.setContentPane(panel);
        // Undecorated, so the user cannot close the dialog; only the DONE state closes it.
        this.setUndecorated(true);
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * Start the worker and show the dialog after a short delay
     * unless the worker has finished before.
     */
    public final void start() {
        worker.execute();
        // Tasks that finish within 500 ms never show the dialog.
        timer.schedule(new DelayedShowTask(this), 500);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public final void propertyChange(final PropertyChangeEvent event) {
        if ("state".equals(event.getPropertyName())
                && SwingWorker.StateValue.DONE == event.getNewValue()) {
            // Set on the EDT before hiding, so a show already queued by the timer sees it and does
            // nothing.
            finished = true;
            // Cancelling stops a show that is still pending; a show already queued is stopped by
            // the finished flag.
            timer.cancel();
            setVisible(false);
            dispose();
        }

    }
}

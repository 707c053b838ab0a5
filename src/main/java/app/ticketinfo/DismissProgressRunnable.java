/*
 * Posted 1.5 seconds after a failed deletion so the error message stays readable; it only
 * dismisses the progress dialog.
 */
package app.ticketinfo;

public class DismissProgressRunnable implements Runnable {
    public final TicketInfoFragment.DeleteTicketTask task;

    public DismissProgressRunnable(TicketInfoFragment.DeleteTicketTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.progressDialog.dismiss();
    }
}

/*
 * Runs 1.5 seconds after a successful deletion, posted by DeleteTicketTask.onPostExecute. It
 * dismisses the task's progress dialog, returns RESULT_TICKET_DELETED with the server reply under
 * "response" to the activity, and finishes that activity.
 */
package app.ticketinfo;

import android.content.Intent;

public class DeleteFinishRunnable implements Runnable {
    public final TicketInfoFragment.DeleteTicketTask task;
    public final String response;

    public DeleteFinishRunnable(TicketInfoFragment.DeleteTicketTask task, String response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        this.task.progressDialog.dismiss();
        task.fragment.getActivity().setResult(TicketInfoFragment.RESULT_TICKET_DELETED, new Intent().putExtra("response", response));
        task.fragment.getActivity().finish();
    }
}

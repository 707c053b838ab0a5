/*
 * Binds TicketFieldWatcher to the "bcc" key; the supplier reads the activity's current ticket on
 * every change.
 */
package app.dranorex.sync.ticket;

import app.client.sync.form.TicketFieldWatcher;

import com.melnerix.happyfoxview.newticket.CreateUpdateActivity;

/**
 * Copies the Bcc row's text into the new ticket as it is typed.
 */
public class BccTextWatcher extends TicketFieldWatcher {

    public BccTextWatcher(CreateUpdateActivity activity) {
        super(() -> activity.ticket, "bcc");
    }
}

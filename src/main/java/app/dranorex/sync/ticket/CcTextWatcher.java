/*
 * Binds TicketFieldWatcher to the "cc" key; the supplier reads the activity's current ticket on
 * every change.
 */
package app.dranorex.sync.ticket;

import app.client.sync.form.TicketFieldWatcher;

import com.melnerix.happyfoxview.newticket.CreateUpdateActivity;

/**
 * Copies the Cc row's text into the new ticket as it is typed.
 */
public class CcTextWatcher extends TicketFieldWatcher {

    public CcTextWatcher(CreateUpdateActivity activity) {
        super(() -> activity.ticket, "cc");
    }
}

/*
 * Binds TicketFieldWatcher to the "email" key; the supplier reads activity.ticket again on every
 * change.
 */
package app.client.sync.form;

import com.melnerix.happyfoxview.newticket.CreateContactActivity;

/**
 * Copies the contact's email into the new ticket as it is typed.
 */
public class EmailTextWatcher extends TicketFieldWatcher {

    public EmailTextWatcher(CreateContactActivity activity) {
        super(() -> activity.ticket, "email");
    }
}

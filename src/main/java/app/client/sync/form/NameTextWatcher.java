/*
 * Binds TicketFieldWatcher to the "name" key; the supplier reads activity.ticket again on every
 * change.
 */
package app.client.sync.form;

import com.melnerix.happyfoxview.newticket.CreateContactActivity;

/**
 * Copies the contact's name into the new ticket as it is typed.
 */
public class NameTextWatcher extends TicketFieldWatcher {

    public NameTextWatcher(CreateContactActivity activity) {
        super(() -> activity.ticket, "name");
    }
}

/*
 * Binds TicketFieldWatcher to the "phone" key; the supplier reads activity.ticket again on every
 * change.
 */
package app.client.sync.form;

import com.melnerix.happyfoxview.newticket.CreateContactActivity;

/**
 * Copies the contact's phone number into the new ticket as it is typed.
 */
public class PhoneTextWatcher extends TicketFieldWatcher {

    public PhoneTextWatcher(CreateContactActivity activity) {
        super(() -> activity.ticket, "phone");
    }
}

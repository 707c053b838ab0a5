/*
 * TextWatcher that acts only after each change and writes the field's whole current text under a
 * fixed key of the ticket that a supplier returns. Subclasses only choose the key and the
 * supplier.
 */
package app.client.sync.form;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.function.Supplier;

import app.api.Ticket;

/**
 * Copies a field's text into one key of the new ticket as it is typed.
 */
public class TicketFieldWatcher implements TextWatcher {
    public final Supplier<Ticket> ticket;
    public final String key;

    public TicketFieldWatcher(Supplier<Ticket> ticket, String key) {
        this.ticket = ticket;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The supplier is called on every edit, so if the activity replaces its ticket, later text
        // goes to the new one; the full text is put each time, not the change alone.
        ticket.get().put(key, s.toString());
    }
}

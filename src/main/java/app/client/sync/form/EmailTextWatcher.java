package app.client.sync.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnerix.happyfoxview.newticket.CreateContactActivity;

/**
 * Copies the contact's email into the new ticket as it is typed.
 */
public class EmailTextWatcher implements TextWatcher {
    public final CreateContactActivity activity;

    public EmailTextWatcher(CreateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.ticket.put("email", s.toString());
    }
}

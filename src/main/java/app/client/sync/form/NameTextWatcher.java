package app.client.sync.form;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnerix.happyfoxview.newticket.CreateContactActivity;

/**
 * Copies the contact's name into the new ticket as it is typed.
 */
public class NameTextWatcher implements TextWatcher {
    public final CreateContactActivity activity;

    public NameTextWatcher(CreateContactActivity activity) {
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
        activity.ticket.put("name", s.toString());
    }
}

package app.dranorex.sync.ticket;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnerix.happyfoxview.newticket.CreateUpdateActivity;

/**
 * Copies the Bcc row's text into the new ticket as it is typed.
 */
public class BccTextWatcher implements TextWatcher {
    public final CreateUpdateActivity activity;

    public BccTextWatcher(CreateUpdateActivity activity) {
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
        activity.ticket.put("bcc", s.toString());
    }
}

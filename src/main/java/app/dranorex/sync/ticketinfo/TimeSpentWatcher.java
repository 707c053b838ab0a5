/*
 * TextWatcher that acts only after each change: it parses the field's text as an int and passes it
 * to the activity's staffUpdate.setTimeSpent.
 */
package app.dranorex.sync.ticketinfo;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnerix.happyfoxview.ticketinfo.TicketInfoEditActivity;

/**
 * Writes the typed time spent, in minutes, into the edit screen's pending update. Empty,
 * non-numeric or out-of-int-range text stores 0.
 */
public class TimeSpentWatcher implements TextWatcher {

    public final TicketInfoEditActivity activity;

    public TimeSpentWatcher(TicketInfoEditActivity activity) {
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
        int time = 0;
        try {
            // For example, "90" stores 90 and "-5" stores -5; "1.5" or "" throw
            // NumberFormatException, and 0 is stored.
            time = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
        }
        activity.staffUpdate.setTimeSpent(time);
    }
}

/*
 * Starts a private note: the message is marked internal and initUpdate leaves the update
 * untouched, so no notify or CC values are set here. The action bar shows the private-note title
 * with the ticket subject as subtitle. On next, the update goes to PrivateAddUpdateActivity under
 * staff_update with request code 1000.
 */
package com.melnerix.happyfoxview.newupdate;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.ticket.update.BaseMessageActivity;

import com.melnerix.dranorex.R;

public class PrivateMessageActivity extends BaseMessageActivity {

    @Override
    public void onMessageNext(StaffUpdate update) {
        Intent intent = new Intent(this, PrivateAddUpdateActivity.class);
        intent.putExtra(
                "staff_update", update);
        startActivityForResult(
                intent, 1000);
    }

    @Override
    public boolean isInternalMessage() {
        return true;
    }

    @Override
    public void initUpdate(StaffUpdate update, TicketDetails ticket) {
        // Nothing to do.
    }

    @Override
    public void setupActionBar(ActionBar actionBar, TicketDetails ticket) {
        actionBar
                .setTitle(R.string.str_private_note);
        actionBar.setSubtitle("for "
                + ticket.getString("subject"));
    }

}

/*
 * Builds the option rows for a private note, then passes the update on to
 * PrivateAddCustomUpdateActivity. The rows follow AddUpdateActivity's order, except that the first
 * row is an Alert to text row instead of the notify-user check box. After it come status,
 * priority, assigned to if canAssignTickets allows, due date with set_due_date, time spent, and
 * tags with add_tags. The action bar shows the message icon, up navigation and the private-note
 * title, and the update is reported as private.
 */
package com.melnerix.happyfoxview.newupdate;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.dranorex.data.DataHolder;
import app.dranorex.sync.SyncManager;
import app.ticket.update.TicketUpdateActivity;

import com.melnerix.dranorex.R;

public class PrivateAddUpdateActivity extends TicketUpdateActivity {

    @Override
    public void addRows(DataHolder holder) {
        View alertToView = createRowView();
        alertToView.setTag("alert_to");
        container.addView(alertToView);
        TextView labelView = alertToView
                .findViewById(R.id.textView1);
        labelView.setText("Alert to");
        // bindAlertTo gets the value view textView2, while textView1 holds the fixed label.
        TextView alertTextView = alertToView
                .findViewById(R.id.textView2);
        bindAlertTo(alertTextView);
        alertToView.setOnClickListener(itemClickListener);
        
        addStatusRow();
        addPriorityRow();
        if(canAssignTickets())
            addAssignedToRow();
        
        // The holder passed in must be a SyncManager, or this cast throws ClassCastException.
        SyncManager syncManager = (SyncManager)holder;
        if(syncManager.hasCapability("set_due_date"))
            addDueDateRow();
        
        addTimeSpentField();
        if(syncManager.hasCapability("add_tags"))
            addTagsField();
    }
    
    @Override
    public void goNext(StaffUpdate update) {
        // Same staff_update extra and request code 1000 as the public flow, but it targets the
        // private last step.
        Intent intent = new Intent(this, PrivateAddCustomUpdateActivity.class);
        intent.putExtra("staff_update",
                update);
        this.startActivityForResult(intent,
                1000);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar
                .setIcon(R.drawable.ic_message);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.str_private_note);
    }
    
    @Override
    public void submitUpdate(StaffUpdate update, TicketDetails ticket) {
        // Nothing additional to do.
    }

    @Override
    public boolean isPrivateUpdate() {
        return true;
    }
}

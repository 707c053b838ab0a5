/*
 * Builds the option rows for a public reply, then passes the update on to AddCustomUpdateActivity.
 * The rows follow a fixed order: a notify-user check box, status, priority, assigned to (only if
 * canAssignTickets allows), due date (only if the sync manager has set_due_date), time spent, then
 * tags (only if it has add_tags). The update is reported as not private.
 */
package com.melnerix.happyfoxview.newupdate;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.dranorex.data.DataHolder;
import app.dranorex.sync.SyncManager;
import app.ticket.update.TicketUpdateActivity;

import com.melnerix.dranorex.R;

public class AddUpdateActivity extends TicketUpdateActivity {

    @Override
    public void addRows(DataHolder holder) {
        View notifyUserView = inflater.inflate(
                R.layout.item_with_check_box, null);
        notifyUserView.setLayoutParams(createItemLayoutParams());
        // The notify_user tag matches the key that AddMessageActivity sets to true, and the row
        // shares itemClickListener with the other rows.
        notifyUserView.setTag("notify_user");
        container.addView(notifyUserView);
        TextView labelView = notifyUserView
                .findViewById(R.id.textView1);
        labelView.setText("Notify user");
        CheckBox notifyCheckBox = notifyUserView
                .findViewById(R.id.checkbox1);
        bindNotifyUser(notifyCheckBox);
        notifyUserView.setOnClickListener(itemClickListener);
        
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
        // The update moves on under the staff_update extra with request code 1000, as in the
        // message step.
        Intent intent = new Intent(this, AddCustomUpdateActivity.class);
        intent.putExtra("staff_update",
                update);
        this.startActivityForResult(intent,
                1000);
    }

    @Override
    public void submitUpdate(StaffUpdate update, TicketDetails ticket) {
        // Nothing additional to do.
    }

    @Override
    public boolean isPrivateUpdate() {
        return false;
    }
}

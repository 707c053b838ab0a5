/*
 * Starts a public reply to the ticket's user: the action bar names the user, initUpdate fills in
 * the update, and next passes it on to AddUpdateActivity. initUpdate always sets notify_user to
 * true. It fills cc from the category's prepopulate_cc setting: "AR" merges the CC lists of all
 * updates that carry a message, "LR" copies the list of the latest such update, and any other
 * value leaves cc unset. The message is not internal, unlike the one in PrivateMessageActivity.
 */
package com.melnerix.happyfoxview.newupdate;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.support.model.TicketUpdate;
import app.common.text.util.StringUtils;
import app.ticket.update.BaseMessageActivity;

import java.util.HashSet;
import java.util.Iterator;

public class AddMessageActivity extends BaseMessageActivity {

    @Override
    public void setupActionBar(ActionBar actionBar, TicketDetails ticket) {
        actionBar.setTitle("Message");
        actionBar.setSubtitle("to "
                + ticket.user.getString("name"));
    }

    @Override
    public void onMessageNext(StaffUpdate update) {
        // The filled update is passed under the staff_update extra and started with request code
        // 1000, the same pattern the later steps use.
        Intent intent = new Intent(this, AddUpdateActivity.class);
        intent.putExtra(
                "staff_update",
                update);
        startActivityForResult(intent,
                1000);
    }

    @Override
    public boolean isInternalMessage() {
        return false;
    }

    @Override
    public void initUpdate(StaffUpdate update, TicketDetails ticket) {
        update.put("notify_user", Boolean.TRUE);
        String prepopulateCCEmails = ticket.category
                .getString("prepopulate_cc");
        if(prepopulateCCEmails.equals("AR")) {
            // Collect the CC addresses of every update that has a message.
            TicketUpdate updates[] = ticket.updates;
            // Walks from the last index down to zero. The pre-decrement in the check ends the loop
            // once i falls below zero, so an empty updates array adds nothing and cc ends up as an
            // empty string.
            int i = updates.length;
            HashSet<String> ccSet = new HashSet<String>();
            TicketUpdate ticketUpdate;
            do {
                if(--i < 0)
                    break;
                ticketUpdate = updates[i];
                if(ticketUpdate.message == null || ticketUpdate.message.fields.isEmpty())
                    continue;
                String allCC = ticketUpdate.message.getString("cc_list");
                if(allCC == null)
                    continue;
                String emails[] = allCC.split(",");
                for(String email : emails)
                    ccSet.add(email.trim().toLowerCase());
            } while(true);
            String cc = "";
            Iterator<String> it = ccSet.iterator();
            do {
                if(!it.hasNext())
                    break;
                String email = it.next();
                // Skips blank entries, such as the empty piece left by a trailing comma. HashSet
                // order is unspecified, so the joined order may differ from the order in the
                // ticket.
                if(email.length() != 0)
                    cc = StringUtils.join(cc, email, ", ");
            } while(true);
            update.put("cc", cc);
        } else if(prepopulateCCEmails.equals("LR")) {
            // Use the CC list of the latest update that has a message.
            TicketUpdate updates[] = ticket.updates;
            int k = updates.length;
            TicketUpdate ticketUpdate;
            do {
                if(--k < 0)
                    break;
                ticketUpdate = updates[k];
                if(ticketUpdate.message == null || ticketUpdate.message.fields.isEmpty())
                    continue;
                // Because the scan runs backwards, the first update with a message is the one with
                // the highest index. If no update has a message, cc is left unset.
                update.put("cc", updates[k].message.getString("cc_list"));
                break;
            } while(true);
        }
    }

}

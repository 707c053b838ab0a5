/*
 * Last step of the public update flow, started by AddUpdateActivity; applyUpdate adds nothing to
 * the update, and the update is reported as not private.
 */
package com.melnerix.happyfoxview.newupdate;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.ticket.update.BaseUpdateActivity;

public class AddCustomUpdateActivity extends BaseUpdateActivity {

    @Override
    public void applyUpdate(StaffUpdate update, TicketDetails ticket) {
        // Nothing additional to do.
    }

    @Override
    public boolean isPrivateUpdate() {
        return false;
    }

}

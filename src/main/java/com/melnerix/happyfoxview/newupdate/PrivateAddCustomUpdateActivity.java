/*
 * Last step of the private-note flow, started by PrivateAddUpdateActivity; applyUpdate adds
 * nothing to the update, and the update is reported as private.
 */
package com.melnerix.happyfoxview.newupdate;

import app.api.StaffUpdate;
import app.support.model.TicketDetails;
import app.ticket.update.BaseUpdateActivity;

public class PrivateAddCustomUpdateActivity extends BaseUpdateActivity {

    @Override
    public void applyUpdate(StaffUpdate update, TicketDetails ticket) {
        // Nothing additional to do.
    }

    @Override
    public boolean isPrivateUpdate() {
        return true;
    }

}

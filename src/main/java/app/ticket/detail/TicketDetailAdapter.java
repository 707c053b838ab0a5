package app.ticket.detail;

import app.dranorex.sync.BaseFragment;

/**
 * Abstract base with no members of its own; it only joins BaseFragment with TicketDetailCallbacks.
 */
public abstract class TicketDetailAdapter extends BaseFragment implements TicketDetailCallbacks {

    public TicketDetailAdapter() {
    }

}

package app.ticket.detail;

import app.dranorex.sync.BaseFragment;

/**
 * Abstract base with no members of its own; it only joins BaseFragment with IExpandableItem.
 */
public abstract class TicketDetailAdapter extends BaseFragment implements IExpandableItem {

    public TicketDetailAdapter() {
    }

}

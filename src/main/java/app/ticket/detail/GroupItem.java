/*
 * Header data for one group of the list: its update event.
 */
package app.ticket.detail;

public class GroupItem {

    public TicketEvent event;

    public GroupItem(TicketEvent event) {
        this.event = event;
    }
}

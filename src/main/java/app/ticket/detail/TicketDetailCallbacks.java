/*
 * Two actions on the ticket detail page: jump to the last update, or rebind its data.
 */
package app.ticket.detail;

public interface TicketDetailCallbacks {
    void scrollToLastGroup();
    void reloadTicket();
}

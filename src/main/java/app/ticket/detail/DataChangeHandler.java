/*
 * Keeps the TicketPage that built a message page, so that page can reach its action bar.
 */
package app.ticket.detail;

public class DataChangeHandler implements FullScreenMessageFragment.DataChangeListener {

    final TicketPage pagerAdapter;
    public DataChangeHandler(TicketPage pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }
}

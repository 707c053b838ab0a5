package app.ticket.detail;

/**
 * Gives a full-screen fragment the TicketPage whose action bar shows the author and time.
 */
public class DataChangeHandler implements FullScreenMessageFragment.DataChangeListener {

    final TicketPage data;
    public DataChangeHandler(TicketPage data) {
        this.data = data;
    }
}

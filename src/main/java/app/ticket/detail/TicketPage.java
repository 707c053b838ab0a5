package app.ticket.detail;

import b.l.d.c0;
import b.l.d.k0;

import app.support.model.Ticket2;

/**
 * The page count is fixed at construction and does not follow later ticket changes.
 */
public class TicketPage extends k0 {

    int count;
    Ticket2 ticket = null;
    String source = null;
    b.b.k.a_2 actionBar;

    public TicketPage(c0 fm,
                      Ticket2 ticket, String source, int count,
                      b.b.k.a_2 actionBar) {
        super(fm);
        this.ticket = ticket;
        this.source = source;
        this.count = count;
        this.actionBar = actionBar;
    }

    @Override
    public int c() {
        return count;
    }
}

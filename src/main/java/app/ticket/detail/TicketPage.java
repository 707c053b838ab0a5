package app.ticket.detail;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.support.model.TicketDetails;

/**
 * The page count is fixed at construction and does not follow later ticket changes.
 */
public class TicketPage extends FragmentPagerAdapter {

    int count;
    TicketDetails ticket = null;
    String baseUrl = null;
    ActionBar actionBar;

    public TicketPage(FragmentManager fm,
                      TicketDetails ticket, String baseUrl, int count,
                      ActionBar actionBar) {
        super(fm);
        this.ticket = ticket;
        this.baseUrl = baseUrl;
        this.count = count;
        this.actionBar = actionBar;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * One page per update, in the order of ticket.updates: the message as the detail list opens
     * it (its html, else the update's body), and the author and time that the page puts in the
     * action bar when it shows.
     */
    @Override
    public Fragment getItem(int position) {
        TicketEvent event = new TicketEvent(ticket.updates[position], ticket.fields.get("source"));
        Bundle args = new Bundle();
        args.putString("message", event.update.message != null ? event.update.message.getString("html") : event.getBody());
        args.putString("baseUrl", baseUrl);
        args.putString("author", event.getDisplayName());
        args.putString("update_time", event.getFormattedTime());
        FullScreenMessageFragment fragment = new FullScreenMessageFragment();
        fragment.setArguments(args);
        fragment.listener = new DataChangeHandler(this);
        return fragment;
    }
}

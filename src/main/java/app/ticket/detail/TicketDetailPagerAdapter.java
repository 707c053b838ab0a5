package app.ticket.detail;

import android.os.Bundle;

import b.l.d.c0;
import b.l.d.h0;
import b.l.d.m;

/**
 * One "Message" tab only. Position 0 gives a fresh fragment, which is also kept as currentFragment
 * for callbacks.
 */
public class TicketDetailPagerAdapter extends h0 {

    static final String[] tabTitles = {"Message"};
    public TicketDetailCallbacks currentFragment;

    public TicketDetailPagerAdapter(c0 fm) {
        super(fm);
    }

    @Override
    public int c() {
        return tabTitles.length;
    }

    @Override
    public m j(int position) {
        if (position == 0) {
            TicketDetailFragment fragment = new TicketDetailFragment();
            fragment.D0(new Bundle());

            currentFragment = fragment;
            return fragment;
        }

        return null;
    }
}

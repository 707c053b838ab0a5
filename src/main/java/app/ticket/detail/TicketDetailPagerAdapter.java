/*
 * Supplies a single "Message" tab whose page is a new TicketDetailFragment with empty arguments.
 * getItem also stores that fragment in currentFragment, so callers can scroll it or rebind its
 * ticket. Any other position yields null.
 */
package app.ticket.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TicketDetailPagerAdapter extends FragmentStatePagerAdapter {

    static final String[] tabTitles = {"Message"};
    public TicketDetailCallbacks currentFragment;

    public TicketDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            TicketDetailFragment fragment = new TicketDetailFragment();
            fragment.setArguments(new Bundle());

            currentFragment = fragment;
            return fragment;
        }

        return null;
    }
}

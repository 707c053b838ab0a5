/*
 * Supplies the tour's pages: position 0 is an intro fragment, and each later position builds a
 * screen fragment whose "type" argument names the screen to show. The page count is the length of
 * SCREEN_TYPES, so each name added there adds one page.
 */
package app.tour;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TourPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Indexed by pager position; entry 0 is never used as a type, because position 0 returns the
     * intro fragment.
     */
    public static final String[] SCREEN_TYPES = {"initial", "Screen1", "Screen2", "Screen3", "Screen4", "Screen5", "Screen6"};

    public TourPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            Fragment fragment = new TourInitialFragment();
            // An empty bundle is set because TourInitialFragment copies its arguments into
            // outState when saving state.
            fragment.setArguments(new Bundle());
            return fragment;
        }

        // Position must be below getCount(), or the lookup throws.
        String type = SCREEN_TYPES[position];

        Fragment fragment = new TourScreenFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getCount() {
        return SCREEN_TYPES.length;
    }
}

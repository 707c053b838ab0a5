package app.tour;

import android.os.Bundle;

import b.l.d.c0;
import b.l.d.h0;
import b.l.d.m;

public class TourPagerAdapter extends h0 {


    /**
     * The array length sets the page count. Index 0 never reaches TourScreenFragment, and any new
     * name must also be handled there.
     */
    public static final String[] SCREEN_TYPES = {"initial", "Screen1", "Screen2", "Screen3", "Screen4", "Screen5", "Screen6"};

    public TourPagerAdapter(c0 fm) {
        super(fm);
    }

    @Override
    public m j(int position) {
        if (position == 0) {
            m fragment = new TourInitialFragment();
            fragment.D0(new Bundle());
            return fragment;
        }

        // Position must be below c(), or the lookup throws.
        String type = SCREEN_TYPES[position];

        m fragment = new TourScreenFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.D0(args);
        return fragment;

    }

    @Override
    public int c() {
        return SCREEN_TYPES.length;
    }
}

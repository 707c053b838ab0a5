package app.whatsnew;

import android.os.Bundle;

import b.l.d.c0;
import b.l.d.h0;
import b.l.d.m;

public class WhatsNewPagerAdapter extends h0 {
	/**
	 * c() returns this array's length as the page count. WhatsNewFragment checks for
	 * screenTypes[0], so keep that entry first.
	 */
	public static final String screenTypes[] = { "Screen1"};
	public WhatsNewPagerAdapter(c0 fm) {
		super(fm);
	}

	@Override
	public m j (int position) {
		String type = screenTypes[position];
		m fragment = new WhatsNewFragment();
		Bundle args = new Bundle();
	    args.putString("type", type);
	    fragment.D0(args);
		return fragment;
	}
	
	@Override
	public int c() {
		return screenTypes.length;
	}
}

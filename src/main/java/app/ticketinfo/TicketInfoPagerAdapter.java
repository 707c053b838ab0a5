package app.ticketinfo;

import android.os.Bundle;

import b.l.d.c0;
import b.l.d.h0;
import b.l.d.m;

/**
 * The page count equals TITLES.length. Only position 0 yields a fragment, with empty arguments;
 * any other position returns null.
 */
public class TicketInfoPagerAdapter extends h0 {

	public static final String[] TITLES = new String[] { "Message" };

	public TicketInfoPagerAdapter(c0 fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int c() {
		return TITLES.length;
	}

	@Override
	public m j(int position) {
		if (position == 0) {
			m itemFragment = new TicketInfoFragment();
			itemFragment.D0(new Bundle());

			return itemFragment;
		} else {
			return null;
		}
	}

}

/*
 * Supplies the pages of the ticket info pager. TITLES has one entry, so there is a single page: a
 * new TicketInfoFragment with empty arguments at position 0.
 */
package app.ticketinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TicketInfoPagerAdapter extends FragmentStatePagerAdapter {

	public static final String[] TITLES = new String[] { "Message" };

	public TicketInfoPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount reports one page, so the pager asks only for position 0, and the null branch is
		// not reached by the pager.
		if (position == 0) {
			Fragment itemFragment = new TicketInfoFragment();
			itemFragment.setArguments(new Bundle());

			return itemFragment;
		} else {
			return null;
		}
	}

}

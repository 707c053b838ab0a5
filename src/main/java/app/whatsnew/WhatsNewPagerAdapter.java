package app.whatsnew;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class WhatsNewPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * getCount() returns this array's length as the page count. WhatsNewFragment checks for
	 * screenTypes[0], so keep that entry first.
	 */
	public static final String screenTypes[] = { "Screen1"};
	public WhatsNewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		String type = screenTypes[position];
		Fragment fragment = new WhatsNewFragment();
		Bundle args = new Bundle();
	    args.putString("type", type);
	    fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public int getCount() {
		return screenTypes.length;
	}
}

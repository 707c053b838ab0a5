// Stand-in for the FragmentPagerAdapter under its shrunk name: the real FragmentPagerAdapter, with
// getItem as j and getCount as c.
package b.l.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class k0 extends FragmentPagerAdapter {

    public k0(c0 manager) {
        super(manager.manager);
    }

    public abstract m j(int position);

    public abstract int c();

    @Override
    public Fragment getItem(int position) {
        return j(position);
    }

    @Override
    public int getCount() {
        return c();
    }
}

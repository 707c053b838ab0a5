// Stand-in for the fragment pager adapter under its shrunk name: the real FragmentStatePagerAdapter.
package b.l.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class h0 extends FragmentStatePagerAdapter {

    public h0(c0 manager) {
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

// Stand-in for the FragmentManager under its shrunk name: wraps the real androidx FragmentManager.
package b.l.d;

import androidx.fragment.app.FragmentManager;

public class c0 {
    public final FragmentManager manager;

    public c0(FragmentManager manager) {
        this.manager = manager;
    }
}

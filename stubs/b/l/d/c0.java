// Stand-in for the FragmentManager under its shrunk name: wraps the real androidx FragmentManager,
// one wrapper a manager (of), so that managers compare by identity as the real ones do.
package b.l.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

public class c0 {
    public static final Map<FragmentManager, c0> wrappers = new WeakHashMap<>();

    public final FragmentManager manager;

    public c0(FragmentManager manager) {
        this.manager = manager;
    }

    public static c0 of(FragmentManager manager) {
        if (manager == null) return null;
        synchronized (wrappers) {
            c0 wrapper = wrappers.get(manager);
            if (wrapper == null) wrappers.put(manager, wrapper = new c0(manager));
            return wrapper;
        }
    }

    /** findFragmentByTag */
    public Fragment I(String tag) {
        return manager.findFragmentByTag(tag);
    }
}

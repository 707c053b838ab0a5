// Stand-in for FragmentHostCallback under its shrunk name: a fragment's host, with its Context (k).
package b.l.d;

import android.content.Context;

public class z {
    public final Context k;

    public z(Context context) {
        this.k = context;
    }
}

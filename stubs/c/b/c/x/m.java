// Stand-in for Gson's Excluder under its shrunk name: holds the real Excluder; o is Excluder.DEFAULT.
package c.b.c.x;

import com.google.gson.internal.Excluder;

public class m {
    public static final m o = new m(Excluder.DEFAULT);

    public final Excluder excluder;

    public m(Excluder excluder) {
        this.excluder = excluder;
    }
}

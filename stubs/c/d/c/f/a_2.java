// Stand-in for NineOldAndroids' AnimatorProxy under its shrunk name: no proxy is needed on this
// platform (z, NEEDS_PROXY, is false); a wrapped view (l) takes its alpha (f) directly.
package c.d.c.f;

import android.os.Build;
import android.view.View;

public class a_2 {
    public static final boolean z = Build.VERSION.SDK_INT < 11;

    public final View view;

    public a_2(View view) {
        this.view = view;
    }

    /** wrap */
    public static a_2 l(View view) {
        return new a_2(view);
    }

    /** setAlpha */
    public void f(float alpha) {
        view.setAlpha(alpha);
    }
}

// Stand-in for NineOldAndroids' ViewHelper under its shrunk name: sets the view's own properties.
package c.d.c;

import android.view.View;

public final class a_2 {
    private a_2() {
    }

    /** setTranslationX */
    public static void a(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}

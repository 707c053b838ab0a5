// Stand-in for NineOldAndroids' ObjectAnimator under its shrunk name: a real android.animation.ObjectAnimator.
package c.d.a;

import android.animation.ObjectAnimator;

public class i extends m {

    public i(ObjectAnimator animator) {
        super(animator);
    }

    /** ofFloat */
    public static i s(Object target, String propertyName, float... values) {
        return new i(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}

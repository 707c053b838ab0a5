// Stand-in for NineOldAndroids' Animator under its shrunk name: wraps a real android.animation.Animator.
package c.d.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class a_2 {
    public final Animator animator;

    public a_2(Animator animator) {
        this.animator = animator;
    }

    /** addListener: the listener hears the end of the real animation. */
    public void a(final b_2 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(a_2.this);
            }
        });
    }
}

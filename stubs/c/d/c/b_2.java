// Stand-in for NineOldAndroids' ViewPropertyAnimator under its shrunk name: wraps the view's real
// android.view.ViewPropertyAnimator.
package c.d.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class b_2 {
    public final ViewPropertyAnimator animator;

    public b_2(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    /** animate(view) */
    public static b_2 b(View view) {
        return new b_2(view.animate());
    }

    /** translationX */
    public b_2 e(float value) {
        animator.translationX(value);
        return this;
    }

    /** alpha */
    public b_2 a(float value) {
        animator.alpha(value);
        return this;
    }

    /** setDuration */
    public b_2 c(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** setListener: the listener hears the end of the animation; null removes it. */
    public b_2 d(final c.d.a.b_2 listener) {
        animator.setListener(listener == null ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(new c.d.a.a_2(animation));
            }
        });
        return this;
    }
}

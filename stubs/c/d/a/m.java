// Stand-in for NineOldAndroids' ValueAnimator under its shrunk name: hands on to a real
// android.animation.ValueAnimator; A holds its values (PropertyValuesHolder).
package c.d.a;

import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class m extends a_2 {
    public final ValueAnimator animator;
    public k[] A;

    public interface g {
        /** onAnimationUpdate */
        void e(m animation);
    }

    public m() {
        this(new ValueAnimator());
    }

    public m(ValueAnimator animator) {
        super(animator);
        this.animator = animator;
        readValues();
    }

    public void readValues() {
        PropertyValuesHolder[] values = animator.getValues();
        if (values == null) return;
        A = new k[values.length];
        for (int i = 0; i < values.length; i++) A[i] = new k(this, values[i]);
    }

    /** setIntValues */
    public void n(int... values) {
        animator.setIntValues(values);
        readValues();
    }

    /** setDuration */
    public m l(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** addUpdateListener */
    public void e(final g listener) {
        animator.addUpdateListener(animation -> listener.e(this));
    }

    /** setInterpolator */
    public void o(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** start */
    public void q() {
        animator.start();
    }
}

// Stand-in for NineOldAndroids' PropertyValuesHolder under a shrunk name: one property of a value
// animator; c (getAnimatedValue) reads the real ValueAnimator's current value of that property.
package c.d.a;

import android.animation.PropertyValuesHolder;

public class k {
    public final m owner;
    public final PropertyValuesHolder holder;

    public k(m owner, PropertyValuesHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public Object c() {
        return owner.animator.getAnimatedValue(holder.getPropertyName());
    }
}

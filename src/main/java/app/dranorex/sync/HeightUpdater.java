/*
 * An animator listener that puts each animated integer into the layout params' height. It then
 * reapplies the params to the view, so the view's height follows the animation frame by frame.
 */
package app.dranorex.sync;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

public class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {
	public final ViewGroup.LayoutParams layoutParams;
	public final View view;

	public HeightUpdater(SwipeDismissTouchListener listener, ViewGroup.LayoutParams layoutParams, View view) {
		this.layoutParams = layoutParams;
		this.view = view;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.layoutParams.height = (Integer) animation.getAnimatedValue();
		view.setLayoutParams(this.layoutParams);
	}
}

package app.dranorex.sync;

import android.view.View;
import android.view.ViewGroup;

import c.d.a.m;

/**
 * Writes each animation update into the view's height.
 */
public class HeightUpdater implements m.g {
	public final ViewGroup.LayoutParams layoutParams;
	public final View view;

	public HeightUpdater(SwipeDismissTouchListener item, ViewGroup.LayoutParams layoutParams, View view) {
		this.layoutParams = layoutParams;
		this.view = view;
	}
	
	@Override
	public void e(m animation) {
		// Unboxes the current value into the int height; the Integer cast needs the value to be an
		// Integer.
		this.layoutParams.height = (Integer) (animation.A != null && animation.A.length > 0 ? animation.A[0].c() : null);
		// Setting the params again makes the view re-lay out with the new height.
		view.setLayoutParams(this.layoutParams);
	}
}

/*
 * An animator listener that writes each animated integer into a TextView as decimal text, so the
 * number counts visibly while the animator runs.
 */
package app.dashboard;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.melnerix.happyfoxview.dashboard.DashboardActivity;

import app.common.text.util.StringUtils;

public class CountAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	public final TextView countView;

	public CountAnimatorListener(DashboardActivity activity, TextView countView) {
		this.countView = countView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Integer values, or this cast fails on every update.
		countView.setText(StringUtils.newBuilder("").append(((Integer) animation.getAnimatedValue()).intValue())
				.toString());
	}
}

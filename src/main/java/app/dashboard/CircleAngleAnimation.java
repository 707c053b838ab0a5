/*
 * An Android Animation that moves a Circle's angle from its current value toward a new one,
 * setting the angle and requesting a layout on each frame.
 */
package app.dashboard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.melnerix.happyfoxview.dashboard.Circle;

import app.common.text.util.StringUtils;

public class CircleAngleAnimation extends Animation {

	public Circle circle;
	public float targetAngle;
	public float startAngle;

	public CircleAngleAnimation(Circle circle, int newAngle) {

		// The start angle is read here at construction, not when the animation begins running.
		this.startAngle = circle.getAngle();
		this.targetAngle = newAngle;
		this.circle = circle;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation transformation) {
		circle.setAngle(StringUtils.interpolate(targetAngle, startAngle, interpolatedTime, startAngle));
		circle.requestLayout();
	}

}

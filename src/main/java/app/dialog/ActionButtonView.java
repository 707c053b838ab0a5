/*
 * Builds a row that pairs a text button with a floating action button from an inflated layout.
 * Both buttons are wired to one caller-supplied click listener, so a tap on either reaches the
 * same handler. The constructor stores its arguments, inflates into this view, finds both children
 * and applies label and icon to them; the setters later keep fields and children in step.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnerix.dranorex.R;

public class ActionButtonView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener {

	public View.OnClickListener clickListener;
	public int actionId;
	/**
	 * These defaults last only until the constructor overwrites them with its arguments.
	 */
	public int icon = R.drawable.ic_action_user_image;
	public String label = "action";

	public int getActionId() {
		return actionId;
	}

	public int getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setIcon(int icon) {
		this.icon = icon;
		if (iconButton != null) {
			iconButton.setImageResource(icon);
		}
	}

	public void setLabel(String label) {
		this.label = label;
		if (labelButton != null) {
			labelButton.setText(label);
		}
	}

	public Button labelButton;
	public FloatingActionButton iconButton;

	public ActionButtonView(Context context, int actionId, int icon,
			String label, final View.OnClickListener listener) {
		super(context);
		this.actionId = actionId;
		this.icon = icon;
		this.label = label;
		this.clickListener = listener;
		// Inflating with this view as root attaches the layout under this row, which the
		// findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.action_button, this);

		labelButton = findViewById(R.id.actionlabel);
		labelButton.setText(label);

		iconButton = findViewById(R.id.actionicon);
		iconButton.setImageResource(icon);

		// The one stored listener goes on both children; a null listener leaves neither with a
		// click handler.
		labelButton.setOnClickListener(clickListener);
		iconButton.setOnClickListener(clickListener);

		this.setBackgroundColor(Color.TRANSPARENT);

		this.setElevation(6.0f);
		iconButton
				.setRippleColor(getResources().getColor(android.R.color.white));
		this.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, so these are 8 raw pixels on the right and bottom at any screen
		// density.
		params.setMargins(0, 0, 8, 8);
		this.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false reports the touch as not consumed.
		return false;
	}
}

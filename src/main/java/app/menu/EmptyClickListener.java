package app.menu;

import android.view.View;

/**
 * Set on group rows so a tap there is consumed and does nothing.
 */
public class EmptyClickListener implements View.OnClickListener {

	public EmptyClickListener(MenuExpandableAdapter menuExpandableAdapter) {
	}
	
	@Override
	public void onClick(View v) {
		// Consumes the click without doing anything.
	}

}

package app.dialog;

import android.content.DialogInterface;

/**
 * A simple implementation of the {@link DialogInterface.OnClickListener} interface <br>
 * whose only purpose is to cancel the clicked dialog.
 */
public final class CancelOnClickListener implements DialogInterface.OnClickListener{

	/**
	 * Ignores which button was pressed; cancel also runs any registered OnCancelListener.
	 */
	@Override 
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

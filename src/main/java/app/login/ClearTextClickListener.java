/*
 * A click listener that clears the OTP EditText given to its constructor by setting its text to an
 * empty string.
 */
package app.login;

import android.view.View;
import android.widget.EditText;

import com.melnerix.happyfoxview.login.LoginActivity.OtpState;

public class ClearTextClickListener implements View.OnClickListener {
	public final EditText editText;

	public ClearTextClickListener(OtpState otpState, EditText otp) {
		this.editText = otp;
	}

	@Override
	public void onClick(View view) {
		editText.setText("");
	}
}

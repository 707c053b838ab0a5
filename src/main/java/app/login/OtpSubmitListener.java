/*
 * Click handler for the OTP dialog's submit button. An empty field shows a short toast and keeps
 * the dialog open. Otherwise it dismisses the dialog and restarts login with the entered code.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melnerix.happyfoxview.login.LoginActivity;
import com.melnerix.happyfoxview.login.LoginActivity.OtpState;

public class OtpSubmitListener implements View.OnClickListener{

	public final OtpState state;
	public final EditText otp;
	public final Activity activity;
	public final Dialog dialog;

	public OtpSubmitListener(OtpState state, EditText otp, Activity activity, Dialog dialog) {
		this.state = state;
		this.otp = otp;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {			
		String otpText=this.otp.getText().toString();
		if(otpText.isEmpty()){
			Toast.makeText(this.activity, "Please enter OTP", Toast.LENGTH_SHORT).show();
		}
		else{
			dialog.dismiss();
			// The activity must be a LoginActivity. Otherwise this cast throws after the dialog is
			// already dismissed.
			LoginActivity.startLogin((LoginActivity) this.activity, otpText);
		}
	}

}

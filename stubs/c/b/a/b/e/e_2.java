// Stand-in for Google Play services' GoogleApiAvailability under its shrunk name (d is its
// instance). There are no Play services here and push needs no sign-in, so the availability check
// answers success (ConnectionResult.SUCCESS, 0); the error dialog says which code it was given.
package c.b.a.b.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class e_2 {
    public static final e_2 d = new e_2();

    /** isGooglePlayServicesAvailable(context, minApkVersion) */
    public int b(Context context, int minApkVersion) {
        return 0;
    }

    /** getErrorDialog(activity, errorCode, requestCode, cancelListener) */
    public Dialog c(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
    }
}

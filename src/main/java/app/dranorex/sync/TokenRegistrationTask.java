/*
 * Background task that sends the saved FCM token to the server with the current login info. The
 * token is read from the default preferences under "p_k_fcm_token".
 */
package app.dranorex.sync;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.api.error.RequestException;
import app.login.SessionStore;

import app.util.ActivityUtils;

public class TokenRegistrationTask extends AsyncTask<Void, Void, String> {

    public final SyncManager owner;

    @Override
    public String doInBackground(Void... params) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(owner.context);
        String token = pref.getString("p_k_fcm_token", null);
        Log.e("f", "Registration Id from SP = " + token);
        Log.e("f", "Registration Id = " + token);
        // With no stored token nothing is sent. A RequestException from registration is only
        // printed, so failure is silent, and the task always returns an empty string.
        if (token != null) {
            try {
                Log.e("f","registering user to server");
                ActivityUtils.registerPushToken(SessionStore.getLoginInfo(owner.context), token);
                Log.e("f","registering Succeed server");
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void onPostExecute(String message) {
        super.onPostExecute(message);
    }

    public TokenRegistrationTask(SyncManager owner) {
        this.owner = owner;
    }
}

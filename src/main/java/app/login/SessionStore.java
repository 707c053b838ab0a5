/*
 * Reads the app's default shared preferences: the serialized Account under HFLOGIN_KEY and a
 * pending ticket count. The editor field is assigned and committed by callers such as LoginTask.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore {
	public SharedPreferences preferences = null;
	public SharedPreferences.Editor editor;
	
	public SessionStore(Context c){
		
		preferences = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
	}
	
	public static int getPendingTicketCount(Context context){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 is returned when no count has been stored.
		return sharedPreferences.getInt("HF_PENDING_TICKET_COUNT",-1);
	}
	  
	public static Account getLoginInfo(Context c) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        String info = sharedPreferences.getString("HFLOGIN_KEY", null);
        
        // A missing key and unparsable JSON both give null, so callers cannot tell them apart.
        if (info != null) {
            try {
				return new Account(new JSONObject(info));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
        } else
            return null;
    }
}

/*
 * A network task that signs a staff user in. request needs exactly four params: host, username,
 * password and OTP. With any other count it only records INVALID_ENTRY. It settles the host's
 * scheme, then calls performLogin. performLogin posts the credentials, builds an Account from the
 * returned token and stages it in preferences. It then starts a full download through the callback
 * and commits afterwards. API failures are logged by kind and rethrown.
 */
package app.login;

import android.content.Context;
import android.util.Log;

import app.api.Account;
import app.api.HttpRequester;
import app.api.error.ApiException;
import app.api.error.AuthException;
import app.api.error.ClientErrorException;
import app.dranorex.data.DataCallback;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.NetworkTask;
import app.dranorex.sync.SyncManager;

import app.util.ActivityUtils;

import java.util.Locale;
import java.util.Properties;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends NetworkTask<String, Void, Void>{
	public String host;
	public DataCallback callback;
	
	public LoginTask(Context activity, DataCallback callback) {
		super(activity);
		this.callback=callback;
	}
	
	@Override
	public Void request(String... params) throws ApiException, JSONException {
		if(params.length!=4){
			error=LoadResult.INVALID_ENTRY;
		}else{
			SessionStore sessionStore = new SessionStore(context);
			// The raw host is kept in the field for the failure log messages.
			host=params[0];
			try {
				String schemedHost;
				// The lower-cased copy is used only for the prefix checks. The original casing is
				// what gets passed on.
				String lowerCaseHost=host.toLowerCase(Locale.US);
				// Keep an explicit https scheme (or http where allowed), otherwise prefix https://
				if (lowerCaseHost.startsWith("https://")) {
					schemedHost=host;
					this.performLogin(sessionStore,schemedHost,params[1],params[2],params[3]);
				} else if (ActivityUtils.isDebuggable(this.context) && lowerCaseHost.startsWith("http://")) {
					schemedHost=host;
					this.performLogin(sessionStore,schemedHost,params[1],params[2],params[3]);
				} else {
					schemedHost="https://"+host;
					this.performLogin(sessionStore,schemedHost,params[1],params[2],params[3]);
				}
				
			} catch (ApiException e) {
				if (e instanceof ClientErrorException) {
					ClientErrorException ce = (ClientErrorException) e;
					// A 400 is only logged locally with the server message. Other client errors, and API
					// errors other than AuthException, also go to ActivityUtils.log and logException.
					// AuthException is not logged.
					if (ce.statusCode == HttpStatus.SC_BAD_REQUEST) {
						Log.e("Login failed", "Login failed w:" + (host + " u:" + params[1]
                          + " message:" + ce.message));
					} else {
							Log.e("Login failed", "Login failed w:" + (host + " u:" +
							params[1]));
						ActivityUtils.log("Login failed w:" + (host + " u:" + params[1]
							+ " error: " + e.toString()));
						ActivityUtils.logException(e);
					}
				} else if (!(e instanceof AuthException)) {
					Log.e("Login failed", "Login failed w:" + (host + " u:" + params[1]));
					ActivityUtils.log("Login failed w:" + (host + " u:" + params[1]
						+ " error: " + e.toString()));
					ActivityUtils.logException(e);
				}
				// Every ApiException is rethrown after logging, AuthException included, so the
				// caller still sees the failure.
				throw e;
			}
		}
		// Always null. The outcome is reported through the error field.
		return null;
	}
	
	public void performLogin(SessionStore sessionStore,String host,String username,String password, String otp) throws JSONException {
		if (!host.endsWith("/")) {
			host += "/";
		}
		String server = host + "api/1.1/json/staff_login?check_mfa=true";
		Properties data = new Properties();
		data.put("username", username);
		data.put("password", password);
		// The otp field is sent only when non-empty, so a login without MFA passes null or "" as
		// the fourth param.
		if(otp!=null && !otp.isEmpty()){
			data.put("otp",otp);
		}
		JSONObject root = new JSONObject(HttpRequester.postPropertiesAsJson(server, data, null));
		// getString throws JSONException when the reply has no token, before anything is stored.
		String token = root.getString("token");
		Account account = new Account();
		account.fields.put("name", username);
		// web_id keeps the host with its trailing slash.
		account.fields.put("web_id", host);
		account.fields.put("token", token);
		// The login is staged on the editor but not committed until downloadAll returns. If
		// downloadAll throws, nothing is saved. The callback must be a SyncManager, or the cast
		// fails.
		sessionStore.editor= sessionStore.preferences
				.edit()
				.putString("HFLOGIN_KEY",
						account.toJson());
		((SyncManager) callback).downloadAll(account, true);
		if(sessionStore.editor!=null){
			sessionStore.editor.commit();			
		}
		error=LoadResult.SUCCESS;
	}
}

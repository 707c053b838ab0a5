/*
 * A network task that loads one ticket. It reads the saved login and builds the ticket URL from it
 * and params[0]. It then does a GET with the login's credentials and parses the body into
 * TicketDetails.
 */
package app.dranorex.sync;

import android.content.Context;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.Account;
import app.api.HttpRequester;
import app.support.model.TicketDetails;
import app.dranorex.data.LoadResult;
import app.login.SessionStore;

import app.util.ActivityUtils;

public class JsonLoadTask extends NetworkTask<String, Void, TicketDetails> {

	public JsonLoadTask(Context context) {
		super(context);
	}
	
	@Override
	public TicketDetails request(String... params) throws JSONException {
		// getLoginInfo returns null when no login is saved, so a stored login is needed here.
		Account login = SessionStore.getLoginInfo(context);
		String url = ActivityUtils.ticketUrl(login, params[0]);
		String response = HttpRequester.get(url, new Properties(), login.getCredentials());
		TicketDetails ticket = new TicketDetails(new JSONObject(response));
		// SUCCESS is recorded only after parsing succeeds. A JSONException from the body
		// propagates out of request first.
		error = LoadResult.SUCCESS;
		return ticket;
	}

}

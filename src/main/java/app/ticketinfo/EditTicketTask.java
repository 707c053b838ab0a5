/*
 * Sends one StaffUpdate for a ticket as a network task and turns the server's JSON reply into the
 * updated TicketDetails. request picks the endpoint from which keys the update carries and sets
 * the inherited error field to SUCCESS on success. On a 400 reply it fills errors with per-field
 * messages, sets BAD_REQUEST_EXCEPTION and returns null. Other client errors propagate to the
 * caller, which reads error and errors after the task finishes.
 */
package app.ticketinfo;

import android.content.Context;
import android.util.Log;

import app.api.Account;
import app.api.HttpRequester;
import app.api.StaffUpdate;
import app.api.error.ClientErrorException;
import app.support.model.TicketDetails;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.NetworkTask;
import app.login.SessionStore;
import app.ticket.update.FieldError;
import app.util.ActivityUtils;

import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTicketTask extends NetworkTask<StaffUpdate, Void, TicketDetails> {
	public static final String TAG = EditTicketTask.class.getSimpleName();

	public EditTicketTask(Context context) {
		super(context);
	}

	/**
	 * Per-field errors parsed from the last 400 reply; a successful request does not reset this,
	 * so a value from an earlier failure can remain.
	 */
	public FieldError[] errors;

	@Override
	public TicketDetails request(StaffUpdate... updates) throws ClientErrorException, JSONException {
		if (updates.length == 0) {
			this.error = LoadResult.INVALID_ENTRY;
		}

		StaffUpdate update = updates[0];
		// The outgoing JSON is logged only when the app is debuggable.
		if (ActivityUtils.isDebuggable(this.context)) {
			Log.e(TAG, "Adding update data " + update.json.toString());
		}

		try {
			// If fields other than custom fields are being updated use update tickets API
			boolean isCustomFieldsUpdate = !(update.json.isNull("status") == false
										|| update.json.isNull("assignee") == false
										|| update.json.isNull("category") == false
										|| update.json.isNull("priority") == false
										|| update.json.isNull("due_date") == false
										|| update.json.isNull("time_spent") == false
										|| update.json.isNull("tags") == false);

			// isCustomFieldsUpdate is true only when status, assignee, category, priority,
			// due_date, time_spent and tags are all absent or JSON null; if any one of them is
			// present, for example just status, the whole update goes through postStaffUpdate.
			String json;
			if (isCustomFieldsUpdate) {
				InputStreamBody[] attachments = null;
				Account loginInfo = SessionStore.getLoginInfo(this.context);
				MultipartEntity requestParams = ActivityUtils.buildMultipartForm(update.json, attachments);
				json = HttpRequester.postForm(
					ActivityUtils.ticketUrl(loginInfo, update.name) + "update_custom_fields/",
					requestParams,
					loginInfo.getCredentials());
			} else {
				InputStreamBody[] attachments = null;
				json = ActivityUtils.postStaffUpdate(SessionStore.getLoginInfo(this.context), update, attachments);
			}

			TicketDetails updatedTicket = new TicketDetails(new JSONObject(json));
			this.error = LoadResult.SUCCESS;
			return updatedTicket;
		} catch (ClientErrorException e) {
			// Only 400 replies are treated as validation failures; any other status is rethrown
			// unchanged.
			if (e.statusCode != HttpStatus.SC_BAD_REQUEST) {
				throw e;
			}
			Log.d(TAG, e.message);
			String message = e.message;

			ActivityUtils.log("Edit ticket failed message:" + message);

			ActivityUtils.logException(e);

			try {
				// The 400 body is expected as a JSON object whose "error" array holds one object
				// per field. If the body is not such JSON, the original ClientErrorException is
				// rethrown in place of the parse error, and errors keeps its old value.
				JSONArray errorList = new JSONObject(message).getJSONArray("error");
				FieldError[] errors = new FieldError[errorList.length()];
				for (int i = 0; i < errors.length; i++) {
					errors[i] = new FieldError(errorList.getJSONObject(i));
				}
				this.errors = errors;
			} catch (JSONException parseError) {
				throw e;
			}

			this.error = LoadResult.BAD_REQUEST_EXCEPTION;
			return null;
		}
	}
}

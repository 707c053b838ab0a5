/*
 * Sends one staff update as a background network task and returns the refreshed ticket. request
 * takes the first argument as a StaffUpdate, opens its first attachment, posts it with the saved
 * login and parses the reply into TicketDetails. A 400 response is turned into fieldErrors and a
 * BAD_REQUEST_EXCEPTION result, with null returned; any other client error is rethrown. Callers
 * read error, and fieldErrors on a 400, after request returns.
 */
package app.ticket.update;

import android.content.Context;
import android.util.Log;

import app.api.StaffUpdate;
import app.login.SessionStore;
import app.support.model.TicketDetails;
import app.dranorex.sync.NetworkTask;

import app.util.ActivityUtils;
import app.api.error.ClientErrorException;
import app.dranorex.data.LoadResult;

import java.io.FileNotFoundException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask extends NetworkTask {
    public static final String TAG = UpdateTask.class.getSimpleName();
    /**
     * Filled only by a 400 response whose body parses as expected; otherwise it keeps its previous
     * value.
     */
    public FieldError[] fieldErrors;

    public UpdateTask(Context context) {
        super(context);
    }

    @Override
    public Object request(Object[] updates) throws ClientErrorException, JSONException {
        // With no arguments nothing is sent: the result is INVALID_ENTRY and null.
        if (updates.length == 0) {  error = LoadResult.INVALID_ENTRY;
            return null;
        }
        else {
            // Only the first argument is used; one that is not a StaffUpdate fails with
            // ClassCastException.
            StaffUpdate update = (StaffUpdate) updates[0];

            if (ActivityUtils.isDebuggable(context)) {
                // The full update JSON is logged only in debuggable builds.
                Log.e(TAG, "Adding update data " + update.json.toString());
            }
            TicketDetails ticket = null;
            try {

                InputStreamBody[] attachmentsToSend = null;
                // Only the first attachment is sent. If its body cannot be created, nothing is sent
                // and the task ends with INVALID_ENTRY.
                if (update.attachments != null
                        && update.attachments.size() != 0) {
                    attachmentsToSend = new InputStreamBody[1];
                    try {
                        attachmentsToSend[0] = update.attachments.get(0).openStream(context);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        error = LoadResult.INVALID_ENTRY;
                        return null;
                    }
                }

                // Blocking post with the stored login; a success body that is not valid JSON
                // throws JSONException out of request.
                String json = ActivityUtils.postStaffUpdate(SessionStore.getLoginInfo(context), update, attachmentsToSend);
                ticket = new TicketDetails(new JSONObject(json));
                error = LoadResult.SUCCESS;
            } catch (ClientErrorException e) {
                // Only 400 is handled here; every other client error status is rethrown unchanged.
                if (e.statusCode != HttpStatus.SC_BAD_REQUEST) {
                    throw e;
                }
                // A 400 response carries the per-field errors
                Log.d(TAG, e.message);
                ActivityUtils.log("Update failed message:" + e.message);
                ActivityUtils.logException(e);
                try {
                    // The body is expected to be an object whose "error" array holds one entry per
                    // field, each with "field" and "errors".
                    JSONObject json = new JSONObject(e.message);
                    JSONArray array = json.getJSONArray("error");
                    FieldError[] errors = new FieldError[array.length()];
                    for (int i = 0; i < errors.length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        errors[i] = new FieldError(object);
                    }
                    fieldErrors = errors;
                } catch (JSONException je) {
                    // The original HTTP exception is rethrown rather than the parse error, so
                    // callers still see the 400.
                    throw e;
                }
                error = LoadResult.BAD_REQUEST_EXCEPTION;
            }
            // Null after a handled 400, because ticket is assigned only on success.
            return ticket;
        }
    }
}

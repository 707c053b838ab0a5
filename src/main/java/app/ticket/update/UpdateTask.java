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

import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one ticket update. On a parseable 400 response it fills fieldErrors and returns null
 * instead of a ticket.
 */
public class UpdateTask extends NetworkTask {
    public static final String TAG = UpdateTask.class.getSimpleName();
    public FieldError[] fieldErrors;

    public UpdateTask(Context context) {
        super(context);
    }

    @Override
    public Object request(Object[] errors) throws ClientErrorException, JSONException {
        // Only the first update is sent. An empty array sets INVALID_ENTRY and returns null.
        Object[] updates = errors;
        if (updates.length == 0) {  error = LoadResult.INVALID_ENTRY;
            return null;
        }
        else {
            StaffUpdate errorToPass = (StaffUpdate) updates[0];

            if (ActivityUtils.isDebuggable(context)) {
                Log.e(TAG, "Adding update data " + errorToPass.json.toString());
            }
            TicketDetails answers = null;
            try {

                InputStreamBody[] attachmentSet = null;
                // Only the first attachment is sent. If its body cannot be created, nothing is sent
                // and the task ends with INVALID_ENTRY.
                if (errorToPass.attachments != null
                        && errorToPass.attachments.size() != 0) {
                    attachmentSet = new InputStreamBody[1];
                    try {
                        attachmentSet[0] = errorToPass.attachments.get(0).openStream(context);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        error = LoadResult.INVALID_ENTRY;
                        return null;
                    }
                }

                String json = ActivityUtils.postStaffUpdate(SessionStore.getLoginInfo(context), errorToPass, attachmentSet);
                answers = new TicketDetails(new JSONObject(json));
                error = LoadResult.SUCCESS;
            } catch (ClientErrorException e) {
                // Other client errors go to the caller unchanged.
                if (e.statusCode != 400) {
                    throw e;
                }
                // A 400 response carries the per-field errors
                Log.d(TAG, e.message);
                String message = e.message;
                ActivityUtils.log("Update failed message:" + message);
                ActivityUtils.logException(e);
                try {
                    JSONObject json = new JSONObject(message);
                    JSONArray array = json.getJSONArray("error");
                    FieldError[] fields = new FieldError[array.length()];
                    for (int i = 0; i < fields.length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        fields[i] = new FieldError(object);
                    }
                    // Assigned only after every entry has parsed, so a failure partway leaves the
                    // previous value.
                    fieldErrors = fields;
                } catch (JSONException je) {
                    // An unparseable 400 body rethrows the original client error, not the JSON
                    // error.
                    throw e;
                }
                error = LoadResult.BAD_REQUEST_EXCEPTION;
            }
            return answers;
        }
    }
}

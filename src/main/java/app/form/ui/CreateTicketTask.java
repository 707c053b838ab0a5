/*
 * Posts a new ticket to the account's tickets endpoint as a multipart form and records the outcome
 * in the inherited error field. The ticket's JSON and at most its first attachment's stream form
 * the body; a successful reply is parsed into TicketDetails and returned. A 400 reply whose body
 * holds an "error" array fills fieldErrors and ends as BAD_REQUEST_EXCEPTION with a null result.
 * Other client errors, and 400 bodies of another shape, are rethrown.
 */
package app.form.ui;

import android.content.Context;
import android.util.Log;

import app.api.Account;
import app.api.HttpRequester;
import app.api.Ticket;
import app.api.error.ClientErrorException;
import app.dranorex.sync.NetworkTask;
import app.support.model.TicketDetails;
import app.login.SessionStore;
import app.ticket.update.FieldError;
import app.dranorex.data.LoadResult;

import app.util.ActivityUtils;

import java.io.FileNotFoundException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTicketTask extends NetworkTask {

    public static final String LOG_TAG = CreateTicketTask.class.getSimpleName();

    /**
     * optional. If {@link #error} is LoadResult.BAD_REQUEST_EXCEPTION, may have a few errors in here.
     */
    public FieldError[] fieldErrors;

    public CreateTicketTask(Context context) {
        super(context);
    }

    @Override
    public Object request(Object[] data) throws ClientErrorException, JSONException {

        if (data.length == 0)
            error = LoadResult.INVALID_ENTRY;

        // The first element must be a Ticket; the cast throws otherwise.
        Ticket ticket = (Ticket) data[0];

        // The full ticket JSON is logged only in debuggable builds.
        if (ActivityUtils.isDebuggable(context))
            Log.e(LOG_TAG, "Creating ticket data " + ticket.json.toString());

        TicketDetails result = null;

        /*
         * Currently, we upload only the first attachment.
         */
        try {

            InputStreamBody[] attachmentsToSend = null;

            if (ticket.attachments != null && ticket.attachments.size() != 0) {
                attachmentsToSend = new InputStreamBody[1];
                // If the file is missing, nothing is sent and the task ends with INVALID_ENTRY.
                try {
                    attachmentsToSend[0] = ticket.attachments.get(0).openStream(context);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    error = LoadResult.INVALID_ENTRY;
                    return null;
                }
            }

            Account info = SessionStore.getLoginInfo(context);
            // attachmentsToSend stays null when the ticket has no attachments.
            MultipartEntity form = ActivityUtils.buildMultipartForm(ticket.json, attachmentsToSend);
            // getWebId() is used as a plain prefix, so it must end with a slash for the path to
            // join.
            String responseText = HttpRequester.postForm(info.getWebId() + "api/1.1/json/tickets/",
                    form,
                    info.getCredentials());
            result = new TicketDetails(new JSONObject(responseText));
            error = LoadResult.SUCCESS;

        } catch (ClientErrorException e) {

            if (e.statusCode == HttpStatus.SC_BAD_REQUEST) {
                // check for error giving 400 data
                Log.d(LOG_TAG, e.message);

                ActivityUtils.log("Update failed message:" + e.message);
                ActivityUtils.logException(e);

                try {
                    // The body must be a JSON object with an "error" array; two entries there give
                    // two FieldErrors, in order.
                    JSONArray array = new JSONObject(e.message).getJSONArray("error");

                    FieldError[] errors = new FieldError[array.length()];
                    for (int i = 0; i < errors.length; i++) {
                        errors[i] = new FieldError(array.getJSONObject(i));

                    }
                    fieldErrors = errors;
                } catch (JSONException e1) {

                    // A body of another shape rethrows the original exception and leaves
                    // fieldErrors unchanged.
                    throw e;
                }

                error = LoadResult.BAD_REQUEST_EXCEPTION;
            } else {
                throw e;
            }

        }

        return result;
    }
}

/*
 * Runs as a NetworkTask. request takes the Record, reads the saved login, posts the move body and
 * parses the reply into TicketDetails. error is set to SUCCESS only at the end, so a failed
 * request or parse leaves it unchanged.
 */
package app.dranorex.sync;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.Account;
import app.api.HttpRequester;
import app.api.Record;
import app.dranorex.data.LoadResult;
import app.login.SessionStore;
import app.support.model.TicketDetails;

import app.util.ActivityUtils;

/**
 * Moves one ticket to another category: posts the Record's category, assignee (0 for none) and
 * reason to the ticket's move endpoint and returns the moved ticket.
 */
public class BaseLoadTask extends NetworkTask<Record, Void, TicketDetails> {

    public final String ticketId;

    public BaseLoadTask(Context context, String ticketId) {
        super(context);
        this.ticketId = ticketId;
    }

    @Override
    public TicketDetails request(Record... records) throws JSONException {
        // Only the first Record is used; a call with no records throws
        // ArrayIndexOutOfBoundsException.
        Record record = records[0];
        Account login = SessionStore.getLoginInfo(context);
        JSONObject body = new JSONObject();
        body.put("category", record.categoryId);
        body.put("assignee", record.assigneeId);
        body.put("reason", record.reason);
        // ticketUrl ends with a slash, so the action is appended directly and gives
        // ".../ticket/<id>/move/".
        String json = HttpRequester.postJsonObject(ActivityUtils.ticketUrl(login, ticketId) + "move/", body, login.getCredentials());
        TicketDetails ticket = new TicketDetails(new JSONObject(json));
        // Reached only after the response parses, so a JSONException leaves error unchanged.
        error = LoadResult.SUCCESS;
        return ticket;
    }
}

/*
 * Fetches one page of tickets for a category, status, search text and sort order, and parses the
 * response into TicketDetails objects. request reads the "data" array and the "page_info" object
 * from the same JSON body. It leaves the paging details in pageInfo, which stays null until a
 * request has parsed successfully.
 */
package app.tickets;

import android.content.Context;
import android.util.Log;

import app.util.ActivityUtils;
import app.support.model.TicketDetails;
import app.support.model.Pagination;
import app.dranorex.sync.NetworkTask;
import app.login.SessionStore;
import app.dranorex.data.LoadResult;
import app.dranorex.core.trace.Trace;
import app.api.TicketSortOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketPageFetcher extends NetworkTask<Integer, Void, TicketDetails[]> {

    public String category;
    public String status;
    public String searchQuery;
    public TicketSortOrder sort;

    public Pagination pageInfo = null;

    public TicketPageFetcher(Context context, String category, String status, String searchQuery, TicketSortOrder sort) {
        super(context);

        this.category = category;
        this.status = status;
        this.searchQuery = searchQuery;
        this.sort = sort;
    }

    @Override
    public TicketDetails[] request(Integer... params) throws JSONException {
        // The page defaults to 1 when no argument is given; any argument after the first is
        // ignored.
        int page = params.length > 0 ? params[0] : 1;

        Trace.start();

        // Every request asks for 10 tickets per page.
        int pageSize = 10;

        String data = ActivityUtils.fetchTickets(SessionStore.getLoginInfo(context), category, status, searchQuery,  pageSize, page, true, sort);

        Trace.log("Received JSON data from Server");

        Trace.log("Starting parsing");

        // A body that is not a JSON object, or lacks "data", throws JSONException out of request
        // before pageInfo or error are set.
        JSONArray responseArray = new JSONObject(data).getJSONArray("data");
        int responseLength = responseArray.length();

        TicketDetails[] tickets = new TicketDetails[responseLength];

        for (int i = 0; i < responseLength; i++) {
            tickets[i] = new TicketDetails(responseArray.getJSONObject(i));
        }

        // The body is parsed a second time here to reach "page_info".
        pageInfo = new Pagination(new JSONObject(data).getJSONObject("page_info"));

        Trace.log("Parsing done");

        Log.d("a", "*** Stopped Tracking");

        // Reached only after every ticket and the paging info have parsed.
        error = LoadResult.SUCCESS;

        return tickets;
    }
}

/*
 * Shared helper for the detail and info tests. It starts a HelpdeskServer when it is built, logs
 * in through the real login screen and waits for the first sync to finish. It fetches tickets over
 * HTTP with the app's own calls, and opens the detail screen the way the list does: set
 * SyncManager.updatedTicket, then start the screen. logIn must run first, because account() reads
 * the login it saved and openDetail(TicketDetails) starts from that login screen. stop shuts the
 * server down and resets the app.
 */
package com.melnerix.happyfoxview.ticketdetail;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.Account;
import app.api.HttpRequester;
import app.api.TicketSortOrder;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.support.model.TicketDetails;
import app.util.ActivityUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import helpdesk.HelpdeskServer;

/** Logs in to the stand-in server through the app and opens a ticket as the ticket list does. */
public class TicketScreens {
    /**
     * Port 0 lets the server pick a free port; site() reads it back.
     */
    public HelpdeskServer server = HelpdeskServer.start(0);
    public LoginActivity login;

    public String site() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Logs in as ann through the login screen and waits for the account's lists. */
    public TicketScreens logIn() {
        // commit, not apply, so the preference is already written when the app launches.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("p_k_hide_tour_on_start1", true).commit();
        login = (LoginActivity) AppRunner.launch();
        login.urlEditText.setText(site());
        login.usernameEditText.setText("ann");
        login.passwordEditText.setText("ann-pass");
        login.signInButton.performClick();
        SyncManager sync = SyncManager.getInstance(login);
        // Waits for both the sync and the login screen finishing, so SyncManager holds the
        // account's lists before any test reads them.
        AppRunner.waitFor(() -> sync.syncFinished && login.isFinishing());
        // Takes the Intent the login screen started off the queue, so the next follow or next call
        // sees only later starts.
        AppRunner.next(login);
        return this;
    }

    public Account account() {
        return SessionStore.getLoginInfo(login);
    }

    /** The ticket as the list's page holds it (without its updates). */
    public TicketDetails listed(int id) throws JSONException {
        // Reads only the first page, up to 50 tickets with both filters "_all", most recently
        // updated first. An id not on that page ends in the AssertionError below.
        JSONArray rows = new JSONObject(ActivityUtils.fetchTickets(account(), "_all", "_all", "", 50, 1, true,
                TicketSortOrder.SORT_BY_RECENTLY_UPDATED)).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == id) return new TicketDetails(rows.getJSONObject(i));
        }
        throw new AssertionError("no ticket " + id);
    }

    /** The ticket as the server now has it, with its updates. */
    public TicketDetails stored(int id) throws JSONException {
        return new TicketDetails(new JSONObject(HttpRequester.get(ActivityUtils.ticketUrl(account(), "" + id), null, account().getCredentials())));
    }

    /** Opens the detail screen of a ticket as the list does, and waits until it is loaded. */
    public TicketDetailDisplayActivity openDetail(TicketDetails ticket) {
        return openDetail(login, ticket);
    }

    public TicketDetailDisplayActivity openDetail(Activity from, TicketDetails ticket) {
        // The detail screen reads its ticket from SyncManager.updatedTicket, so it has to be set
        // before openTicketDetail starts the screen.
        SyncManager.getInstance(from).updatedTicket = ticket;
        ActivityUtils.openTicketDetail(from, "Back");
        TicketDetailDisplayActivity detail = (TicketDetailDisplayActivity) AppRunner.follow(from);
        // Settles once so the screen starts its load, waits for the refresh to end, then settles
        // again so the loaded rows are laid out.
        AppRunner.settle(detail);
        PullToRefreshBase<?> list = detail.findViewById(R.id.ticketDetailDefaultListView);
        AppRunner.waitFor(() -> !list.isRefreshing());
        AppRunner.settle(detail);
        return detail;
    }

    public void stop() {
        server.stop();
        AppRunner.reset();
    }
}

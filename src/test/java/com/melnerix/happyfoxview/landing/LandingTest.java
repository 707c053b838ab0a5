/*
 * Drives the main ticket list against a local help desk server, as a user or another screen would.
 * Each test logs in and opens the list, then uses drawer entries, menu items, dialogs and
 * broadcasts. Helpers wait for the pull-to-refresh list to stop refreshing, then read subjects
 * from the current fragment's adapter, so every check sees a finished load. Tickets are added
 * through the HTTP API, as another staff member would add them. The server's seed data fixes every
 * expected order and count.
 */
package com.melnerix.happyfoxview.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;
import com.melnerix.happyfoxview.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import app.api.Account;
import app.api.HttpRequester;
import app.api.error.AuthException;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.support.model.TicketDetails;
import app.menu.StatusMenuItem;
import app.tickets.TicketItem;
import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    /**
     * The pending list right after login, in the order the server returns it. The failed-refresh
     * test expects this same list to survive.
     */
    static final List<String> PENDING = Arrays.asList("Air conditioning too cold in office", "Refund for cancelled plan",
            "Password reset link expired", "Request for second monitor", "Invoice 4471 charged twice",
            "VPN drops every few minutes", "Projector in room 3B is flickering");

    HelpdeskServer server;
    LandingActivity landing;

    @Before
    public void setUp() {
        server = HelpdeskServer.start(0);
        AppRunner.logIn(site(), "ann", "ann-pass");
        // Marks the what's-new notice as seen so that it does not open over the list.
        AppRunner.markWhatsNewSeen();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    String site() {
        // The address ends in a slash because createTicket appends the API path to the stored web
        // id without adding one.
        return "http://127.0.0.1:" + server.port() + "/";
    }

    void open(Intent intent) {
        landing = (LandingActivity) AppRunner.start(intent.setClass(AppRunner.app(), LandingActivity.class));
    }

    /** Waits until the shown list has loaded, and gives its subjects in order. */
    List<String> subjects() {
        PullToRefreshListView view = landing.findViewById(R.id.ticket_default_listView);
        // The first page load, a drawer pick, a refresh and a pull all end when the list stops
        // refreshing, so one wait serves every caller.
        AppRunner.waitFor(() -> !view.isRefreshing());
        List<String> out = new ArrayList<>();
        // Subjects come from the adapter's items, not from the row views, so rows that are
        // scrolled out of view still count.
        for (TicketItem item : landing.currentFragment.ticketAdapter.items) {
            out.add(item.subject);
        }
        return out;
    }

    /** Taps the drawer entry of that name. */
    void pick(String name) {
        // Only the children of group 0 are searched. When no name matches, the test fails instead
        // of checking the wrong list.
        for (int i = 0; i < landing.categoryAdapter.getChildrenCount(0); i++) {
            if (((StatusMenuItem) landing.categoryAdapter.getChild(0, i)).getName().equals(name)) {
                // A fresh row view is built through the adapter, and its parent layout is clicked,
                // which runs the same listener as the drawer row.
                landing.categoryAdapter.getChildView(0, i, false, null, landing.expandableList).findViewById(R.id.parent).performClick();
                // This wait only lets already queued main-thread work run. The reload that the
                // pick starts is awaited later by subjects().
                AppRunner.waitFor(() -> true);
                return;
            }
        }
        fail("no drawer entry " + name);
    }

    void menu(int id) {
        shadowOf(landing).clickMenuItem(id);
    }

    void choose(int item) {
        // The item index is the position in the latest alert dialog's list, which is how the
        // category and sort choices are picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppRunner.waitFor(() -> true);
    }

    /** Adds a ticket on the server, as another staff member would. */
    TicketDetails createTicket(String subject) throws Exception {
        Account login = SessionStore.getLoginInfo(AppRunner.app());
        // The category and user values are ids of records that the server already holds.
        JSONObject body = new JSONObject().put("subject", subject).put("text", "text").put("category", 1).put("user", 4);
        // Posts straight to the tickets endpoint with the stored credentials, skipping the app's
        // screens, and wraps the JSON reply in a TicketDetails.
        return new TicketDetails(new JSONObject(HttpRequester.postJsonObject(login.getWebId() + "api/1.1/json/tickets/", body, login.getCredentials())));
    }

    @Test
    public void showsThePendingTicketsAfterLogin() {
        open(new Intent());
        assertEquals(PENDING, subjects());
    }

    @Test
    public void drawerFiltersReloadTheList() {
        open(new Intent());
        // This first call waits out the initial load, so the pick that follows does not race with
        // it.
        subjects();
        pick("All");
        // "All" returns 8 tickets while pending returns 7, so the server holds exactly one ticket
        // outside the pending list.
        assertEquals(8, subjects().size());
        pick("My Queue");
        assertEquals(Arrays.asList("Password reset link expired", "Request for second monitor", "VPN drops every few minutes"), subjects());
        // After the watching layout is tapped, the same three tickets come back in another order,
        // and the fragment's display type reads "myPending".
        landing.findViewById(R.id.layout_watching).performClick();
        assertEquals(Arrays.asList("Request for second monitor", "VPN drops every few minutes", "Password reset link expired"), subjects());
        assertEquals("myPending", landing.currentFragment.displayType);
    }

    @Test
    public void aCategoryAndFilterWithoutTicketsShowTheEmptyState() {
        open(new Intent());
        subjects();
        menu(R.id.categories);
        // Item 3 of the category dialog narrows the pending list to two tickets. The Closed filter
        // then keeps that category and returns none.
        choose(3);
        assertEquals(Arrays.asList("Air conditioning too cold in office", "Projector in room 3B is flickering"), subjects());
        pick("Closed");
        assertEquals(Arrays.asList(), subjects());
        // An empty result shows the no-ticket message, not the tap-to-refresh text that a failed
        // load shows.
        assertEquals(landing.getString(R.string.message_no_ticket), ((TextView) landing.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void sortOrdersTheListAndIsKept() {
        open(new Intent());
        subjects();
        menu(R.id.sort);
        // Item 1 of the sort dialog orders the list by due date. It also stores "due" under the
        // sort preference key, so the choice is kept for later opens.
        choose(1);
        assertEquals(Arrays.asList("Refund for cancelled plan", "VPN drops every few minutes", "Password reset link expired",
                "Request for second monitor", "Air conditioning too cold in office", "Invoice 4471 charged twice",
                "Projector in room 3B is flickering"), subjects());
        assertEquals("due", PreferenceManager.getDefaultSharedPreferences(landing).getString("p_k_sort_options", null));
    }

    @Test
    public void refreshAndPullToRefreshLoadNewTickets() throws Exception {
        open(new Intent());
        subjects();
        createTicket("Printer out of toner");
        menu(R.id.refresh);
        // The new ticket must come first, so the refresh menu item has to fetch from the server
        // rather than reuse the rows it already has.
        assertEquals("Printer out of toner", subjects().get(0));

        createTicket("Badge does not open the door");
        PullToRefreshListView view = landing.findViewById(R.id.ticket_default_listView);
        // Calls the list's refresh listener directly, which is the call a pull gesture makes.
        view.listener.onRefresh(view);
        assertEquals("Badge does not open the door", subjects().get(0));
    }

    @Test
    public void aTicketCreatedHereGoesToTheTopOfTheList() throws Exception {
        open(new Intent());
        subjects();
        ListView rows = ((PullToRefreshListView) landing.findViewById(R.id.ticket_default_listView)).getRefreshableView();
        int count = rows.getCount();
        // The created ticket travels in the "hf_ticket" extra. The list inserts it at the top
        // without a reload, so the row count grows by exactly one.
        landing.sendBroadcast(new Intent("com.melnerix.receiver.createnewticket").putExtra("hf_ticket", createTicket("Printer out of toner")));
        AppRunner.waitFor(() -> true);
        assertEquals("Printer out of toner", subjects().get(0));
        assertEquals(count + 1, rows.getCount());
    }

    @Test
    public void anUpdatedTicketReplacesItsRow() {
        open(new Intent());
        subjects();
        // The second row's ticket object is changed in place and then broadcast, so the row at
        // index 1 must show the new subject.
        TicketDetails ticket = landing.currentFragment.ticketAdapter.items.get(1).ticket;
        ticket.fields.put("subject", "Refund sent");
        SyncManager.getInstance(landing).broadcastTicketUpdate(ticket);
        AppRunner.waitFor(() -> true);
        assertEquals("Refund sent", subjects().get(1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Adding five tickets gives "All" 13 tickets, but only 10 fit on the first page.
        for (int i = 1; i <= 5; i++) {
            createTicket("Extra ticket " + i);
        }
        open(new Intent());
        pick("All");
        assertEquals(10, subjects().size());
        ListView list = ((PullToRefreshListView) landing.findViewById(R.id.ticket_default_listView)).getRefreshableView();
        // Selecting row 9, the last row of the first page, reaches the end of the list and starts
        // the next page, which brings the adapter up to 13.
        list.setSelection(9);
        AppRunner.waitFor(() -> landing.currentFragment.ticketAdapter.getCount() == 13);
        assertEquals("Laptop will not boot", subjects().get(12));
    }

    @Test
    public void aFailedRefreshKeepsTheRowsAndReportsIt() {
        open(new Intent());
        subjects();
        // The server is stopped only after the first load. The refresh then fails while the old
        // rows are still held.
        server.stop();
        menu(R.id.refresh);
        assertEquals(PENDING, subjects());
        assertEquals(landing.getString(R.string.message_tap_to_refresh), ((TextView) landing.findViewById(R.id.empty_text)).getText().toString());
        // The failure is reported both by the tap-to-refresh text and by an alert dialog, while
        // the rows stay in place.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tappingATicketOpensItsDetail() {
        open(new Intent());
        subjects();
        // getView builds row 1 without a parent. Clicking its holder both starts the detail screen
        // and hands that ticket, id 6, to SyncManager as the updated ticket.
        landing.currentFragment.ticketAdapter.getView(1, null, null).findViewById(R.id.ticket_holder).performClick();
        Intent detail = AppRunner.next(landing);
        assertEquals("com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity", detail.getComponent().getClassName());
        assertEquals("6", SyncManager.getInstance(landing).updatedTicket.getIdString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        open(new Intent());
        landing.findViewById(R.id.menu_newticket).performClick();
        assertEquals("com.melnerix.happyfoxview.newticket.CreateMessageActivity", AppRunner.next(landing).getComponent().getClassName());
        landing.findViewById(R.id.menu_dashboard).performClick();
        assertEquals("com.melnerix.happyfoxview.dashboard.DashboardActivity", AppRunner.next(landing).getComponent().getClassName());
        landing.findViewById(R.id.menu_help).performClick();
        assertEquals("com.melnerix.helpstack.ShowHelp", AppRunner.next(landing).getAction());
        landing.findViewById(R.id.menu_user).performClick();
        Intent about = AppRunner.next(landing);
        assertEquals("com.melnerix.happyfoxview.about.ShowAboutSectionActivity", about.getComponent().getClassName());
        assertEquals("Ann Archer", about.getStringExtra("staff_name"));
        // The account name is the server address without its scheme or trailing slash.
        assertEquals("127.0.0.1:" + server.port(), about.getStringExtra("account_name"));

        // Returning RESULT_OK from the about screen makes the main screen finish and open the
        // login screen.
        shadowOf(landing).receiveResult(about, Activity.RESULT_OK, null);
        assertTrue(landing.isFinishing());
        assertEquals("com.melnerix.happyfoxview.login.LoginActivity", AppRunner.next(landing).getComponent().getClassName());
    }

    @Test
    public void switchingAccountLogsOutOnTheServerAndOpensTheLogin() {
        Account login = SessionStore.getLoginInfo(AppRunner.app());
        // The switchAccount extra makes the screen ask for confirmation as it opens; the positive
        // button confirms the switch.
        open(new Intent().putExtra("switchAccount", true));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> true);
        assertNull(SessionStore.getLoginInfo(landing));
        assertEquals("com.melnerix.happyfoxview.login.LoginActivity", AppRunner.next(landing).getComponent().getClassName());
        // The old token is polled until the server rejects it with AuthException. This shows the
        // logout reached the server and not just the local session store.
        AppRunner.waitFor(() -> {
            try {
                HttpRequester.get(login.getWebId() + "api/1.1/json/statuses/", new Properties(), login.getCredentials());
                return false;
            } catch (AuthException e) {
                return true;
            }
        });
    }

    @Test
    public void aRejectedLoginOffersALogoutToTheLoginScreen() throws Exception {
        Account login = SessionStore.getLoginInfo(AppRunner.app());
        // The changed token is written back under HFLOGIN_KEY, so the next load sends a token that
        // the server rejects.
        login.fields.put("token", "expired");
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putString("HFLOGIN_KEY", login.toJson()).commit();
        open(new Intent());
        // The rejected load still ends the refresh, but it leaves the list empty.
        assertEquals(Arrays.asList(), subjects());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(landing.getString(R.string.alert_invalid_credential_title), shadowOf(dialog).getTitle());
        // On the invalid-credential dialog, the negative button logs out, finishes this screen and
        // opens the login screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.waitFor(() -> true);
        assertNull(SessionStore.getLoginInfo(landing));
        assertTrue(landing.isFinishing());
        assertEquals("com.melnerix.happyfoxview.login.LoginActivity", AppRunner.next(landing).getComponent().getClassName());
    }
}

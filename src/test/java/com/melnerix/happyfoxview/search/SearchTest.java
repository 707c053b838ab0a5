/*
 * Runs the ticket-list search end to end in Robolectric against a HelpdeskServer started for each
 * test. Each test logs in, opens the landing screen and waits for its list before it searches. A
 * submitted query comes out as an Intent from the landing screen; the test checks its extras, then
 * starts it and compares the subjects listed by the results screen. The helpers subjects,
 * openSearch and pickSuggestion reach straight into fields of the screens (currentFragment,
 * searchView, expandableAdapter) instead of tapping through the layout. The saved-search tests
 * check the result handed back to the caller, and that the list still fills after the server has
 * stopped.
 */
package com.melnerix.happyfoxview.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.ShowTicketWithIdActivity;
import com.melnerix.happyfoxview.landing.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dranorex.sync.SyncManager;
import app.search.SearchHelperFragment;
import app.tickets.TicketItem;
import app.tickets.TicketListFragment;
import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    HelpdeskServer server;
    LandingActivity landing;
    TicketListFragment list;

    @Before
    public void setUp() {
        // Port 0 lets the server choose its own port. The login URL below reads it back through
        // port(), so tests never collide on a fixed port.
        server = HelpdeskServer.start(0);
        // Logging in has to come before LandingActivity starts, so that the landing screen loads
        // its list from this test's server.
        AppRunner.logIn("http://127.0.0.1:" + server.port() + "/", "ann", "ann-pass");
        AppRunner.markWhatsNewSeen();
        landing = (LandingActivity) AppRunner.start(new Intent(AppRunner.app(), LandingActivity.class));
        // Kept as a field for the tests to use. A drawer change replaces the fragment, so
        // searchServesTheListOfAnotherDrawerFilter reads it again after switching.
        list = landing.currentFragment;
        // Called only for its wait, so every test starts with the list loaded; the returned
        // subjects are dropped.
        subjects(landing);
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    /** Waits until the activity's ticket list has loaded, and gives its subjects in order. */
    static List<String> subjects(Activity activity) {
        PullToRefreshListView view = activity.findViewById(R.id.ticket_default_listView);
        // Reading the adapter before the refresh ends could give an empty or partial list.
        AppRunner.waitFor(() -> !view.isRefreshing());
        List<String> out = new ArrayList<>();
        ListView rows = view.getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // The adapter can hold rows that are not TicketItem; those are skipped, so the result
            // holds only ticket subjects, in adapter order.
            if (item instanceof TicketItem) {
                out.add(((TicketItem) item).subject);
            }
        }
        return out;
    }

    /** Opens the list's search item, as a tap on it does. */
    SearchHelperFragment openSearch() {
        // Expanding the action view is the same path a tap on the menu's search item takes.
        shadowOf(landing).getOptionsMenu().findItem(R.id.search).expandActionView();
        AppRunner.waitFor(() -> true);
        // The helper fragment is found by its tag. If expanding did not add it, this returns null
        // and callers fail on first use.
        return (SearchHelperFragment) landing.getSupportFragmentManager().findFragmentByTag("SearchHelper");
    }

    /** Picks the first suggestion of the group of that title. */
    void pickSuggestion(SearchHelperFragment helper, String group) {
        for (int i = 0; i < helper.expandableAdapter.getGroupCount(); i++) {
            if (group.equals(helper.expandableAdapter.getGroup(i))) {
                // Only child 0 of the matching group is clicked. The view comes from getChildView
                // with no convertView, and the click is sent to its R.id.parent view.
                helper.expandableAdapter.getChildView(i, 0, false, null, helper.expandableListView).findViewById(R.id.parent).performClick();
                AppRunner.waitFor(() -> true);
                return;
            }
        }
        // An absent group title fails the test instead of silently picking nothing.
        throw new AssertionError("no suggestion group " + group);
    }

    @Test
    public void aQueryShowsTheMatchingTickets() {
        openSearch();
        // Passing true submits the query; AppRunner.next then gives the Intent the landing screen
        // started for the results.
        list.searchView.setQuery("VPN", true);
        Intent results = AppRunner.next(landing);
        assertEquals("VPN", results.getStringExtra("query"));
        // statid comes from the list being searched, here the landing screen's default filter.
        // After a drawer switch it becomes "_all" (see searchServesTheListOfAnotherDrawerFilter).
        assertEquals("_pending", results.getStringExtra("statid"));

        Activity search = AppRunner.start(results);
        assertTrue(search instanceof SearchTicketActivity);
        assertEquals(Arrays.asList("VPN drops every few minutes"), subjects(search));
        // A single match reads "1 tickets"; the label has no singular form.
        assertEquals("1 tickets", ((TextView) search.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aNewSearchIntentShowsItsResults() {
        // One base Intent serves both steps: a copy with query "VPN" starts the screen, then the
        // same Intent with "Invoice" goes to newIntent. The second result must therefore come from
        // the new intent, not the one the screen started with.
        Intent intent = new Intent(landing, SearchTicketActivity.class).putExtra("catid", "_all").putExtra("statid", "_all");
        ActivityController<SearchTicketActivity> search = Robolectric.buildActivity(SearchTicketActivity.class, new Intent(intent).putExtra("query", "VPN")).setup();
        // Waiting for the first load here keeps a late-finishing VPN load from being read as the
        // Invoice result.
        subjects(search.get());
        search.newIntent(intent.putExtra("query", "Invoice"));
        AppRunner.waitFor(() -> true);
        assertEquals(Arrays.asList("Invoice 4471 charged twice"), subjects(search.get()));
    }

    @Test
    public void searchServesTheListOfAnotherDrawerFilter() {
        // Clicks child 1 of drawer group 0, which switches the landing list to another filter.
        // currentFragment is read again afterwards because the switch replaces it.
        landing.categoryAdapter.getChildView(0, 1, false, null, landing.expandableList).findViewById(R.id.parent).performClick();
        AppRunner.waitFor(() -> true);
        list = landing.currentFragment;
        subjects(landing);
        SearchHelperFragment helper = openSearch();
        assertTrue(helper.rootView.isShown());
        // After the switch no filter items are preset. On the default list the helper starts with
        // a "Pending" item (see pickedFiltersAreSearched).
        assertTrue(helper.selectedItems.isEmpty());
        list.searchView.setQuery("Invoice", true);
        assertEquals("_all", AppRunner.next(landing).getStringExtra("statid"));
    }

    @Test
    public void pickedFiltersAreSearched() {
        SearchHelperFragment helper = openSearch();
        assertEquals("Pending", helper.selectedItems.get(0).text);
        // Passing false only types the text, which lists suggestions without submitting; "an"
        // finds an assignee and "hi" a priority.
        list.searchView.setQuery("an", false);
        pickSuggestion(helper, "Assignee");
        // Picking a suggestion clears the typed text, so the next fragment typed starts from
        // empty.
        assertEquals("", list.searchView.getQuery().toString());
        list.searchView.setQuery("hi", false);
        pickSuggestion(helper, "Priority");
        helper.unrespondedCheckBox.setChecked(true);
        list.searchView.setQuery("vpn", true);

        Intent results = AppRunner.next(landing);
        // The query lists each picked filter as key:value in pick order, then unresponded:True
        // from the checkbox, then the typed text last. The preset "Pending" item is not in the
        // string.
        assertEquals("assignee:ann@example.com priority:High unresponded:True vpn", results.getStringExtra("query"));
        assertEquals(Arrays.asList("VPN drops every few minutes"), subjects(AppRunner.start(results)));
    }

    @Test
    public void aTicketNumberOpensThatTicket() {
        SearchHelperFragment helper = openSearch();
        list.searchView.setQuery("3", false);
        pickSuggestion(helper, "Ticket");
        // The Ticket suggestion starts the detail screen only after some asynchronous work, so the
        // test waits until a started activity is queued.
        AppRunner.waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        assertEquals("com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity",
                AppRunner.next(landing).getComponent().getClassName());
        // The detail screen takes its ticket from SyncManager.updatedTicket, not from an Intent
        // extra, so the id is checked there.
        assertEquals("3", SyncManager.getInstance(landing).updatedTicket.getIdString());
    }

    @Test
    public void aTicketIdFromALinkOpensThatTicket() {
        Activity show = Robolectric.buildActivity(ShowTicketWithIdActivity.class,
                new Intent(landing, ShowTicketWithIdActivity.class).putExtra("ticketId", "2")).setup().get();
        // ShowTicketWithIdActivity finishes itself once it has started the detail screen. Waiting
        // for that keeps AppRunner.next from reading too early.
        AppRunner.waitFor(show::isFinishing);
        assertEquals("com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity",
                AppRunner.next(show).getComponent().getClassName());
        assertEquals("2", SyncManager.getInstance(landing).updatedTicket.getIdString());
    }

    @Test
    public void aSavedSearchReturnsItsNameAndShowsItsResults() {
        SearchHelperFragment helper = openSearch();
        shadowOf(landing).clickMenuItem(R.id.bookmark_button);
        ShadowActivity.IntentForResult request = shadowOf(landing).getNextStartedActivityForResult();
        // The bookmark item starts the saved-search screen for a result, with request code 1010.
        assertEquals(1010, request.requestCode);

        SavedSearchActivity saved = (SavedSearchActivity) AppRunner.start(request.intent);
        // The two saved searches arrive asynchronously from the server.
        AppRunner.waitFor(() -> saved.adapter.getCount() == 2);
        assertEquals("Unresponded high priority", ((TextView) saved.adapter.getView(0, null, null).findViewById(R.id.textView1)).getText());
        // Clicking row 1 makes the screen finish with RESULT_OK and return the search's name and
        // query as extras.
        saved.adapter.getView(1, null, null).performClick();

        assertTrue(saved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        assertEquals("Billing, all open", shadowOf(saved).getResultIntent().getStringExtra("name"));
        // A saved search's query is a key=value string joined by "&", unlike the free-text query a
        // typed search sends.
        assertEquals("category=2&status=_pending", shadowOf(saved).getResultIntent().getStringExtra("query"));
        Intent results = AppRunner.next(saved);
        // The results Intent that the saved-search screen starts carries no "query" extra. Its
        // list shows the matching tickets in the order they arrive.
        assertNull(results.getStringExtra("query"));
        assertEquals(Arrays.asList("Refund for cancelled plan", "Invoice 4471 charged twice"), subjects(AppRunner.start(results)));
    }

    @Test
    public void savedSearchesShowFromTheCacheWhenTheServerIsAway() {
        SavedSearchActivity first = (SavedSearchActivity) AppRunner.start(new Intent(landing, SavedSearchActivity.class));
        AppRunner.waitFor(() -> first.adapter.getCount() == 2);
        // The server stops after the first screen has loaded, so the second screen can only fill
        // from what the first load stored.
        server.stop();
        SavedSearchActivity again = (SavedSearchActivity) AppRunner.start(new Intent(landing, SavedSearchActivity.class));
        // The test waits for both the rows and the end of the refresh, so the refresh failing
        // against the stopped server is over before the row is checked.
        AppRunner.waitFor(() -> again.adapter.getCount() == 2 && !again.listView.isRefreshing());
        assertEquals("Billing, all open", ((TextView) again.adapter.getView(1, null, null).findViewById(R.id.textView1)).getText());
    }
}

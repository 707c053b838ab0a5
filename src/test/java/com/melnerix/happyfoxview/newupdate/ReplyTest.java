/*
 * Drives the reply and private-note screens through Robolectric against a local HelpdeskServer,
 * logged in as one staff user, and checks what the server then stores. Each test opens the first
 * screen and fills the message. It presses the menu item that starts each next screen, finishes
 * with the done item, and then reads the ticket back with fetch() and last().
 * SyncManager.updatedTicket is shared state: setUp fills it with ticket 1 before any screen opens,
 * and a test that needs another ticket must replace it before opening screens. The canned-action
 * and knowledge-base pickers are tested by handing their result intents back to the message screen
 * by hand.
 */
package com.melnerix.happyfoxview.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.Account;
import app.api.HttpRequester;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.support.model.TicketDetails;
import app.support.model.TicketUpdate;
import app.ticket.update.BaseUpdateActivity;
import app.ticket.update.TicketUpdateActivity;
import app.util.ActivityUtils;
import helpdesk.HelpdeskServer;

/**
 * Reply and private note on a ticket, started as the ticket detail screen starts them: with the
 * ticket held in SyncManager.updatedTicket.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {
    HelpdeskServer server;
    SyncManager sync;

    @Before
    public void setUp() throws JSONException {
        // Every URL in these tests is built from server.port(), so no fixed port is assumed.
        server = HelpdeskServer.start(0);
        AppRunner.logIn("http://127.0.0.1:" + server.port(), "ann", "ann-pass");
        sync = SyncManager.getInstance(AppRunner.app());
        // Must follow logIn, because fetch() reads the stored login; the screens opened later take
        // their ticket from this field.
        sync.updatedTicket = fetch(1);
    }

    @After
    public void tearDown() {
        // Stop the server and reset AppRunner so each test starts again from its own server and
        // login.
        server.stop();
        AppRunner.reset();
    }

    /**
     * Reads the ticket straight from the server with the stored account's credentials, apart from
     * the screens, so assertions see what the server holds rather than the app's copy.
     */
    static TicketDetails fetch(int id) throws JSONException {
        Account login = SessionStore.getLoginInfo(AppRunner.app());
        return new TicketDetails(new JSONObject(HttpRequester.get(ActivityUtils.ticketUrl(login, String.valueOf(id)), null, login.getCredentials())));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and menu exist
     * before the test touches them; the intent has no extras, so the screen works from shared
     * state such as SyncManager.updatedTicket.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(AppRunner.app(), type)).setup().get();
    }

    /** Presses a menu item of the screen and opens the screen that it starts. */
    static Activity next(Activity from, int item) {
        shadowOf(from).clickMenuItem(item);
        return AppRunner.follow(from);
    }

    /**
     * The tests treat the final entry as the newest update; an empty array would throw
     * ArrayIndexOutOfBoundsException.
     */
    static TicketUpdate last(TicketDetails ticket) {
        return ticket.updates[ticket.updates.length - 1];
    }

    /**
     * Joins the newest dialog's title and message as "title: message" so one assertEquals checks
     * both.
     */
    static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void replyGoesThroughItsThreeStepsAndTheServerStoresIt() throws JSONException {
        // The reply has three steps: message, update fields, custom fields; done on the third step
        // sends it.
        AddMessageActivity message = open(AddMessageActivity.class);
        message.messageInput.setText("Please install the new client.");
        AddUpdateActivity update = (AddUpdateActivity) next(message, R.id.menu_next);
        // The second step shows the typed message again and the ticket's current status.
        assertTrue(AppRunner.texts(update).contains("Please install the new client."));
        assertTrue(AppRunner.texts(update).contains("Open"));
        update.ccEditText.setText("it-lead@example.org");

        AddCustomUpdateActivity custom = (AddCustomUpdateActivity) next(update, R.id.menu_next);
        assertTrue(AppRunner.texts(custom).contains("Device type"));
        shadowOf(custom).clickMenuItem(R.id.menu_done);
        // Sending runs in the background, so the test waits for the screen to finish before
        // reading the server.
        AppRunner.waitFor(custom::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        TicketDetails stored = fetch(1);
        // Ticket 1 starts with three updates, as the invalid-Cc and empty-reply tests check, so
        // one reply makes four.
        assertEquals(4, stored.updates.length);
        assertEquals("Please install the new client.", last(stored).message.getString("text"));
        assertTrue(last(stored).message.isMessage());
        // The shared ticket is refreshed after sending, so its update count matches the server's.
        assertEquals(stored.updates.length, sync.updatedTicket.updates.length);
    }

    @Test
    public void answersNoLongerOfferedAsChoicesShowEmptyAndOpen() throws JSONException {
        AddMessageActivity message = open(AddMessageActivity.class);
        message.messageInput.setText("Which device is it?");
        AddUpdateActivity update = (AddUpdateActivity) next(message, R.id.menu_next);
        // Values written into pendingUpdate before the next screen opens are what the custom-field
        // step starts from.
        update.pendingUpdate.put("t-cf-2", 9);
        update.pendingUpdate.put("t-cf-4", new org.json.JSONArray().put(5).put(9));
        AddCustomUpdateActivity custom = (AddCustomUpdateActivity) next(update, R.id.menu_next);
        // "~" is how an empty value is shown, as in the canned-action details below.
        assertEquals("~", ((android.widget.TextView) custom.fieldList.items[0].getView().findViewById(R.id.textView2)).getText().toString());
        // After a click on the multi-choice field, its second choice is reported as checked.
        custom.fieldList.items[2].getView().performClick();
        assertTrue(((app.form.ui.FormView.MultiChoiceItem) custom.fieldList.items[2]).checked[1]);
    }

    /** Opens the reply's second step on the ticket and picks the status of that name. */
    static AddUpdateActivity replyWithStatus(String status) {
        AddMessageActivity message = open(AddMessageActivity.class);
        message.messageInput.setText("Closing this ticket.");
        AddUpdateActivity update = (AddUpdateActivity) next(message, R.id.menu_next);
        // The status row is found by its view tag; clicking it opens a list dialog whose items are
        // status names.
        update.getWindow().getDecorView().findViewWithTag("status").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing by name keeps the test independent of the order of statuses; an unknown name
        // gives index -1.
        shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(status));
        return update;
    }

    @Test
    public void closingWithACompulsoryFieldUnsetAsksForItOnTheNextStep() throws JSONException {
        // On ticket 1, choosing Closed lets the reply be sent from the second step.
        assertTrue(replyWithStatus("Closed").doneMenuItem.isVisible());

        // Ticket 8 replaces the shared ticket before the screens open, so they work on it.
        sync.updatedTicket = fetch(8);
        AddUpdateActivity update = replyWithStatus("Closed");
        // Here done is hidden and next is shown, so the reply must pass through the custom-field
        // step.
        assertTrue(update.nextMenuItem.isVisible());
        assertFalse(update.doneMenuItem.isVisible());
        AddCustomUpdateActivity custom = (AddCustomUpdateActivity) next(update, R.id.menu_next);
        custom.fieldList.items[0].getView().performClick();
        // Picks the first offered choice for the field; the server then stores it as Laptop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(custom).clickMenuItem(R.id.menu_done);
        AppRunner.waitFor(custom::isFinishing);

        TicketDetails stored = fetch(8);
        assertEquals("Closed", stored.status.getString("name"));
        assertEquals("Laptop", stored.getCustomFieldById(2).getStringValue());
    }

    @Test
    public void privateNoteIsStoredAsPrivate() throws JSONException {
        PrivateMessageActivity message = open(PrivateMessageActivity.class);
        message.messageInput.setText("Client logs show a certificate error.");
        // The private note uses its own action-bar title on the message step.
        assertEquals(message.getString(R.string.str_private_note), message.getSupportActionBar().getTitle().toString());
        PrivateAddUpdateActivity update = (PrivateAddUpdateActivity) next(message, R.id.menu_next);
        // The private note's second step offers "Alert to" in place of the reply's fields.
        assertTrue(AppRunner.texts(update).contains("Alert to"));
        shadowOf(update).clickMenuItem(R.id.menu_done);
        AppRunner.waitFor(update::isFinishing);

        TicketUpdate note = last(fetch(1));
        assertEquals("Client logs show a certificate error.", note.message.getString("text"));
        assertTrue(note.message.isPrivate());
    }

    @Test
    public void invalidCcShowsItsMessageWithoutSending() throws JSONException {
        AddMessageActivity message = open(AddMessageActivity.class);
        message.messageInput.setText("Hello");
        AddUpdateActivity update = (AddUpdateActivity) next(message, R.id.menu_next);
        // One address in the Cc list is malformed, so the whole list fails validation.
        update.ccEditText.setText("lead@, it@example.org");
        shadowOf(update).clickMenuItem(R.id.menu_done);

        // The dialog title is the invalid-email string; the message is "Cc : " followed by the
        // prompt.
        assertEquals(update.getString(R.string.invalid_email) + ": Cc : " + update.getString(R.string.enter_valid_email), lastMessage());
        // Validation stops the send before any task is created, so nothing reaches the server.
        assertNull(update.updateTask);
        assertEquals(3, fetch(1).updates.length);
    }

    @Test
    public void emptyReplyShowsTheAppsMessage() throws JSONException {
        AddMessageActivity message = open(AddMessageActivity.class);
        // Skip moves on with no message; the second step then shows "No message".
        AddUpdateActivity update = (AddUpdateActivity) next(message, R.id.menu_skip);
        assertTrue(AppRunner.texts(update).contains("No message"));
        shadowOf(update).clickMenuItem(R.id.menu_done);
        // Here a task does start, so the test waits for it to end rather than for the screen,
        // which stays open.
        AppRunner.waitFor(() -> update.updateTask.getStatus() == AsyncTask.Status.FINISHED);

        assertFalse(update.isFinishing());
        // The server refused nothing and stored nothing: the app's own check turns the empty
        // update into this dialog.
        assertEquals(update.getString(R.string.str_missing_information) + ": " + update.getString(R.string.empty_update), lastMessage());
        assertEquals(3, fetch(1).updates.length);
    }

    @Test
    public void cannedActionFillsTheReply() throws JSONException {
        AddMessageActivity message = open(AddMessageActivity.class);
        // The button starts the picker; the request carries category 1, and the picker is built
        // from that same intent.
        message.findViewById(R.id.canned_action).performClick();
        Intent request = AppRunner.next(message);
        assertEquals(1, request.getIntExtra("category", 0));

        ShowCannedActionActivity actions = Robolectric.buildActivity(ShowCannedActionActivity.class, request).setup().get();
        // Actions load in the background, so the test waits until the adapter has rows.
        AppRunner.waitFor(() -> actions.adapter.getCount() > 0);
        assertEquals(1, actions.adapter.getCount());
        assertEquals("Ask for a screenshot", actions.adapter.filteredItems.get(0).getString("name"));
        // Builds the first row's view and clicks it, which sets the picker's result and finishes
        // it.
        actions.listView.getRefreshableView().getAdapter().getView(0, null, null).performClick();
        assertTrue(actions.isFinishing());

        // Robolectric does not pass results on by itself, so the picker's result intent is handed
        // to the message screen here.
        shadowOf(message).receiveResult(request, Activity.RESULT_OK, shadowOf(actions).getResultIntent());
        // The action's text goes into the message with a trailing space, and its status and time
        // spent are copied into the staff update.
        assertEquals("Could you send us a screenshot of the error message? ", message.messageInput.getText().toString());
        assertEquals(2, message.staffUpdate.getStatus());
        assertEquals(5, message.staffUpdate.getTimeSpent());
    }

    @Test
    public void cannedActionSearchAndDetails() {
        Intent request = new Intent(AppRunner.app(), ShowCannedActionActivity.class).putExtra("category", 2);
        ShowCannedActionActivity actions = Robolectric.buildActivity(ShowCannedActionActivity.class, request).setup().get();
        AppRunner.waitFor(() -> actions.adapter.getCount() > 0);
        actions.searchView.setQuery("screen", true);
        // In category 2, "screen" matches nothing, while upper-case "REFUND" still finds one
        // action, so the search ignores case.
        assertEquals(0, actions.adapter.getCount());
        actions.searchView.setQuery("REFUND", true);
        assertEquals(1, actions.adapter.getCount());

        // The row's info button opens the detail screen rather than picking the action.
        actions.listView.getRefreshableView().getAdapter().getView(0, null, null).findViewById(R.id.cannedActionItemInfo).performClick();
        Activity details = AppRunner.follow(actions);
        assertTrue(details instanceof ShowCannedActionDetailActivity);
        // Values follow the order of detailValues' ids; "~" is the empty time spent.
        assertEquals(java.util.Arrays.asList("Refund issued", "Bob Brennan", "Low", "Closed", "refund", "~",
                "The refund was issued and takes 3-5 working days."), detailValues(details));
    }

    /**
     * Reads the detail views in a fixed order so one list comparison checks them all.
     */
    static java.util.List<String> detailValues(Activity details) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.textViewName, R.id.textViewAssignee, R.id.textViewPriority, R.id.textViewStatus,
                R.id.textViewTags, R.id.textViewTimeSpent, R.id.textViewMessage}) {
            out.add(((android.widget.TextView) details.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void kbArticleFiltersLiveAndPutsItsLinkIntoTheMessage() {
        AddMessageActivity message = open(AddMessageActivity.class);
        // The cursor is set after "See " so the article link is inserted there.
        message.messageInput.setText("See ");
        message.messageInput.setSelection(4);
        message.findViewById(R.id.kb_article).performClick();
        Intent request = AppRunner.next(message);

        ShowKBArticleActivity articles = Robolectric.buildActivity(ShowKBArticleActivity.class, request).setup().get();
        AppRunner.waitFor(() -> articles.adapter.getCount() > 0);
        assertEquals("How refunds work", articles.adapter.visibleArticles.get(0).getString("title"));
        // With submit false the list still narrows, so the filter follows typing, not only a
        // submitted search.
        articles.searchView.setQuery("vpn", false);
        assertEquals(1, articles.adapter.getCount());

        android.view.View row = articles.listView.getRefreshableView().getAdapter().getView(0, null, null);
        // The info button opens the article detail, whose web view is loaded with the article
        // body.
        row.findViewById(R.id.kbInfoButton).performClick();
        ShowKBArticleDetailActivity detail = (ShowKBArticleDetailActivity) AppRunner.follow(articles);
        assertTrue(shadowOf(detail.webView).getLastLoadData().data.contains("Install the client from the portal"));

        // Clicking the row itself picks the article and sets the picker's result.
        row.performClick();
        // The expected link is built from the logged-in site's URL and the article's id.
        String url = "http://127.0.0.1:" + server.port() + "/kb/article/1/";
        shadowOf(message).receiveResult(request, Activity.RESULT_OK, shadowOf(articles).getResultIntent());
        // The link is inserted at the cursor as an HTML anchor whose text is the same URL,
        // followed by a space.
        assertEquals("See Setting up the VPN client - <a href='" + url + "'>" + url + "</a> ",
                message.messageInput.getText().toString());
    }
}

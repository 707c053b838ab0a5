/*
 * Tests push notifications and links with Robolectric against a local HelpdeskServer. push() hands
 * Firebase message intents to the app's messaging service, which stores a notice in SyncManager
 * and posts a system notification. tapNotification() fires that notification's PendingIntent and
 * builds what it starts: a single pushed ticket's screen or the notice list. The list is driven by
 * clicks, swipes and the clear-all item, with storedNotices() counting what remains. Other tests
 * cover keeping and registering the push token, the background pending-count sync, and view links
 * from the logged-in or another site.
 */
package com.melnerix.happyfoxview.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.melnerix.dranorex.R;
import com.melnerix.dranorex.fcm.MyFirebaseMessagingService;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.NotificationActivity;
import com.melnerix.happyfoxview.ReadIntentActivity;
import com.melnerix.happyfoxview.ShowTicketWithIdActivity;
import com.melnerix.happyfoxview.SyncInformationService;
import com.melnerix.happyfoxview.landing.LandingActivity;
import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    HelpdeskServer server;
    SyncManager sync;

    @Before
    public void setUp() {
        server = HelpdeskServer.start(0);
        AppRunner.logIn("http://127.0.0.1:" + server.port(), "ann", "ann-pass");
        sync = SyncManager.getInstance(AppRunner.app());
        AppRunner.markWhatsNewSeen();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    /** Delivers an intent to the push service as Android would. */
    static void deliver(Intent intent) {
        // create() must come before startCommand, which hands the intent over the way Android
        // does, here with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Builds the message intent with display id and subject taken from the ticket id; for "3" they
     * are "HD-3" and "Subject 3".
     */
    static void push(String ticketId, String message) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE);
        intent.putExtra("message", message);
        intent.putExtra("ticket_id", ticketId);
        intent.putExtra("display_id", "HD-" + ticketId);
        intent.putExtra("subject", "Subject " + ticketId);
        deliver(intent);
    }

    /**
     * The cursor is closed after counting so repeated calls leave no cursor open.
     */
    int storedNotices() {
        Cursor cursor = sync.getNotifications();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void pushStoresANoticeAndPostsASystemNotification() {
        push("1", "Customer replied");
        assertEquals(1, storedNotices());
        NotificationManager manager = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // Besides the stored notice and the posted notification, the app must send a
        // NOTIFICATION_RECEIVED broadcast.
        assertTrue(shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.melnerix.dranorex.NOTIFICATION_RECEIVED".equals(intent.getAction())));
    }

    @Test
    public void newTokenIsKept() {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        intent.putExtra("token", "token-1");
        deliver(intent);
        // A new token is only kept in the default preferences under this key; registering it is
        // tested below.
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).getString("p_k_fcm_token", null));
    }

    /** Taps the posted notification: sends its PendingIntent and starts what it opens. */
    static Activity tapNotification() throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Always uses the first posted notification; after two pushes it opens the notice list
        // rather than a ticket.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // Sending the PendingIntent only records the activity to start; AppRunner.start builds it.
        return AppRunner.start(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void tappingASingleTicketNotificationOpensThatTicket() throws Exception {
        push("3", "Customer replied");
        Activity shown = tapNotification();
        // The ticket is fetched in the background, so the test waits until the shared ticket is
        // set.
        AppRunner.waitFor(() -> sync.updatedTicket != null);
        assertEquals("3", sync.updatedTicket.getIdString());
        assertTrue(AppRunner.follow(shown) instanceof TicketDetailDisplayActivity);
    }

    NotificationActivity openList() throws Exception {
        push("1", "First");
        push("2", "Second");
        // Two pushes make the tapped notification open the list; settle lets the list load both
        // notices.
        NotificationActivity list = (NotificationActivity) tapNotification();
        AppRunner.settle(list);
        assertEquals(2, list.listView.getCount());
        return list;
    }

    @Test
    public void tappingANoticeOpensItsTicketAndDropsTheNotice() throws Exception {
        NotificationActivity list = openList();
        assertTrue(AppRunner.texts(list).contains("Second"));
        // Row 0 holds the later push, ticket 2, so the newest notice comes first.
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        AppRunner.waitFor(() -> list.fetchTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals("2", String.valueOf(sync.updatedTicket.fields.get("id")));
        assertEquals("com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity",
                AppRunner.next(list).getComponent().getClassName());
        // Opening a notice removes it, leaving only the other.
        assertEquals(1, storedNotices());
    }

    /** Drags the row at the given position sideways across the list. */
    static void swipe(ListView view, int position) {
        // Positions count visible children, so only rows on screen can be swiped.
        View row = view.getChildAt(position);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at the row's middle height within 100 ms give a 295-pixel drag to the
        // right.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + 250, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + 300, y, 0));
    }

    @Test
    public void swipeDismissesANotice() throws Exception {
        NotificationActivity list = openList();
        swipe(list.listView, 0);
        // Settling twice lets work queued during the first settle run before the count is read.
        AppRunner.settle(list);
        AppRunner.settle(list);
        assertEquals(1, storedNotices());
    }

    @Test
    public void twoNoticesSwipedTogetherAreBothDismissed() throws Exception {
        NotificationActivity list = openList();
        // The second swipe starts before the first one settles, so both dismissals must take
        // effect, not only the last.
        swipe(list.listView, 0);
        swipe(list.listView, 1);
        AppRunner.settle(list);
        AppRunner.settle(list);
        assertEquals(0, storedNotices());
        assertEquals(0, list.listView.getCount());
    }

    @Test
    public void clearAllEmptiesTheList() throws Exception {
        NotificationActivity list = openList();
        // Calls the menu handler directly with a fake item, then runs a second of main-looper time
        // so the clearing completes.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.item1));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, storedNotices());
    }

    @Test
    public void backgroundSyncStoresAndBroadcastsThePendingCount() {
        SyncInformationService service = Robolectric.buildService(SyncInformationService.class).create().get();
        // onHandleWork is called directly instead of enqueuing work; the server reports two
        // pending tickets, which are stored and broadcast.
        service.onHandleWork(new Intent("intent.ACTION_SYNC_PENDING_TICKET_COUNT"));
        assertEquals(2, SessionStore.getPendingTicketCount(AppRunner.app()));
        assertTrue(shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.melnerix.dranorex.PENDING_TICKET_COUNT_UPDATED".equals(intent.getAction())));
    }

    @Test
    public void theMainScreenRegistersTheKeptTokenWithTheServer() {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        token.putExtra("token", "token-2");
        deliver(token);
        // Opening the main screen sends the token kept by the earlier delivery; the wait ends once
        // the server has it.
        Robolectric.buildActivity(LandingActivity.class).setup();
        AppRunner.waitFor(() -> server.hasPushToken("token-2"));
    }

    Intent link(String site, String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(site + path));
    }

    @Test
    public void aLinkOfTheLoggedInSiteOpensItsTicket() {
        // A link on the logged-in site starts the ticket screen with the id from the path, and the
        // reader closes itself.
        ReadIntentActivity reader = Robolectric.buildActivity(ReadIntentActivity.class,
                link("http://127.0.0.1:" + server.port(), "/staff/ticket/3")).setup().get();
        Intent next = AppRunner.next(reader);
        assertEquals(ShowTicketWithIdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("ticketId"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aLinkOfAnotherSiteIsRefusedForTheAccountSwitch() {
        // A link on another host goes to the landing screen with that host in "switchAccount"
        // instead of opening the ticket.
        ReadIntentActivity reader = Robolectric.buildActivity(ReadIntentActivity.class,
                link("https://other.example.com", "/staff/ticket/3")).setup().get();
        Intent next = AppRunner.next(reader);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("other.example.com", next.getStringExtra("switchAccount"));
    }
}

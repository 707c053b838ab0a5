/*
 * Tests the ticket detail screen and the screens it opens: content, collapsing, refresh after a
 * server change, full-screen messages across a rotation, image attachments with their download
 * notice, the floating action menu, cloning, and the error shown for an unknown ticket. Each test
 * logs in through TicketScreens, which puts the ticket into SyncManager, opens the detail screen
 * the way the list does, and waits for its refresh. The static helpers turn a group or child
 * position into an on-screen row: packed position to flat list position, minus the first visible
 * position, gives the child index.
 */
package com.melnerix.happyfoxview.ticketdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melnerix.dranorex.AttachmentDownloadReceiver;
import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.newupdate.AddMessageActivity;
import com.melnerix.happyfoxview.newupdate.PrivateMessageActivity;
import com.melnerix.happyfoxview.widget.PinnedExpandableListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.api.HttpRequester;
import app.api.Ticket;
import app.dialog.ActionButtonView;
import app.support.model.TicketDetails;
import app.ticket.detail.ChildItem;
import app.ticket.detail.TicketDetailListAdapter;
import app.util.ActivityUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A tall screen, so that every update of a ticket is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TicketDetailTest {
    /**
     * A new TicketScreens for each test; its field initializer starts the server, and tearDown
     * stops it.
     */
    TicketScreens app;

    @Before
    public void setUp() {
        app = new TicketScreens().logIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the pull-to-refresh wrapper; list unwraps it to the expandable list inside.
     */
    static PullToRefreshBase<PinnedExpandableListView> refreshView(TicketDetailDisplayActivity detail) {
        return detail.findViewById(R.id.ticketDetailDefaultListView);
    }

    static PinnedExpandableListView list(TicketDetailDisplayActivity detail) {
        return refreshView(detail).getRefreshableView();
    }

    static TicketDetailListAdapter adapter(TicketDetailDisplayActivity detail) {
        return (TicketDetailListAdapter) list(detail).getExpandableListAdapter();
    }

    /** The view with the id in the group's header row. */
    static View row(TicketDetailDisplayActivity detail, int group, int id) {
        // A packed group position points at the group's header row rather than one of its
        // children.
        return view(detail, PinnedExpandableListView.getPackedPositionForGroup(group), id);
    }

    /** The view with the id in the row of the group's message. */
    static View messageRow(TicketDetailDisplayActivity detail, int group, int id) {
        // Each group's message is its child 0.
        return view(detail, PinnedExpandableListView.getPackedPositionForChild(group, 0), id);
    }

    static View view(TicketDetailDisplayActivity detail, long packedPosition, int id) {
        PinnedExpandableListView list = list(detail);
        // getChildAt counts from the first visible row, hence the subtraction; for a row not laid
        // out it returns null and findViewById throws. Example: with rows from flat position 2 on
        // screen, flat position 5 is child 3.
        return list.getChildAt(list.getFlatListPosition(packedPosition) - list.getFirstVisiblePosition()).findViewById(id);
    }

    static String preview(TicketDetailDisplayActivity detail, int group) {
        // Reads the preview from the ChildItem the adapter holds, not from a laid-out row, so it
        // does not depend on scrolling.
        return ((ChildItem) adapter(detail).getChild(group, 0)).previewView.getText().toString();
    }

    @Test
    public void detailShowsTheTicketsSubjectMessagesAndUpdatesFromTheServer() throws Exception {
        // listed(1) has no updates, so every message shown comes from the detail screen's own
        // load.
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        List<String> texts = AppRunner.texts(detail);
        assertEquals("HD-1", detail.ticketTitle);
        assertTrue(texts.contains("VPN drops every few minutes"));
        assertTrue(texts.contains("Priya Shah"));
        assertTrue(texts.contains("Ann Archer"));
        assertTrue(texts.contains("Open"));
        // One group per update, so ticket 1 gives three, and the last one (index 2) is open.
        assertEquals(3, adapter(detail).getGroupCount());
        assertTrue(list(detail).isGroupExpanded(2));
        assertEquals("My VPN connection drops every few minutes since yesterday.", preview(detail, 0));
        assertEquals("Still happening after the update and a restart.", preview(detail, 2));
    }

    @Test
    public void tappingAGroupHeaderCollapsesAndExpandsIt() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        row(detail, 0, R.id.ticketDetailParentLayoutParent).performClick();
        // Settling lets the click's collapse take effect before the state is read.
        AppRunner.settle(detail);
        assertFalse(list(detail).isGroupExpanded(0));

        row(detail, 0, R.id.ticketDetailParentLayoutParent).performClick();
        AppRunner.settle(detail);
        assertTrue(list(detail).isGroupExpanded(0));
    }

    @Test
    public void refreshLoadsTheChangesMadeOnTheServer() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        // The update goes straight to the server with the account's credentials, bypassing the
        // app, so the screen can learn of it only through a refresh.
        HttpRequester.postBody(ActivityUtils.ticketUrl(app.account(), "1") + "staff_update/", "{\"priority\": 1}", app.account().getCredentials());

        PullToRefreshBase<PinnedExpandableListView> refresh = refreshView(detail);
        // Calls the refresh listener directly, as a pull would.
        refresh.listener.onRefresh(refresh);
        AppRunner.waitFor(() -> !refresh.isRefreshing());
        AppRunner.settle(detail);

        // The posted change adds a fourth update, so group index 3 previews the priority change.
        assertEquals(4, adapter(detail).getGroupCount());
        assertEquals("Changed priority to Low", preview(detail, 3));
    }

    @Test
    public void aMessageOpensFullScreenWithTheImmersiveMenuItem() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        messageRow(detail, 1, R.id.textViewHolder).performClick();
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        assertEquals(TicketDetailFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The full screen receives the tapped message's html, which must equal update 1 of the
        // ticket as the server stores it.
        assertEquals(app.stored(1).updates[1].message.getString("html"), intent.getStringExtra("message"));

        TicketDetailFullScreenActivity full = (TicketDetailFullScreenActivity) AppRunner.follow(detail);
        AppRunner.settle(full);
        androidx.viewpager.widget.ViewPager pager = full.findViewById(R.id.fragmentPager);
        // The pager holds all three messages and opens at the tapped one, index 1, with that
        // message's author as the title.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Ann Archer", full.getSupportActionBar().getTitle());

        shadowOf(full).clickMenuItem(R.id.menu_immersive);
        // Only the FULLSCREEN bit is tested, since other visibility flags may be set alongside it.
        assertTrue((full.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void theFullScreenMessagesStayAfterARotation() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        messageRow(detail, 1, R.id.textViewHolder).performClick();
        // Built through buildActivity so that recreate is available; the Intent is the one the
        // detail screen started.
        ActivityController<TicketDetailFullScreenActivity> full =
                Robolectric.buildActivity(TicketDetailFullScreenActivity.class, AppRunner.next(detail)).setup();

        // recreate runs through destroy and create as a configuration change does; the pager must
        // still hold three pages at position 1 afterwards.
        full.recreate();

        androidx.viewpager.widget.ViewPager pager = full.get().findViewById(R.id.fragmentPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anImageAttachmentOpensInTheImageScreenAndItsDownloadPostsANotice() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        row(detail, 0, R.id.ticketDetailAttachmentImageButton).performClick();
        AttachmentsDisplayActivity image = (AttachmentsDisplayActivity) AppRunner.follow(detail);
        // The attachment URL is built on the logged-in site.
        assertTrue(image.attachmentUrl.startsWith(app.site() + "/attachments/"));
        assertEquals("vpn-error.png", image.getSupportActionBar().getTitle());
        // The image loads asynchronously; the menu is used only after its drawable is set.
        AppRunner.waitFor(() -> image.imageView.getDrawable() != null);

        shadowOf(image).clickMenuItem(R.id.menu_download);
        DownloadManager downloads = (DownloadManager) image.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download item has to enqueue exactly one request.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The completion broadcast is built by hand with download id 1 and handed straight to the
        // receiver. The receiver has to post exactly one notification for it.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(image.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
        new AttachmentDownloadReceiver().onReceive(image, done);
        NotificationManager notices = (NotificationManager) image.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }

    @Test
    public void theFloatingButtonsActionsOpenTheReplyAndPrivateNoteScreens() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        // The handle opens the action menu. After an action the menu is hidden again (see the
        // final check), so it is clicked again before the second action.
        detail.fabHandle.performClick();
        AppRunner.settle(detail);
        assertEquals(View.VISIBLE, detail.fabMenu.getVisibility());
        click(detail, TicketDetailDisplayActivity.TicketAction.TICKET_UPDATE);
        assertEquals(AddMessageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.fabHandle.performClick();
        click(detail, TicketDetailDisplayActivity.TicketAction.PRIVATE_NOTE);
        assertEquals(PrivateMessageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, detail.fabMenu.getVisibility());
    }

    @Test
    public void theCloneMenuItemOpensTheNewTicketScreenFilledFromTheTicket() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));

        shadowOf(detail).clickMenuItem(R.id.menu_item_clone);

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.melnerix.happyfoxview.newticket.CreateMessageActivity", intent.getComponent().getClassName());
        // The clone arrives as a Parcelable under "complete_ticket", carrying the subject, the
        // category id and custom field 1.
        Ticket clone = intent.getParcelableExtra("complete_ticket");
        assertEquals("VPN drops every few minutes", clone.get("subject"));
        assertEquals(1, clone.getCategory());
        assertEquals("Windows 11", clone.getTicketCustomFieldString(1));
    }

    /**
     * Finds the menu's ActionButtonView whose action id matches the enum's actionId and clicks its
     * label. If there is no such button the test fails.
     */
    static void click(TicketDetailDisplayActivity detail, TicketDetailDisplayActivity.TicketAction action) {
        for (int i = 0; i < detail.fabMenu.getChildCount(); i++) {
            ActionButtonView button = (ActionButtonView) detail.fabMenu.getChildAt(i);
            if (button.getActionId() == action.actionId) {
                button.labelButton.performClick();
                return;
            }
        }
        throw new AssertionError("no button for " + action);
    }

    @Test
    public void aTicketTheServerDoesNotKnowShowsTheError() throws Exception {
        // Fetches ticket 1 as JSON, then changes its id to 999 and drops its updates, so the
        // detail screen's load asks for an id the server does not have.
        JSONObject unknown = new JSONObject(HttpRequester.get(ActivityUtils.ticketUrl(app.account(), "1"), null, app.account().getCredentials()));
        unknown.put("id", 999).remove("updates");

        TicketDetailDisplayActivity detail = app.openDetail(new TicketDetails(unknown));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The error dialog's title is compared with the app's own failure string resource.
        assertEquals(detail.getString(R.string.alert_failed_title), shadowOf(dialog).getTitle());
    }
}

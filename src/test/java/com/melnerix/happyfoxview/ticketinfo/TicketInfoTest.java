/*
 * Tests the ticket info screen, its edit screen and the move-category screen, each reached from
 * the detail screen by a click or a menu item and followed with AppRunner.follow. An edit counts
 * as done only when the ticket fetched back with stored() shows it. Static helpers pick dialog
 * items by name and finish a screen through its done item. Other tests cover a field error from
 * the server, closing with pending changes, and a deletion whose result is passed from info to
 * detail to the landing list.
 */
package com.melnerix.happyfoxview.ticketinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.TicketMoveCategoryActivity;
import com.melnerix.happyfoxview.landing.LandingActivity;
import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;
import com.melnerix.happyfoxview.ticketdetail.TicketScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.StaffUpdate;
import app.api.error.ClientErrorException;
import app.dranorex.sync.SyncManager;
import app.support.model.Agent;
import app.support.model.Priority;
import app.support.model.TicketDetails;
import app.support.model.TicketField;
import app.support.model.TicketForm;
import app.support.model.TicketUpdate;
import app.ticket.update.TicketFormView;
import app.ticketinfo.TicketInfoFragment;
import app.util.ActivityUtils;

/** A tall screen, so that every row of the info list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TicketInfoTest {
    TicketScreens app;

    @Before
    public void setUp() {
        app = new TicketScreens().logIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    TicketInfoActivity openInfo(int id) throws Exception {
        // The detail screen opens first because the info screen shows the ticket that screen
        // loaded.
        return openInfo(app.openDetail(app.listed(id)));
    }

    TicketInfoActivity openInfo(TicketDetailDisplayActivity detail) {
        detail.findViewById(R.id.ticketInformationLabelLayout).performClick();
        TicketInfoActivity info = (TicketInfoActivity) AppRunner.follow(detail);
        AppRunner.settle(info);
        return info;
    }

    TicketInfoEditActivity openEdit(int id) throws Exception {
        TicketInfoActivity info = openInfo(id);
        // The edit screen is reached only through the info screen's menu.
        shadowOf(info).clickMenuItem(R.id.menu_edit_info);
        TicketInfoEditActivity edit = (TicketInfoEditActivity) AppRunner.follow(info);
        AppRunner.settle(edit);
        return edit;
    }

    /** Picks the priority with the name in the edit screen's priority dialog. */
    static void choosePriority(TicketInfoEditActivity edit, String name) {
        // The click opens a dialog whose items are clicked by their index in
        // SyncManager.priorities, so the dialog has to list them in that order.
        edit.ticketFieldsLayout.findViewWithTag("priority").performClick();
        Priority[] priorities = SyncManager.getInstance(edit).priorities;
        for (int i = 0; i < priorities.length; i++) {
            // An unknown name clicks nothing and raises no error here; the caller's later check
            // fails instead.
            if (priorities[i].getString("name").equals(name)) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
    }

    static void done(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // Submitting runs asynchronously, so the screen is awaited until it finishes.
        AppRunner.waitFor(screen::isFinishing);
    }

    static int pick(CharSequence[] items, String name) {
        // Returns the first item whose text equals the name; with none it fails the test.
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(name)) return i;
        throw new AssertionError("no " + name);
    }

    @Test
    public void infoShowsTheTicketsPropertiesCustomFieldsAndContact() throws Exception {
        List<String> texts = AppRunner.texts(openInfo(1));
        // Every property label and value, custom field and contact detail must appear among the
        // texts shown.
        for (String shown : new String[] {"Status", "Open", "Priority", "High", "Assigned to", "Ann Archer", "Due date",
                "06 May 2024", "Operating system", "Windows 11", "Device type", "Laptop", "Name", "Priya Shah",
                "priya.shah@example.org", "+1 555 0101", "Department", "Finance"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
    }

    @Test
    public void infoWithoutACurrentTicketCloses() {
        // With no current ticket, the info screen finishes during setup.
        SyncManager.getInstance(app.login).updatedTicket = null;

        assertTrue(Robolectric.buildActivity(TicketInfoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void editSubmitsTheChangedFieldsAndTheServerStoresThem() throws Exception {
        TicketInfoEditActivity edit = openEdit(1);
        choosePriority(edit, "Low");
        assertEquals("Low", ((TextView) edit.ticketFieldsLayout.findViewWithTag("priority").findViewById(R.id.textView2)).getText().toString());
        ((EditText) edit.ticketFieldsLayout.findViewWithTag("time-spent").findViewById(R.id.editText1)).setText("25");
        // Every text custom field gets "Linux" and every choice field gets dialog item 1; the
        // server then stores field 1 as "Linux" and field 2 as "Desktop".
        for (TicketFormView.FormItem item : edit.customFieldsView.items) {
            if (item instanceof TicketFormView.TextItem) ((TicketFormView.TextItem) item).input.setText("Linux");
            if (item instanceof TicketFormView.ChoiceItem) {
                item.getView().performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            }
        }
        // Seven days from today, so the test does not rest on a fixed date.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 7);
        edit.ticketFieldsLayout.findViewWithTag("due_date").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values pass straight
        // through.
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the picked date reach the row's text.
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityUtils.formatDisplayDate(due.getTime()), ((TextView) edit.ticketFieldsLayout.findViewWithTag("due_date").findViewById(R.id.textView2)).getText().toString());

        done(edit);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        TicketDetails stored = app.stored(1);
        assertEquals("Low", stored.priority.getString("name"));
        assertEquals(25, stored.fields.get("time_spent"));
        assertEquals("Linux", stored.getCustomFieldById(1).getStringValue());
        assertEquals("Desktop", stored.getCustomFieldById(2).getStringValue());
        // The server keeps the due date as yyyy-MM-dd, while the row shows formatDisplayDate of
        // the same day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), stored.getString("due_date"));
        // The app's own copy in SyncManager must show the change after submitting, not just the
        // server's.
        assertEquals("Low", SyncManager.getInstance(edit).updatedTicket.priority.getString("name"));
    }

    @Test
    public void aChoiceRenamedSinceLoginShowsUnsetUntilOneIsPicked() throws Exception {
        // Changes the text of the first choice only in SyncManager's cached field definitions,
        // before the edit screen opens; the server keeps the old text.
        for (TicketField field : SyncManager.getInstance(AppRunner.app()).ticketCustomFields) {
            if (field.getString("name").equals("Device type")) field.choices[0].fields.put("text", "Notebook");
        }
        TicketInfoEditActivity edit = openEdit(1);
        // The test takes items[0] to be the choice row it renamed.
        TicketFormView.ChoiceItem row = (TicketFormView.ChoiceItem) edit.customFieldsView.items[0];
        // The row shows "~" while the ticket's value matches none of the cached choices; picking a
        // choice replaces it.
        assertEquals("~", row.valueText.getText().toString());

        row.getView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Notebook", row.valueText.getText().toString());
    }

    @Test
    public void aFieldTheServerRejectsShowsItsError() throws Exception {
        // Ticket 7 is one the server refuses to update while Time Spent is empty.
        TicketInfoEditActivity edit = openEdit(7);
        choosePriority(edit, "High");

        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // done() is not used because the screen stays open on an error; the test waits for the
        // update task to finish instead.
        AppRunner.waitFor(() -> edit.updateTask.getStatus() == android.os.AsyncTask.Status.FINISHED);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.str_missing_information), shadowOf(alert).getTitle());
        assertEquals("Time Spent : This field is required.", shadowOf(alert).getMessage());
        // A rejected update leaves the priority on the server as it was.
        assertEquals("Medium", app.stored(7).priority.getString("name"));
    }

    @Test
    public void closingWithoutSubmittingHandsThePendingChangesBack() throws Exception {
        TicketInfoEditActivity edit = openEdit(1);
        choosePriority(edit, "Low");

        // Close finishes without sending. The result is RESULT_CANCELED, but the Intent still
        // carries the pending StaffUpdate with the chosen priority, while the server keeps the old
        // one.
        shadowOf(edit).clickMenuItem(R.id.menu_close);

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        StaffUpdate pending = shadowOf(edit).getResultIntent().getParcelableExtra("staff_update");
        assertEquals(1, pending.getPriority());
        assertEquals("High", app.stored(1).priority.getString("name"));
    }

    @Test
    public void deleteAsksThenDeletesTheTicketOnTheServerAndTheMainListDropsIt() throws Exception {
        // The landing screen starts first, and the test waits until HD-2 is in its list, so that
        // its removal at the end can be seen.
        AppRunner.markWhatsNewSeen();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        AppRunner.waitFor(() -> landing.currentFragment != null && landing.currentFragment.ticketAdapter.positionOf("HD-2") >= 0);
        // Opened from the landing screen so that results can be passed back along the chain.
        TicketDetailDisplayActivity detail = app.openDetail(landing, app.listed(2));
        TicketInfoActivity info = openInfo(detail);
        info.findViewById(R.id.deleteTicketButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete finishes the info screen only after posted or delayed work, so each check
        // advances the main looper by two seconds first.
        AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return info.isFinishing();
        });

        assertEquals(TicketInfoFragment.RESULT_TICKET_DELETED, shadowOf(info).getResultCode());
        // Fetching the deleted ticket must fail with a 404 ClientErrorException; any other outcome
        // fails the test.
        try {
            app.stored(2);
            throw new AssertionError("ticket 2 is still there");
        } catch (ClientErrorException e) {
            assertEquals(404, e.statusCode);
        }
        // Robolectric does not deliver results between these screens by itself. The test hands the
        // info result to the detail screen, then the detail result to the landing screen.
        shadowOf(detail).receiveResult(info.getIntent(), TicketInfoFragment.RESULT_TICKET_DELETED, shadowOf(info).getResultIntent());
        assertTrue(detail.isFinishing());
        shadowOf(landing).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // positionOf gives -1 once the ticket is gone from the list.
        assertEquals(-1, landing.currentFragment.ticketAdapter.positionOf("HD-2"));
    }

    @Test
    public void moveTakesTheTicketToAnotherCategoryWithAnAssigneeAndAReason() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        shadowOf(detail).clickMenuItem(R.id.menu_item_move);
        TicketMoveCategoryActivity move = (TicketMoveCategoryActivity) AppRunner.follow(detail);

        move.findViewById(R.id.categoryLayout).performClick();
        // The dialog is clicked at the index the category name has in the names the screen built.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick(move.categoryNames, "Billing"));
        move.findViewById(R.id.assigneeLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick(move.assigneeNames, "Bob Brennan"));
        ((EditText) move.findViewById(R.id.reasonText)).setText("Billing question");
        done(move);

        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        TicketDetails stored = app.stored(1);
        assertEquals("Billing", stored.category.getString("name"));
        assertEquals("Bob Brennan", stored.assignee.getString("name"));
        TicketUpdate last = stored.updates[stored.updates.length - 1];
        assertEquals("Billing question", last.message.getString("text"));
        assertTrue(last.message.isPrivate());
    }

    @Test
    public void moveTakesATicketWithoutACategoryToOne() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        // Removes the category only from the app's copy; the server still has one.
        SyncManager.getInstance(detail).updatedTicket.category = null;
        shadowOf(detail).clickMenuItem(R.id.menu_item_move);
        TicketMoveCategoryActivity move = (TicketMoveCategoryActivity) AppRunner.follow(detail);

        move.findViewById(R.id.categoryLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick(move.categoryNames, "Billing"));
        done(move);

        assertEquals("Billing", app.stored(1).category.getString("name"));
    }

    @Test
    public void theMoveScreenOpensWhenNoStaffOrCategoriesAreLoaded() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        // With empty staff and category lists in SyncManager, the move screen must still open,
        // show the ticket's current category and offer one assignee entry.
        SyncManager.getInstance(detail).staffs = new Agent[0];
        SyncManager.getInstance(detail).categories = new TicketForm[0];
        shadowOf(detail).clickMenuItem(R.id.menu_item_move);
        TicketMoveCategoryActivity move = (TicketMoveCategoryActivity) AppRunner.follow(detail);

        assertEquals("IT Support", ((TextView) move.findViewById(R.id.ticketCategoryValue)).getText().toString());
        assertEquals(1, move.assigneeNames.length);
    }

    @Test
    public void backLeavesTheMoveScreenWithoutMoving() throws Exception {
        TicketDetailDisplayActivity detail = app.openDetail(app.listed(1));
        shadowOf(detail).clickMenuItem(R.id.menu_item_move);
        TicketMoveCategoryActivity move = (TicketMoveCategoryActivity) AppRunner.follow(detail);
        move.findViewById(R.id.categoryLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick(move.categoryNames, "Billing"));

        // Sends back as a raw key event. The screen cancels without moving, and the server keeps
        // the original category.
        move.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(move.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(move).getResultCode());
        assertEquals("IT Support", app.stored(1).category.getString("name"));
    }
}

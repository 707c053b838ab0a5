/*
 * Covers creating tickets and contacts through a two-step flow against a local help desk server.
 * CreateMessageActivity takes the contact, subject and message. Its next menu item opens
 * CreateUpdateActivity, or CreateContactActivity first when the contact is unknown. The done item
 * submits the ticket, and the tests then fetch it back over HTTP to check what the server stored.
 * A Ticket under "complete_ticket" pre-fills a screen, which is how clones and prepared forms are
 * opened.
 */
package com.melnerix.happyfoxview.newticket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.Account;
import app.api.HttpRequester;
import app.api.Ticket;
import app.dranorex.sync.SyncManager;
import app.form.ui.TicketFormView;
import app.login.SessionStore;
import app.support.model.FieldType;
import app.support.model.TicketDetails;
import app.ticket.update.FormFieldsView;
import app.util.ActivityUtils;
import helpdesk.HelpdeskServer;

/**
 * New ticket and new contact, started as the main screen starts them, and the clone of a ticket
 * as the detail screen starts it (a filled ticket under "complete_ticket").
 */
@RunWith(RobolectricTestRunner.class)
public class NewTicketTest {
    /**
     * Matched exactly against the visible texts by shown().
     */
    static final String FILL_ALL = "Please fill up all the fields marked with *";

    HelpdeskServer server;
    SyncManager sync;

    @Before
    public void setUp() {
        server = HelpdeskServer.start(0);
        AppRunner.logIn("http://127.0.0.1:" + server.port(), "ann", "ann-pass");
        // Taken after login, so it already holds the lists that the forms build their rows from.
        sync = SyncManager.getInstance(AppRunner.app());
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    static <T extends Activity> T open(Class<T> type, Ticket ticket) {
        Intent intent = new Intent(AppRunner.app(), type);
        if (ticket != null) {
            // With a null ticket the extra is left out, and the screen opens empty.
            intent.putExtra("complete_ticket", ticket);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static TicketDetails fetch(int id) throws JSONException {
        Account login = SessionStore.getLoginInfo(AppRunner.app());
        // Builds the ticket's URL from the stored login and reads it with the stored credentials.
        return new TicketDetails(new JSONObject(HttpRequester.get(ActivityUtils.ticketUrl(login, String.valueOf(id)), null, login.getCredentials())));
    }

    /** Types the contact and waits for the suggestions that the typing asks for. */
    static void typeContact(CreateMessageActivity create, String text) {
        create.emailOrPhoneEdit.setText(text);
        // Each change to the contact field starts a lookup. The progress bar becoming INVISIBLE
        // marks that the lookup has been answered.
        AppRunner.waitFor(() -> create.progressBar.getVisibility() == View.INVISIBLE);
    }

    /** Picks an entry of the dialog that a row of the form opens. */
    static void choose(CreateUpdateActivity form, String row, int item) {
        // Form rows are found by their tag, such as "category" or "status". Clicking a row opens a
        // choice dialog, and item is that dialog's index.
        form.ticketFieldsLayout.findViewWithTag(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The visible texts once the screen has laid out what was just added, e.g. a message strip. */
    static java.util.List<String> shown(Activity activity) {
        // Posted message strips are attached only when the looper runs, so it is idled before the
        // texts are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return AppRunner.texts(activity);
    }

    static EditText field(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag).findViewById(R.id.editText1);
    }

    /** The value that the form's custom field row shows. */
    static String shownValue(CreateUpdateActivity form, int item) {
        View row = form.customFieldsView.items[item].getView();
        // Typed fields keep their value in editText1 and choice fields in textView2, so both row
        // kinds can be read.
        TextView value = row.findViewById(R.id.editText1) != null ? row.findViewById(R.id.editText1) : row.findViewById(R.id.textView2);
        return value.getText().toString();
    }

    static CreateUpdateActivity next(Activity from) {
        shadowOf(from).clickMenuItem(R.id.menu_next);
        // follow returns the activity that the menu click started.
        return (CreateUpdateActivity) AppRunner.follow(from);
    }

    static TicketDetails submit(CreateUpdateActivity form) {
        shadowOf(form).clickMenuItem(R.id.menu_done);
        // Waits for the form to finish and requires RESULT_OK. The ticket that SyncManager then
        // holds as updated is the one just created.
        AppRunner.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return SyncManager.getInstance(form).updatedTicket;
    }

    @Test
    public void newTicketForAKnownContactIsCreatedOnTheServer() throws JSONException {
        CreateMessageActivity create = open(CreateMessageActivity.class, null);
        typeContact(create, "priya.shah@example.org");
        // The full email matches exactly one known contact, whose id 1 becomes the form's "user".
        assertEquals(1, create.contactAdapter.contactsById.size());
        create.subjectEditText.setText("Printer jams on every page");
        create.messageEditText.setText("The second floor printer jams.");

        CreateUpdateActivity form = next(create);
        assertEquals(1, form.ticket.get("user"));
        assertTrue(AppRunner.texts(form).contains("<Choose one>"));
        // Category 0 brings in "Device type" as its first custom field. Item 0 of that field's
        // dialog is "Laptop", which the server then stores under custom field 2.
        choose(form, "category", 0);
        assertEquals("Device type", form.customFieldsView.items[0].definition.getString("name"));
        form.customFieldsView.items[0].getView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Laptop", shownValue(form, 0));
        field(form, "cc").setText("lead@example.org");

        TicketDetails created = submit(form);
        TicketDetails stored = fetch((Integer) created.fields.get("id"));
        assertEquals("Printer jams on every page", stored.getString("subject"));
        assertEquals("IT Support", stored.category.getString("name"));
        assertEquals("Priya Shah", stored.user.getString("name"));
        assertEquals("The second floor printer jams.", stored.updates[0].message.getString("text"));
        assertEquals("Laptop", stored.getCustomFieldById(2).getStringValue());
    }

    @Test
    public void contactPickedBeforeARotationIsDroppedWhenTheFieldIsEdited() {
        ActivityController<CreateMessageActivity> controller = Robolectric.buildActivity(CreateMessageActivity.class).setup();
        typeContact(controller.get(), "priya");
        controller.get().emailOrPhoneEdit.showDropDown();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Committing the first suggestion picks the contact with id 1.
        controller.get().emailOrPhoneEdit.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals(1, controller.get().selectedContact.contactId);

        // After the recreate, editing the field must drop the picked contact, so the newly typed
        // email's contact, id 2, becomes the user.
        CreateMessageActivity create = controller.recreate().get();
        typeContact(create, "tom.becker@example.org");
        create.subjectEditText.setText("Monitor flickers");
        create.messageEditText.setText("The left monitor flickers.");
        assertEquals(2, next(create).ticket.get("user"));
    }

    @Test
    public void contactMatchedFromTypedEmailIsDroppedWhenTheFieldIsEditedAfterBack() {
        CreateMessageActivity create = open(CreateMessageActivity.class, null);
        typeContact(create, "tom.becker@example.org");
        create.subjectEditText.setText("Monitor flickers");
        create.messageEditText.setText("The left monitor flickers.");
        CreateUpdateActivity form = next(create);
        assertEquals(2, form.ticket.get("user"));
        shadowOf(form).clickMenuItem(android.R.id.home);
        // Home finishes the form, and its result is passed back by hand with request code 1003.
        // The contact matched before must still be dropped when the field is edited.
        create.onActivityResult(1003, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        typeContact(create, "priya.shah@example.org");
        assertEquals(1, next(create).ticket.get("user"));
    }

    @Test
    public void requiredFieldLeftEmptyShowsItsMessageAndATypedNumberIsKept() throws JSONException {
        Ticket ticket = new Ticket();
        ticket.put("subject", "Invoice question");
        ticket.put("text", "Which invoice is this?");
        ticket.setUser(2);
        CreateUpdateActivity form = open(CreateUpdateActivity.class, ticket);

        // Done with no category chosen shows the required-fields message.
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertTrue(shown(form).contains(FILL_ALL));

        // Category 1 adds a required "Invoice number" field. Leaving it empty starts no create
        // task and keeps the form open.
        choose(form, "category", 1);
        assertEquals("Invoice number", form.customFieldsView.items[0].definition.getString("name"));
        shadowOf(form).clickMenuItem(R.id.menu_done);
        assertNull(form.createTicketTask);
        assertTrue(!form.isFinishing());

        ((EditText) form.customFieldsView.items[0].getView().findViewById(R.id.editText1)).setText("4471");
        // Choosing the same category again must keep the typed number, and the server stores it as
        // the integer 4471.
        choose(form, "category", 1);
        assertEquals("4471", shownValue(form, 0));
        TicketDetails stored = fetch((Integer) submit(form).fields.get("id"));
        assertEquals(Integer.valueOf(4471), stored.getCustomFieldById(3).getIntValue());
    }

    @Test
    public void aPickedImageWithNoFileShowsItsMessage() {
        CreateMessageActivity create = open(CreateMessageActivity.class, null);
        create.attachmentView.performClick();
        // A content address with no readable file behind it, given back as the picker's reply.
        Intent picked = new Intent().setData(android.net.Uri.parse("content://com.google.android.gallery3d.provider/picasa/item/1"));
        shadowOf(create).receiveResult(AppRunner.next(create), Activity.RESULT_OK, picked);
        String message = create.getString(R.string.unable_to_read_image);
        AppRunner.waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // After the error message, no attachment has been added.
        assertTrue(create.ticket.attachments.isEmpty());
    }

    @Test
    public void unknownContactIsCreatedWithTheTicket() throws JSONException {
        CreateMessageActivity create = open(CreateMessageActivity.class, null);
        typeContact(create, "nina.ng@example.org");
        create.subjectEditText.setText("New starter laptop");
        create.messageEditText.setText("Nina starts on Monday.");
        // The email matches no contact, so next opens the contact screen instead of the ticket
        // form.
        shadowOf(create).clickMenuItem(R.id.menu_next);

        CreateContactActivity contact = (CreateContactActivity) AppRunner.follow(create);
        assertEquals("nina.ng@example.org", field(contact, "email").getText().toString());
        // On the contact form, the row tagged "category" takes the contact's name.
        field(contact, "category").setText("Nina Ng");
        CreateUpdateActivity form = next(contact);
        choose(form, "category", 0);

        TicketDetails stored = fetch((Integer) submit(form).fields.get("id"));
        assertEquals("Nina Ng", stored.user.getString("name"));
        assertEquals("nina.ng@example.org", stored.user.getString("email"));
    }

    @Test
    public void contactFieldsSharingAnOrderAreAllShownAndADateIsTypedAndStored() throws JSONException {
        Ticket ticket = new Ticket();
        ticket.put("subject", "Desk for a new starter");
        ticket.put("text", "Ivo needs a desk.");
        ticket.put("email", "ivo.berg@example.org");
        CreateContactActivity contact = open(CreateContactActivity.class, ticket);
        field(contact, "category").setText("Ivo Berg");
        assertEquals("Office", contact.customFieldsView.items[1].model.getString("name"));
        assertEquals("Start date", contact.customFieldsView.items[2].model.getString("name"));
        ((EditText) contact.customFieldsView.items[2].getView().findViewById(R.id.editText1)).setText("2027-01-04");

        CreateUpdateActivity form = next(contact);
        choose(form, "category", 0);
        TicketDetails stored = fetch((Integer) submit(form).fields.get("id"));
        assertEquals("Ivo Berg", stored.user.getString("name"));
        assertEquals(FieldType.DATE, stored.user.customFields[0].getFieldType());
        assertEquals("2027-01-04", stored.user.customFields[0].getStringValue());
    }

    @Test
    public void contactChoicesStoredAsIdsNoLongerOfferedShowEmptyAndOpen() {
        Ticket ticket = new Ticket();
        // Id 9 is not among the offered choices, for either the single-choice or the multi-choice
        // field.
        ticket.put("c-cf-2", 9);
        ticket.put("c-cf-4", new org.json.JSONArray().put(4).put(9));
        CreateContactActivity contact = open(CreateContactActivity.class, ticket);
        // The single-choice row shows "~" instead of a value, and the multi-choice row still
        // opens.
        assertEquals("~", ((TextView) contact.customFieldsView.items[1].getView().findViewById(R.id.textView2)).getText().toString());
        contact.customFieldsView.items[3].getView().performClick();
        // Only the offered id 4 is checked, at index 1 of the dialog.
        assertTrue(((TicketFormView.MultiChoiceItem) contact.customFieldsView.items[3]).checked[1]);

        // A stored text that is not an offered choice also shows "~".
        ticket.put("c-cf-2", "Berlin");
        contact = open(CreateContactActivity.class, ticket);
        assertEquals("~", ((TextView) contact.customFieldsView.items[1].getView().findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void badEmailShowsItsMessage() {
        Ticket ticket = new Ticket();
        ticket.put("subject", "Access card");
        ticket.put("text", "My card stopped working.");
        Intent intent = new Intent(AppRunner.app(), CreateContactActivity.class)
                .putExtra("complete_ticket", ticket).putExtra("contact_half_info", "sam@");
        CreateContactActivity contact = Robolectric.buildActivity(CreateContactActivity.class, intent).setup().get();
        field(contact, "category").setText("Sam Lee");

        shadowOf(contact).clickMenuItem(R.id.menu_next);
        assertTrue(shown(contact).contains("Please fill up valid Email address"));
        // A failed check starts no activity.
        assertNull(AppRunner.next(contact));
        // Crouton shows one message at a time: the next one waits until this one's time is up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

        // Once the email is empty, the general required-fields message replaces the email message.
        field(contact, "email").setText("");
        shadowOf(contact).clickMenuItem(R.id.menu_next);
        assertTrue(shown(contact).contains(FILL_ALL));
    }

    @Test
    public void cloneOpensTheFormFilledFromTheTicketAndIsCreated() throws JSONException {
        Ticket clone = new Ticket();
        clone.setUser(1);
        clone.put("email", "priya.shah@example.org");
        clone.put("subject", "VPN drops every few minutes");
        clone.put("text", "My VPN connection drops every few minutes since yesterday.");
        clone.setCategory(1);
        clone.setStatus(2);
        // Option id 2 of custom field 2 is the one the form shows as "Desktop".
        clone.setCustomFieldInt(2, 2);
        CreateMessageActivity create = open(CreateMessageActivity.class, clone);
        // The clone's contact is looked up as the screen opens, so the test waits before reading
        // the fields.
        AppRunner.waitFor(() -> create.progressBar.getVisibility() == View.INVISIBLE);
        assertEquals("priya.shah@example.org", create.emailOrPhoneEdit.getText().toString());
        assertEquals("VPN drops every few minutes", create.subjectEditText.getText().toString());
        assertEquals("My VPN connection drops every few minutes since yesterday.", create.messageEditText.getText().toString());

        CreateUpdateActivity form = next(create);
        assertEquals("IT Support", ((TextView) form.ticketFieldsLayout.findViewWithTag("category").findViewById(R.id.textView2)).getText().toString());
        assertEquals("Open", ((TextView) form.ticketFieldsLayout.findViewWithTag("status").findViewById(R.id.textView2)).getText().toString());
        assertEquals("Desktop", shownValue(form, 0));
        TicketDetails stored = fetch((Integer) submit(form).fields.get("id"));
        assertEquals("Desktop", stored.getCustomFieldById(2).getStringValue());
    }

    @Test
    public void cloneWithChoicesNoLongerOfferedOpensAndChecksTheOthers() {
        Ticket clone = new Ticket();
        clone.setUser(1);
        clone.setCategory(1);
        // Id 9 is no longer offered by either field, while id 4 still is.
        clone.setCustomFieldInt(2, 9);
        clone.setCustomFieldIntArray(4, new int[] {4, 9});
        CreateUpdateActivity form = open(CreateUpdateActivity.class, clone);
        assertEquals("~", shownValue(form, 0));

        form.customFieldsView.items[2].getView().performClick();
        // Of the three offered options only the first, id 4, is selected, and the missing id 9 is
        // dropped.
        assertArrayEquals(new boolean[] {true, false, false}, ((FormFieldsView.MultiChoiceFieldItem) form.customFieldsView.items[2]).selectedFlags);
    }
}

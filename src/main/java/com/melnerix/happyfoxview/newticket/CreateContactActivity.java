/*
 * Collects the contact details for a new ticket: a name row, optional email and phone rows, and
 * the user custom fields, all held in one Ticket. The ticket arrives as the "complete_ticket"
 * extra, or from saved state, and populateFields builds every row from it. The next menu item
 * validates what the ticket holds and passes it on to CreateUpdateActivity. That screen's result
 * either finishes this one with RESULT_OK or hands back a ticket that is loaded again. Cancelling
 * returns the current ticket with RESULT_CANCELED so the caller keeps the edits.
 */
package com.melnerix.happyfoxview.newticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.api.Ticket;
import app.support.model.Company;
import app.support.model.FieldDefinition;
import app.support.model.FieldType;
import app.dranorex.data.DataSource;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.client.sync.form.EmailTextWatcher;
import app.client.sync.form.NameTextWatcher;
import app.client.sync.form.PhoneTextWatcher;
import app.form.ui.TicketFormView;

import com.melnerix.dranorex.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CreateContactActivity extends BaseActivity {
    public LayoutInflater inflater;
    public DataSource dataSource;
    /**
     * Company settings whose "em" and "ph" preferences have boolean "display" and "mandatory"
     * entries; these decide which contact rows exist, which are starred and which are checked.
     */
    public Company fieldSettings;
    /**
     * The one ticket that every row reads from and that is passed on, returned on cancel and saved
     * with the instance state.
     */
    public Ticket ticket;
    public TicketFormView customFieldsView;
    public LinearLayout contactsLayout;
    public LinearLayout customFieldsLayout;

    /**
     * Makes a whole row act as a tap target for its text field, so tapping the label also starts
     * editing.
     */
    public class FocusOnClickListener implements View.OnClickListener {
        public EditText editText;

        public FocusOnClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            editText.requestFocus();
            // trigger a keyboard open
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard explicitly rather than only implicitly, so it opens
            // even though the tap did not land on the field.
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_complete_ticket_contact);

        contactsLayout = findViewById(R.id.listView_contact);
        customFieldsLayout = findViewById(R.id.listView_custom_contact);

        inflater = LayoutInflater.from(this);
        // The same sync manager is kept as a DataSource and is cast back to SyncManager in
        // populateFields to reach userCustomFields.
        dataSource = syncManager;
        fieldSettings = syncManager.staffInfo.company;

        // Saved state wins over the launching intent, so after recreation the ticket saved in
        // onSaveInstanceState is used instead of the one first passed in.
        Bundle data = savedInstanceState == null ? getIntent()
                .getExtras() : savedInstanceState;
        ticket =  data.getParcelable("complete_ticket");

        // Rows must exist before the prefill below, because it finds them by their tags.
        populateFields();

        // Add half data to contact details: Email | Phone Number
        if (data.containsKey("contact_half_info")) {
            String info = data.getString("contact_half_info");
            View view;
            // Text with "@" goes to email, phone-like text goes to phone, and anything else goes
            // to the name row tagged "category". For example "555-1234" fills the phone row when
            // it is shown, and the name row when phone is hidden.
            if (info.contains("@") && contactsLayout.findViewWithTag("email") != null) {
                view = contactsLayout.findViewWithTag("email");
            } else if (Patterns.PHONE.matcher(info).matches() && contactsLayout.findViewWithTag("phonenumbers") != null) {
                view = contactsLayout.findViewWithTag("phonenumbers");
            } else {
                view = contactsLayout.findViewWithTag("category");
            }
            EditText editText = view.findViewById(R.id.editText1);
            editText.setText(info);
        }
    }

    /**
     * Each contact row gets the full width, a fixed height and equal top and bottom margins, all
     * read from dimension resources.
     */
    public final LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));
        params.setMargins(0,
                getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM),
                0,
                getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));
        return params;
    }

    /**
     * Rebuilds every row from the current ticket and can be called again, as onActivityResult
     * does. Each layout is emptied first so rows are never duplicated.
     */
    public final void populateFields() {
        resetState();

        /*---------------------------
         * Name, Email and Phone
         *---------------------------*/

        contactsLayout.removeAllViews();

        // add Name
        {
            View view = inflater.inflate(R.layout.item_with_edittext_normal, null);
            view.setLayoutParams(createItemLayoutParams());
            // The name row carries the tag "category", which is what onCreate falls back to when
            // prefilled text is neither an email nor a phone number.
            view.setTag("category");
            contactsLayout.addView(view);

            TextView textview = view.findViewById(R.id.textView1);
            textview.setText("Name *");

            EditText edittext = view.findViewById(R.id.editText1);
            edittext.addTextChangedListener(new NameTextWatcher(this));
            view.setOnClickListener(new FocusOnClickListener(edittext));
            edittext.setHint("~");
            // Rows read their initial text from the ticket, and validation later reads the ticket
            // again, not these fields.
            String name = (String) ticket.get("name");
            edittext.setText(name == null ? "" : name);
        }

        // These casts assume "display" and "mandatory" are Booleans present for both "em" and
        // "ph"; the same lookups are repeated in onOptionsItemSelected.
        if ((Boolean) fieldSettings.findPreference("em").fields.get("display")) {
            // If email is present in FieldSettings

            View view = inflater.inflate(R.layout.item_with_edittext_email, null);
            view.setLayoutParams(createItemLayoutParams());
            view.setTag("email");
            contactsLayout.addView(view);

            TextView textview = view.findViewById(R.id.textView1);
            String text = "Email";
            if ((Boolean) fieldSettings.findPreference("em").fields.get("mandatory")) {
                text += " *";
            }
            textview.setText(text);

            EditText edittext = view.findViewById(R.id.editText1);
            edittext.addTextChangedListener(new EmailTextWatcher(this));
            edittext.setHint("~");
            String value = (String) ticket.getEmail();
            edittext.setText(value == null ? "" : value);
            view.setOnClickListener(new FocusOnClickListener(edittext));
        }

        if ((Boolean) fieldSettings.findPreference("ph").fields.get("display")) {
            // If phone is present in FieldSettings

            View view = inflater.inflate(R.layout.item_with_edittext_phone, null);
            view.setLayoutParams(createItemLayoutParams());
            view.setTag("phonenumbers");
            contactsLayout.addView(view);

            TextView textview = view.findViewById(R.id.textView1);
            String text = "Phone number";
            if ((Boolean) fieldSettings.findPreference("ph").fields.get("mandatory")) {
                text += " *";
            }
            textview.setText(text);

            EditText edittext = view.findViewById(R.id.editText1);
            edittext.addTextChangedListener(new PhoneTextWatcher(this));
            edittext.setHint("~");
            String value = (String) ticket.getPhone();
            edittext.setText(value == null ? "" : value);
            view.setOnClickListener(new FocusOnClickListener(edittext));
        }

        /*---------------------------
         * User Custom Fields
         *---------------------------*/

        customFieldsLayout.removeAllViews();

        customFieldsView = new TicketFormView(this);
        customFieldsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        customFieldsLayout.addView(customFieldsView);
        // The ticket is given to the form before the items are built, because the final loop binds
        // each item to the form's data.
        customFieldsView.setData(ticket);

        // Sort the user custom fields by their "order" value
        SyncManager manager = (SyncManager) dataSource;
        // TreeMap iterates keys in ascending order, so orders 3, 1, 2 are built as 1, 2, 3. Its
        // comparator never calls two keys equal, so fields that share an "order" value are all
        // kept, in the order given.
        TreeMap<Integer, FieldDefinition> orderedFields = new TreeMap<>((a, b) -> a < b ? -1 : 1);
        for (int i = 0; i < manager.userCustomFields.length; i++) {
            orderedFields.put(((Integer) manager.userCustomFields[i].fields.get("order")).intValue(),
                    manager.userCustomFields[i]);
        }

        FieldDefinition[] fields;
        // With no custom fields this yields an empty array, so the item array is empty and the
        // later loops do nothing.
        if (orderedFields.size() == 0) {
            fields = new FieldDefinition[0];
        } else {
            fields = new FieldDefinition[orderedFields.size()];
            Iterator<Map.Entry<Integer, FieldDefinition>> iterator = orderedFields.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                fields[index] = iterator.next().getValue();
                index++;
            }
        }

        // Build one form item per field, according to its type
        customFieldsView.removeAllViews();
        // Items are stored in sorted order, so validation visits the custom fields in the same
        // order they appear on screen.
        customFieldsView.items = new TicketFormView.FormItem[fields.length];
        for (int i = 0; i < fields.length; i++) {
            FieldDefinition field = fields[i];
            // Dispatch on the field's type: text, number, choice and multiple choice each get their
            // own item, and any other type (a date, say) is typed as text.
            FieldType fieldType = FieldType.fromCode(field.type);
            TicketFormView.FormItem item;
            if (fieldType == FieldType.TEXT) {
                item = customFieldsView.new TextFieldItem(field);
            } else if (fieldType == FieldType.INTEGER) {
                item = customFieldsView.new NumberFieldItem(field);
            } else if (fieldType == FieldType.DROPDOWN) {
                item = customFieldsView.new SingleChoiceItem(field);
            } else if (fieldType == FieldType.MULT_OPTION) {
                item = customFieldsView.new MultiChoiceItem(field);
            } else {
                item = customFieldsView.new TextFieldItem(field);
            }
            customFieldsView.items[i] = item;

            View view = customFieldsView.items[i].getView();
            if (fields[i].fields.containsKey("depends_on_choice")) {
                // dependent fields stay hidden until their choice is selected
                view.setVisibility(View.GONE);
                Log.d(TicketFormView.TAG, "Adding dependent field in dependent list of id "
                        + ((Integer) fields[i].fields.get("id")).intValue());
                // Dependent items are also indexed by their field "id" so they can be looked up
                // later; fields without "depends_on_choice" are not indexed.
                customFieldsView.itemsById.append((Integer) fields[i].fields.get("id"), customFieldsView.items[i]);
            }
            customFieldsView.addView(view);
        }

        // Binding happens only after every item and view has been added, and each item shares the
        // form's data rather than holding its own.
        for (int i = 0; i < customFieldsView.items.length; i++) {
            TicketFormView.FormItem item = customFieldsView.items[i];
            item.data = customFieldsView.data;
            item.bindValue(item.data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled, so holding the key does not set the
        // result and finish more than once.
        if (event != null && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                cancelAndReturn();
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_complete_ticket_contact, menu);

        return true;
    }

    /**
     * Runs at the start of every populateFields call, including the rebuild after a returned
     * ticket; it has no effect now.
     */
    public final void resetState() {

        // nothing currently

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1003 is the request code used when starting CreateUpdateActivity from the next menu
        // item.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {

                // Success there completes the whole flow, so this screen passes RESULT_OK up and
                // closes too.
                setResult(RESULT_OK);
                finish();
            } else {
                // Restore
                ticket = data.getExtras().getParcelable("complete_ticket");
                populateFields();
            }
        }
    }

    /**
     * Hands the ticket back under the same "complete_ticket" key it arrived with, so the caller
     * can keep what was typed.
     */
    public final void cancelAndReturn() {
        // Save the ticket; but dont do anything else
        Intent data = new Intent();

        Bundle extras = new Bundle();
        extras.putParcelable("complete_ticket", ticket);
        data.putExtras(extras);

        setResult(RESULT_CANCELED, data);

        finish();
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_message);
        actionBar.setTitle("New ticket");
        actionBar.setSubtitle("Contact Details");

        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected treats the same
        // as back.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            cancelAndReturn();
            return true;
        } else if (item.getItemId() == R.id.menu_next) {

            // The name is always required, while email and phone are required only when their
            // "mandatory" preference is true. Each later check runs only while the form is still
            // valid.
            boolean valid = false;

            String name = (String) ticket.get("name");
            if (name != null && name.length() != 0) {
                valid = true;
            }

            if (valid && (Boolean) fieldSettings.findPreference("em").fields.get("mandatory")) {
                // Valid should have email
                String email = (String) ticket.getEmail();
                if (email == null || email.length() == 0) {
                    valid = false;
                }
            }

            if (valid && (Boolean) fieldSettings.findPreference("ph").fields.get("mandatory")) {
                // Valid should have phone number
                String phone = (String) ticket.getPhone();
                if (phone == null || phone.length() == 0) {
                    valid = false;
                }
            }

            /* validate custom fields */
            boolean fieldsValid = true; // stays true unless a visible required field is empty

            // Only visible items are checked, so a required dependent field that is still hidden
            // does not block the form.
            for (int i = 0; i < customFieldsView.items.length; i++) {
                // if item is required and istn valid then form is not valid
                if (customFieldsView.items[i].getView().getVisibility() == View.VISIBLE &&
                        customFieldsView.items[i].isRequired() &&
                        !customFieldsView.items[i].hasValue()) {
                    fieldsValid = false;
                    break;
                }
            }
            // invalid custom fields make the whole form invalid
            if (!fieldsValid) {
                valid = false;
            }

            String errorText = null;

            // Format checks run only after the required-field checks pass. An empty phone or email
            // passes, and a non-empty one must match the platform pattern. The phone is checked
            // before the email, so name "Ann" with phone "abc" and a bad email reports the phone
            // message.
            if (valid) { // do more validation for phone, email and proceed
                String phone = (String) ticket.getPhone();

                if (phone == null || phone.length() == 0
                        || Patterns.PHONE.matcher(phone).matches()) {
                    String email = (String) ticket.getEmail();

                    if (email == null || email.length() == 0
                            || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        // Just proceed
                        Intent intent = new Intent(this, CreateUpdateActivity.class);
                        intent.putExtra("complete_ticket", ticket);
                        // The result comes back through onActivityResult with request code 1003.
                        startActivityForResult(intent, 1003);
                        return true;
                    } else {
                        errorText = "Please fill up valid Email address";
                    }
                } else {
                    errorText = "Please fill up valid Phone Number";
                }
            } else {
                errorText = "Please fill up all the fields marked with *";
            }

            // Show error to user

            Crouton.makeText(this, errorText, Style.ALERT).show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stored under the key onCreate reads first, so a recreated activity keeps the current
        // edits.
        outState.putParcelable("complete_ticket", ticket);
    }

    @Override
    public void onPause() {

        // Nothing is saved on pause; the ticket is kept only through onSaveInstanceState or the
        // result intents.
        super.onPause();

    }

}

/*
 * Lets the user fill in a new ticket and send it to the server. onCreate reads the ticket from
 * saved state or the launching intent, builds one row each for category, priority, assignee,
 * status, due date, Cc and Bcc, and then adds custom fields that depend on the chosen category.
 * Tapping a row opens a chooser; its callback writes into the shared ticket and refreshes that
 * row's label, and a category change also rebuilds the custom fields. The Done menu item validates
 * the ticket and runs CreateTicketTask, whose result either closes the activity with RESULT_OK or
 * shows the server's errors. Back and Up return the unsent ticket with RESULT_CANCELED.
 */
package com.melnerix.happyfoxview.newticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.api.Ticket;
import app.support.model.Agent;
import app.support.model.Company;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.support.model.TicketField;
import app.support.model.TicketForm;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.ticket.update.FormFieldsView;
import app.dranorex.sync.ticket.BccTextWatcher;
import app.dranorex.sync.ticket.CcTextWatcher;

import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Every label updater and chooser reads and writes the single ticket field, so ticket, dataSource
 * and the layouts must be set in onCreate before any row is built.
 */
public class CreateUpdateActivity extends BaseActivity {
    public LinearLayout ticketFieldsLayout;
    public LinearLayout customFieldsLayout;
    public LayoutInflater layoutInflater;
    /**
     * The ticket being edited, stored under the "complete_ticket" key in saved state, in the
     * launching intent and in the cancel result.
     */
    public Ticket ticket;
    /**
     * Holds the same object as syncManager and is cast back to SyncManager wherever it is used.
     */
    public DataSource dataSource;
    /**
     * Company settings that hold per-field "display" and "mandatory" flags under short codes such
     * as "pr" and "st".
     */
    public Company fieldConfig;
    /**
     * The latest submit task; a new submit cancels it if it has not finished.
     */
    public CreateTicketTask createTicketTask;

    public FormFieldsView customFieldsView;
    /**
     * The array shown in the open chooser dialog, kept so the dialog callback can turn the tapped
     * position back into an id from that same array.
     */
    public Object[] pendingItems;
    /**
     * The row that opened the current chooser, whose textView2 the callback refreshes; it is
     * shared, so only the most recent chooser's row is remembered.
     */
    public View clickedView;

    /**
     * Every fixed row gets full width, a fixed height from NEW_TICKET_UPDATE_ITEMS_HEIGHT and
     * equal top and bottom margins, with no side margins.
     */
    public final LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(
                        R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));

        int topBottomMargin = getResources().getDimensionPixelSize(
                R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM);
        params.setMargins(0, topBottomMargin, 0, topBottomMargin);
        return params;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads first, so edits survive the activity being
        // recreated.
        outState.putParcelable("complete_ticket", ticket);
    }

    /**
     * A null or 0 assignee shows "~"; 0 is the id of the "<None>" choice in the assignee dialog.
     * Otherwise it scans getStaffs(false) for a matching id and falls back to "Error". For
     * example, assignee 7 with staff ids [3, 7] shows the second agent's name.
     */
    @SuppressWarnings("unchecked")
    public final void updateAssigneeLabel(TextView textView) {
        Agent[] agents;
        String label;
        if (ticket.get("assignee") != null
                && ((Integer) ticket.get("assignee")) != 0) {
            int assignee = ((Integer) ticket.get("assignee")).intValue();

            agents = ((SyncManager) dataSource).getStaffs(false);

            label = "Error";
            for (int i = 0; i < agents.length; i++) {
                if (((Integer) agents[i].fields.get("id")).intValue() == assignee) {
                    label = agents[i].getString("name");
                    break;
                }
            }
        } else {
            label = "~";
        }

        textView.setText(label);
    }

    /**
     * A null status shows "~". Otherwise the name is found by a linear scan of the full statuses
     * array, not just the open statuses that the chooser offers.
     */
    public final void updateStatusLabel(TextView textView) {
        String label;
        Status[] statuses;
        Status selected = null;
        Integer status = (ticket.get("status") == null ? null : (Integer) ticket.get("status"));
        if (status != null) {
            int statusId = status;
            statuses = ((SyncManager) dataSource).statuses;
            for (int i = 0; i < statuses.length; i++) {
                if (((Integer) statuses[i].fields.get("id")).intValue() == statusId) {
                    selected = statuses[i];
                    break;
                }
            }
            label = selected.getString("name");
        } else {
            label = "~";
        }

        textView.setText(label);
    }


    public final void clearErrors() {
    }

    /**
     * The due date is kept as a string in the ticket; it is parsed with parseServerDate and
     * reformatted for display, and a missing value shows "~".
     */
    public final void updateDueDateLabel(TextView textView) {
        String dueDate;
        if (ticket.get("due_date") == null)
            dueDate = "~";
        else
            dueDate = ActivityUtils.formatDisplayDate(ActivityUtils.parseServerDate((String) ticket.get("due_date")));

        textView.setText(dueDate);
    }


    /**
     * Update the priority text view
     *
     * @param textView
     */
    @SuppressWarnings("unchecked")
    public final void updatePriorityLabel(TextView textView) {

        // Same lookup as the assignee label: a null priority shows "~", a matching id shows its
        // name and an id not in the priorities array shows "Error".
        String label;
        if (ticket.get("priority") != null) {
            int priority = (Integer) ticket.get("priority");
            Priority[] priorities = ((SyncManager) dataSource).priorities;

            label = "Error";
            for (int i = 0; i < priorities.length; i++) {
                if (((Integer) priorities[i].fields.get("id")).intValue() == priority) {
                    label = priorities[i].getString("name");
                    break;
                }
            }
        } else {
            label = "~";
        }

        textView.setText(label);
    }

    /**
     * Update the category text view
     *
     * @param textView
     */
    @SuppressWarnings("unchecked")
    public final void updateCategoryLabel(TextView textView) {

        SpannableString errorString;

        // hasCategory guards the cast, so an unset category goes to the prompt branch instead of
        // being unboxed.
        Integer category = (ticket.hasCategory() ? (Integer) ticket.getCategory() : null);
        if (category != null) {
            int categoryId = category;
            TicketForm selected = null;

            TicketForm[] categories = ((SyncManager) dataSource).categories;
            for (int i = 0; i < categories.length; i++) {
                if (((Integer) categories[i].fields.get("id")).intValue() == categoryId) {
                    selected = categories[i];
                    break;
                }
            }
            textView.setText(selected.getString("name"));//setting new label of category
            rebuildCustomFields();

        } else {
            errorString = new SpannableString("<Choose one>");
            errorString.setSpan(new ForegroundColorSpan(Color.RED), 0, errorString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(errorString);
        }


    }

    /**
     * Throws away the previous FormFieldsView and builds a new one each time, so custom field
     * items exist only in the newest view. setData(ticket) is called before any item is created.
     */
    public final void rebuildCustomFields() {
        customFieldsLayout.removeAllViews();
        FormFieldsView formView = new FormFieldsView(CreateUpdateActivity.this);
        formView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        customFieldsView = formView;

        customFieldsLayout.addView(formView);

        TicketField[] fields;

        customFieldsView.setData(ticket);
        if (ticket.hasCategory()) {
            // With no category the field list is empty, so the view has zero items and the
            // custom-field check on submit passes trivially.
            fields = ((SyncManager) dataSource).getCustomFieldsByCategory((Integer) ticket.getCategory());//getting custom fields according to category selected
        } else {
            fields = new TicketField[0];
        }


        formView.removeAllViews();
        formView.items = new FormFieldsView.FieldItem[fields.length];
        // Field types map to items as follows: TEXT and any unlisted type become text items,
        // INTEGER becomes a number item, DROPDOWN a single-choice item and MULT_OPTION a
        // multi-choice item.
        for (int i = 0; i < fields.length; i++) {
            switch (fields[i].getType()) {
                case TEXT:
                default: {
                    formView.items[i] = formView.new TextFieldItem(fields[i]);
                    break;
                }
                case INTEGER: {
                    formView.items[i] = formView.new NumberFieldItem(fields[i]);
                    break;
                }
                case DROPDOWN: {
                    formView.items[i] = formView.new SingleChoiceFieldItem(fields[i]);
                    break;
                }
                case MULT_OPTION: {
                    formView.items[i] = formView.new MultiChoiceFieldItem(fields[i]);
                    break;
                }
            }

            View itemView = formView.items[i].getView();


            // Fields carrying "depends_on_choice" start GONE and are registered in itemsById under
            // their id. Because the submit check only looks at VISIBLE items, a hidden required
            // dependent field does not block submitting.
            if (fields[i].fields.containsKey("depends_on_choice")) {//its a dependent list
                itemView.setVisibility(View.GONE);
                Log.d(FormFieldsView.TAG, "Addign dependent field in dependent list of id " + ((Integer) fields[i].fields.get("id")).intValue());
                formView.itemsById.append((Integer) fields[i].fields.get("id"), formView.items[i]);//enlist the dependent items by id for easy access
            }
            formView.addView(itemView);
        }


        {
            // Binding runs only after every item exists and is registered. Each item gets the
            // view's formData before its own bind.
            //iterating through all view to bind the data
            for (int i = 0; i < customFieldsView.items.length; i++) {
                customFieldsView.items[i].bind(customFieldsView.items[i].ticket = customFieldsView.formData);
            }
        }
    }

    /**
     * Implements CharSequence so that an array of these can go straight to
     * AlertDialog.Builder.setItems, which shows each label; userId keeps the id that belongs to
     * each shown name.
     */
    public class AssigneeItem implements CharSequence {

        public int userId;

        public String label;

        public AssigneeItem(String label, int userId) {
            this.label = label;
            this.userId = userId;
        }

        @Override
        public char charAt(int index) {
            return label.charAt(index);
        }

        @Override
        public int length() {
            return label.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return label.subSequence(start, end);
        }

        @Override
        public String toString() {
            return label;
        }

    }

    /**
     * Static accessor that CreateTicketTask uses to reach this activity's syncManager.
     */
    public static SyncManager getSyncManager(CreateUpdateActivity activity) {
        return activity.syncManager;
    }

    /**
     * Enables the Up arrow; onOptionsItemSelected handles android.R.id.home through
     * finishWithResult.
     */
    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_message);
        actionBar.setTitle("New ticket");
        actionBar.setSubtitle("Ticket Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Inflates a row with a title in textView1 and a value in textView2. Inflating with a null
     * parent drops the XML root's layout params, which is why the params are set explicitly.
     */
    public final View createItemView() {
        View item = layoutInflater.inflate(R.layout.item_with_text, null);
        item.setLayoutParams(createItemLayoutParams());
        return item;
    }

    public final void prepareForm() {
    }

    /**
     * Adds a progress dialog to the base create task. Cancelling the dialog calls cancel(true),
     * and AsyncTask then calls onCancelled instead of onPostExecute, so the success and error
     * handling below runs only for tasks that complete.
     */
    public class CreateTicketTask extends app.form.ui.CreateTicketTask {
        public ProgressDialog progressDialog;

        public CreateTicketTask(Context context) {
            super(context);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.alert_creating_new_ticket));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CreateTicketTask.this.cancel(true);
                }
            });
        }

        @Override
        public void onPostExecute(Object result) {
            TicketDetails createdTicket = (TicketDetails) result;
            super.onPostExecute(createdTicket);
            progressDialog.dismiss();

            // On success the created ticket is stored in syncManager.updatedTicket, broadcast
            // under "hf_ticket" with the createnewticket action, confirmed with a toast, and the
            // activity finishes with RESULT_OK.
            if (error == LoadResult.SUCCESS) {
                SyncManager syncManager = CreateUpdateActivity.getSyncManager(CreateUpdateActivity.this);
                syncManager.updatedTicket = createdTicket;
                Intent intent = new Intent("com.melnerix.receiver.createnewticket");
                intent.putExtra("hf_ticket", createdTicket);
                syncManager.context.sendBroadcast(intent);
                Toast.makeText(CreateUpdateActivity.this, R.string.alert_create_new_ticket_successful, Toast.LENGTH_LONG).show();
                CreateUpdateActivity.this.setResult(RESULT_OK);
                CreateUpdateActivity.this.finish();
            } else if (error == LoadResult.BAD_REQUEST_EXCEPTION) {

                // A bad request with field errors shows those errors; without them it shows a
                // generic "try again" alert.
                if (fieldErrors == null ? false : true) {
                    // invalid information in the request: show it in a dialog
                    String errorFields = AppUtils.buildFieldErrors(context, fieldErrors);
                    String message = getString(R.string.str_missing_information);
                    String errorMessage = "" + errorFields;
                    // due date that is not in the future gets its own message
                    String dueDateMessage = getString(R.string.due_date_should_be_in_future);
                    // The special title and text are used only when the built error text, ignoring
                    // case, is exactly the due-date message. A due-date error alongside another
                    // field error produces different text and keeps the generic
                    // missing-information title.
                    if (errorFields.equalsIgnoreCase(dueDateMessage)) {
                        message = getString(R.string.str_invalid_information);
                        errorMessage = getString(R.string.due_date_should_be_in_future_alert_msg);
                    }

                    ActivityUtils.createAlertDialog(context, message, errorMessage, context.getString(R.string.str_ok)).show();
                } else {//other unusual conditions
                    ActivityUtils.createAlertDialog(context, getString(R.string.str_error), getString(R.string.error_creating_ticket_try_again), context.getString(R.string.str_ok)).show();
                }

            } else
                AppUtils.showErrorDialog(CreateUpdateActivity.this, error);
        }

        @Override
        public void onPreExecute() {
            // The dialog is shown before the background work starts and is dismissed in
            // onPostExecute.
            super.onPreExecute();
            progressDialog.show();
        }

    }

    /**
     * Makes a tap anywhere on a Cc or Bcc row focus its EditText and open the soft keyboard, not
     * just a tap on the field itself.
     */
    public class FocusOnClickListener implements View.OnClickListener {

        public EditText editText;

        public FocusOnClickListener(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void onClick(View view) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }

    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity must be started with a "complete_ticket" parcelable extra unless saved
        // state is present, because every row below dereferences ticket.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_complete_ticket_update);

        ticketFieldsLayout = findViewById(R.id.listView_ticket);
        customFieldsLayout = findViewById(R.id.listView_custom_ticket);
        layoutInflater = LayoutInflater.from(this);

        // Set before the label updaters, which cast dataSource to SyncManager.
        dataSource = syncManager;
        fieldConfig = syncManager.staffInfo.company;
        Bundle state = savedInstanceState;

        if (state == null)
            state = this.getIntent().getExtras();

        // Saved state takes priority over the intent, so after the activity is recreated the
        // edited ticket is used rather than the one it was launched with.
        ticket = state.getParcelable("complete_ticket");
        setupActionBar(getSupportActionBar());


        //Setting Form
        prepareForm();
        ticketFieldsLayout.removeAllViews();
        View item;

        // Category
        item = createItemView();
        // Tags are the keys that itemClickListener dispatches on, so each row's tag must match the
        // string checked there.
        item.setTag("category");
        ticketFieldsLayout.addView(item);

        TextView textView = item.findViewById(R.id.textView1);
        textView.setText("Category");
        // Category always gets the asterisk, matching the submit check that requires a category.
        textView.append("*");
        textView = item.findViewById(R.id.textView2);
        updateCategoryLabel(textView);
        item.setOnClickListener(itemClickListener);


        // Priority
        if ((Boolean) fieldConfig.findPreference("pr").fields.get("display")) {
            item = createItemView();
            item.setTag("priority");
            ticketFieldsLayout.addView(item);

            textView = item.findViewById(R.id.textView1);
            textView.setText("Priority");
            if ((Boolean) fieldConfig.findPreference("pr").fields.get("mandatory")) {
                textView.append("*");
            }
            textView = item.findViewById(R.id.textView2);
            updatePriorityLabel(textView);
            item.setOnClickListener(itemClickListener);
        }

        // Assigned to

        if (syncManager.hasCapability("assign_tickets")) {

            if ((Boolean) fieldConfig.findPreference("as").fields.get("display")) {
                item = createItemView();
                item.setTag("assignedto");
                ticketFieldsLayout.addView(item);

                textView = item.findViewById(R.id.textView1);
                textView.setText("Assigned to");
                if ((Boolean) fieldConfig.findPreference("as").fields.get("mandatory")) {
                    textView.append("*");
                }
                textView = item.findViewById(R.id.textView2);
                updateAssigneeLabel(textView);
                item.setOnClickListener(itemClickListener);
            }
        }

        // Status
        if ((Boolean) fieldConfig.findPreference("st").fields.get("display")) {
            item = createItemView();
            item.setTag("status");
            ticketFieldsLayout.addView(item);

            textView = item.findViewById(R.id.textView1);
            textView.setText("Status");
            if ((Boolean) fieldConfig.findPreference("st").fields.get("mandatory")) {
                textView.append("*");
            }


            textView = item.findViewById(R.id.textView2);
            updateStatusLabel(textView);
            item.setOnClickListener(itemClickListener);
        }

        // The due date row needs both the "set_due_date" capability and the "dd" display flag.
        if (syncManager.hasCapability("set_due_date")) {
            if ((Boolean) fieldConfig.findPreference("dd").fields.get("display")) {
                item = createItemView();
                item.setTag("due_date");
                ticketFieldsLayout.addView(item);

                textView = item.findViewById(R.id.textView1);
                textView.setText("Due Date");
                if ((Boolean) fieldConfig.findPreference("dd").fields.get("mandatory")) {
                    textView.append("*");
                }
                textView = item.findViewById(R.id.textView2);
                updateDueDateLabel(textView);
                item.setOnClickListener(itemClickListener);
            }
        }

        //CC
        item = layoutInflater.inflate(R.layout.item_with_edittext_normal, null);
        item.setLayoutParams(createItemLayoutParams());
        item.setTag("cc");
        ticketFieldsLayout.addView(item);
        textView = item.findViewById(R.id.textView1);
        textView.setText("Cc");

        EditText cc = item.findViewById(R.id.editText1);

        // The watcher is added before setText below, so it also receives the pre-filled text. The
        // Done handler validates ticket.getCc() rather than the EditText's contents.
        cc.addTextChangedListener(new CcTextWatcher(this));

        if (ticket.getCc() != null)
            cc.setText(ticket.getCc().toString());
        item.setOnClickListener(new FocusOnClickListener(cc));

        //Bcc
        item = layoutInflater.inflate(R.layout.item_with_edittext_normal, null);
        item.setLayoutParams(createItemLayoutParams());
        item.setTag("bcc");
        ticketFieldsLayout.addView(item);
        textView = item.findViewById(R.id.textView1);
        textView.setText("Bcc");

        EditText bcc = item.findViewById(R.id.editText1);

        bcc.addTextChangedListener(new BccTextWatcher(this));

        if (ticket.getBcc() != null)
            bcc.setText(ticket.getBcc().toString());
        item.setOnClickListener(new FocusOnClickListener(bcc));

        //  Add custom fields
        rebuildCustomFields();
    }

    /**
     * Dispatches on the row's tag. Each list chooser first stores its array in pendingItems and
     * the row in clickedView, and its callback reads them back, so a position always indexes the
     * array that was actually shown.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder;
            AlertDialog dialog;


            if (view.getTag().equals("category")) {
                builder = new AlertDialog.Builder(CreateUpdateActivity.this);

                TicketForm[] categories = ((SyncManager) dataSource).categories;

                String[] labels = new String[categories.length];
                for (int i = 0; i < categories.length; i++) {
                    labels[i] = categories[i].getString("name");
                }
                clickedView = view;
                pendingItems = categories;

                builder.setTitle("Category").setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        TicketForm[] categories = (TicketForm[]) pendingItems;
                        ticket.setCategory((Integer) categories[position].fields.get("id"));
                        // Changing the category goes through updateCategoryLabel, which also
                        // replaces the custom field view.
                        updateCategoryLabel(clickedView.findViewById(R.id.textView2));

                    }
                });


            } else if (view.getTag().equals("status")) {
                builder = new AlertDialog.Builder(CreateUpdateActivity.this);
                // Only open statuses are offered, while updateStatusLabel resolves names from the
                // full status list.
                Status[] statuses = ((SyncManager) dataSource).getOpenStatuses();

                String[] labels = new String[statuses.length];
                for (int i = 0; i < statuses.length; i++) {
                    labels[i] = statuses[i].getString("name");
                }

                clickedView = view;
                pendingItems = statuses;

                builder.setTitle("Status").setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        Status[] statuses = (Status[]) pendingItems;
                        ticket.setStatus((Integer) statuses[position].fields.get("id"));
                        updateStatusLabel(clickedView.findViewById(R.id.textView2));

                    }
                });


            } else if (view.getTag().equals("priority")) {
                builder = new AlertDialog.Builder(CreateUpdateActivity.this);

                Priority[] priorities = ((SyncManager) dataSource).priorities;

                String[] labels = new String[priorities.length];
                for (int i = 0; i < priorities.length; i++) {
                    labels[i] = priorities[i].getString("name");
                }
                clickedView = view;
                pendingItems = priorities;

                builder.setTitle("Priority").setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        Priority[] priorities = (Priority[]) pendingItems;
                        ticket.setPriority((Integer) priorities[position].fields.get("id"));
                        updatePriorityLabel(clickedView.findViewById(R.id.textView2));

                    }
                });
            } else if (view.getTag().equals("assignedto")) {
                builder = new AlertDialog.Builder(CreateUpdateActivity.this);

                Agent[] staffs;

                // Assignees are limited to staff returned for the selected category. With no
                // category the dialog lists only "<None>".
                if (ticket.hasCategory()) {
                    staffs = ((SyncManager) dataSource).getStaffInCategory((Integer) ticket.getCategory(), true);
                } else {
                    staffs = new Agent[0];
                }

                Arrays.sort(staffs, Agent.nameComparator);

                ArrayList<AssigneeItem> assigneeItems = new ArrayList<AssigneeItem>();

                // "<None>" is always at position 0 with id 0, and updateAssigneeLabel shows an id
                // of 0 as "~". The sorted staff follow it.
                assigneeItems.add(new AssigneeItem("<None>", 0));

                for (int i = 0; i < staffs.length; i++) {
                    assigneeItems.add(new AssigneeItem(
                            ActivityUtils.capitalizeWords(staffs[i].getString("name")),
                            (Integer) staffs[i].fields.get("id")));
                }

                AssigneeItem[] items = assigneeItems.toArray(new AssigneeItem[0]);

                clickedView = view;
                pendingItems = items;

                builder.setTitle("Assign to").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        AssigneeItem[] items = (AssigneeItem[]) pendingItems;
                        ticket.setAssignee(items[position].userId);

                        updateAssigneeLabel(clickedView.findViewById(R.id.textView2));

                    }
                });

            } else if (view.getTag().equals("due_date")) {

                clickedView = view;
                pendingItems = null;

                Calendar cal = Calendar.getInstance();
                // The picker opens on today's date. The chosen values are copied into a Calendar
                // as they are (month is zero-based on both sides) and stored as a "yyyy-MM-dd"
                // string, so day 5 of month index 2 is saved with month 03 and day 05.
                DatePickerDialog datePicker = new DatePickerDialog(CreateUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        ticket.put("due_date",
                                ActivityUtils.formatDate("yyyy-MM-dd", cal.getTime()));

                        updateDueDateLabel(clickedView.findViewById(R.id.textView2));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePicker.setCanceledOnTouchOutside(true);

                {
                    // earliest selectable date is the start of today
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    today.set(Calendar.MONTH, today.get(Calendar.MONTH));
                    today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    datePicker.getDatePicker().setMinDate(today.getTimeInMillis());
                }

                datePicker.show();

                // The date picker is shown directly, so this branch skips the shared builder code
                // at the end.
                return;
            } else {
                // Rows with any other tag, including Cc and Bcc, open nothing here.
                return;
            }

            // Shared ending for the category, status, priority and assignee choosers.
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event is passed straight to super without checking for Back.
        if (event == null) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press, not auto-repeats, returns the ticket; super still
                // receives the key afterwards.
                if (event.getRepeatCount() == 0) {
                    finishWithResult();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the edited ticket under "complete_ticket" with RESULT_CANCELED, so the caller can
     * read edits that were never submitted.
     */
    public final void finishWithResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("complete_ticket", ticket);
        data.putExtras(bundle);
        this.setResult(RESULT_CANCELED, data);
        this.finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_complete_ticket_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        else if (item.getItemId() == R.id.menu_done) {
            // a category is required before anything else is checked
            boolean isReadyForSubmit = ticket.getCategory() != null;

            if (isReadyForSubmit) { //checking custom field validation
                FormFieldsView view = customFieldsView;
                // Hidden items are skipped, so a required field counts only while it is shown.
                for (int i = 0; i < view.items.length; i++) {
                    if (view.items[i].getView().getVisibility() == View.VISIBLE && view.items[i].isRequired()
                            && !view.items[i].hasValue()) {
                        isReadyForSubmit = false;
                        break;
                    }
                }
            }
            if (isReadyForSubmit) {//validating email addresses if provided
                String invalidPrefix = null;
                if (ticket.getCc() != null) {
                    String[] ccAddresses = ((String) ticket.getCc()).split(",");
                    for (String emailString : ccAddresses) {
                        emailString = emailString.trim();
                        if (emailString.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                            invalidPrefix = "Cc : ";
                            break;
                        }
                    }
                }
                // Bcc is checked only when Cc passed, so the dialog names just the first bad list.
                if (invalidPrefix == null && ticket.getBcc() != null) {
                    String[] bccAddresses = ((String) ticket.getBcc()).split(",");
                    for (String emailString : bccAddresses) {
                        emailString = emailString.trim();
                        if (emailString.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                            invalidPrefix = "Bcc : ";
                            break;
                        }
                    }
                }
                if (invalidPrefix != null) {
                    isReadyForSubmit = false;
                    ActivityUtils.createAlertDialog(this, getString(R.string.invalid_email), invalidPrefix + getString(R.string.enter_valid_email), getString(R.string.str_ok)).show();
                    return true;
                }
            }


            if (isReadyForSubmit) {
                // Cancelling an unfinished earlier task leaves only the newest one running, and
                // the cancelled task's onPostExecute does not run.
                if (createTicketTask != null) {
                    if (createTicketTask.getStatus() != AsyncTask.Status.FINISHED) {
                        createTicketTask.cancel(true);
                        createTicketTask = null;
                    }
                }
                clearErrors();
                createTicketTask = new CreateTicketTask(this);
                // The ticket object itself is passed to the task.
                createTicketTask.execute(ticket);
            } else {//if error
                Crouton.makeText(this, "Please fill up all the fields marked with *", Style.ALERT).show();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

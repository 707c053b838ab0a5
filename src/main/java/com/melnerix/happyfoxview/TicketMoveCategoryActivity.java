/*
 * Lets an agent move one ticket to another category, optionally pick a new assignee and enter a
 * reason, then upload that change. onCreate takes the category and staff lists from the shared
 * sync manager and builds parallel name and object arrays. populateViews then reads the ticket
 * under edit from the same manager and preselects its current category and assignee. Tapping the
 * category row opens a single-choice dialog whose pick unlocks the assignee row, and the Done menu
 * item packs category, assignee and reason into a Record and runs UpdateTicketTask. On success
 * that task broadcasts the updated ticket and finishes with RESULT_OK, while Back, Up and Close
 * finish with RESULT_CANCELED.
 */
package com.melnerix.happyfoxview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.api.Record;
import app.support.model.Agent;
import app.support.model.TicketDetails;
import app.support.model.TicketForm;
import app.dranorex.data.DataRepository;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.BaseLoadTask;
import app.dranorex.sync.SyncManager;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

public class TicketMoveCategoryActivity extends BaseActivity {

    public static final String TAG = TicketMoveCategoryActivity.class
            .getSimpleName();

    /**
     * Both this and ticketSource are set to the same syncManager in onCreate, and each is cast
     * back to SyncManager where its members are needed.
     */
    public DataSource ticketProvider;
    /**
     * categories and categoryNames are parallel: entry i of the names is the name field of
     * category i. categoryNames stays empty when the manager holds no categories, so the dialog
     * then lists no rows.
     */
    public TicketForm[] categories;
    public CharSequence[] categoryNames = new CharSequence[0];
    /**
     * assignees and assigneeNames are parallel and one longer than the staff list: index 0 is a
     * null agent labelled none or no change, and staff k sits at index k+1. Both stay null if
     * getStaffs returns null.
     */
    public Agent[] assignees;
    public CharSequence[] assigneeNames;
    /**
     * Set from the ticket in populateViews; hasCurrentAssignee decides whether picking row 0
     * clears the assignee or keeps the current one.
     */
    public Agent currentAssignee;
    public boolean hasCurrentAssignee;
    public TicketForm selectedCategory = null;
    public Agent selectedAssignee = null;
    /**
     * -1 means no row is checked when the category dialog opens; the assignee index starts at 0,
     * the none or no change row.
     */
    public int selectedCategoryIndex = -1;
    public int selectedAssigneeIndex = 0;

    public TextView categoryValueView;

    public TextView assigneeValueView;
    /**
     * At most one upload runs at a time: cancelUpdateTask clears an unfinished task before a new
     * one starts and when the activity is destroyed.
     */
    public UpdateTicketTask updateTask;
    public DataRepository ticketSource;

    public View categoryView;

    /**
     * Filled by populateViews from the manager's updatedTicket and read by onCreate, both dialogs
     * and the Done handler after that.
     */
    public TicketDetails ticketDetails;

    /**
     * Opens a single-choice list of categoryNames with the last pick, or the ticket's current
     * category, checked.
     */
    public View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder categoryDialog = new AlertDialog.Builder(
                    TicketMoveCategoryActivity.this);
            categoryView = v;
            categoryDialog.setTitle(
                    getResources().getString(R.string.select_category_title))
                    .setSingleChoiceItems(categoryNames,
                            selectedCategoryIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    // which indexes both categories and categoryNames, and the
                                    // index is kept so the same row is checked the next time the
                                    // dialog opens.
                                    selectedCategory = categories[which];
                                    selectedCategoryIndex = which;
                                    String category = null;

                                    // A null entry falls back to the ticket's current category
                                    // name, and a ticket without a category to the none text.
                                    if (selectedCategory == null) {
                                        if (ticketDetails.category == null) {
                                            category = null;
                                        } else {
                                            int categoryID = ((Integer) ticketDetails.category
                                                    .fields.get("id")).intValue();
                                            category = ticketDetails.category
                                                    .getString("name");
                                        }
                                    } else {
                                        int categoryID = ((Integer) selectedCategory
                                                .fields.get("id")).intValue();
                                        category = selectedCategory
                                                .getString("name");
                                    }

                                    categoryValueView
                                            .setText(category == null ? getResources()
                                                    .getString(
                                                            R.string.none_representation)
                                                    : category);

                                    // Once a category is picked the assignee row becomes tappable;
                                    // onCreate leaves it disabled.
                                    setAssigneeEnabled(true);
                                    dialog.cancel();
                                }

                            });
            AlertDialog alertDialog = categoryDialog.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }

    };





    /**
     * Opens a single-choice list of assigneeNames; every row index is also an index into
     * assignees.
     */
    public View.OnClickListener assigneeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder assigneeDialog = new AlertDialog.Builder(
                    TicketMoveCategoryActivity.this);
            assigneeDialog.setTitle(
                    getResources().getString(R.string.select_assignee_title))
                    .setSingleChoiceItems(assigneeNames,
                            selectedAssigneeIndex,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    // Row 0 is the none or no change entry. With no current
                                    // assignee it selects the null agent, so no assignee is sent.
                                    if (which == 0) {
                                        if (!hasCurrentAssignee) {
                                            selectAssignee(which);
                                        } else if (null == currentAssignee) {

                                        } else {
                                            // "No change" keeps the ticket's current assignee
                                            int selectedWhich = 0;
                                            // The search starts at index 1 to skip the null
                                            // placeholder. If no staff id matches, selectedWhich
                                            // stays 0 and the null agent is chosen. Example:
                                            // current id 7 matching assignees[3] selects index 3,
                                            // and the label shows that agent's name.
                                            if (assignees != null && assignees.length > 0) {
                                                for (int i = 1; i < assignees.length; i++) {
                                                    if (((Integer) currentAssignee.fields.get("id")).intValue()
                                                            == ((Integer) assignees[i].fields.get("id")).intValue()) {
                                                        selectedWhich = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            selectAssignee(selectedWhich);
                                        }
                                    } else {
                                        // Any other row maps straight to assignees[which], which
                                        // is staff entry which-1.
                                        selectAssignee(which);
                                    }

                                    dialog.cancel();
                                }

                            });
            AlertDialog alertDialog = assigneeDialog.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }

    };

    @Override
    public void setupActionBar(ActionBar actionBar) {
        // The Up arrow is handled in onOptionsItemSelected, where it cancels and finishes.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Change Category");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_ticket_change_category);
        ticketProvider = syncManager;
        ticketSource = syncManager;
        categories = syncManager.categories;
        if (categories != null && categories.length > 0) {
            categoryNames = new CharSequence[categories.length];
            for (int i = 0; i < categories.length; i++) {
                categoryNames[i] = categories[i]
                        .getString("name");
            }
        }
        // The argument true is passed through to the manager unchanged.
        Agent[] staffs = ((SyncManager) ticketProvider).getStaffs(true);
        if (staffs != null) {
            // Example: 3 staff give length 4, so assigneeNames is [none, s0, s1, s2] and assignees
            // is [null, s0, s1, s2]; a dialog row index is then also the assignees index.
            int length = staffs.length + 1;
            assigneeNames = new CharSequence[length];
            assigneeNames[0] = getResources().getString(R.string.none);
            for (int i = 0; i < staffs.length; i++) {
                assigneeNames[i + 1] = staffs[i]
                        .getString("name");
            }
            // index 0 stands for "no assignee"
            Agent[] tempAssignees = {null};
            assignees = new Agent[length];
            System.arraycopy(tempAssignees, 0, assignees, 0,
                    tempAssignees.length);
            System.arraycopy(staffs, 0, assignees, tempAssignees.length,
                    staffs.length);
        }

        // Must run after the arrays are built, because it writes assigneeNames[0] and reads
        // assignees by index; it also sets ticketDetails, which the subtitle line just below
        // reads.
        populateViews();
        getSupportActionBar()
                .setSubtitle(ticketDetails.getString("display_id"));

        LinearLayout categoryLayout = findViewById(R.id.categoryLayout);
        categoryLayout.setOnClickListener(categoryClickListener);
        // The assignee row stays disabled until a category is chosen in the dialog.
        setAssigneeEnabled(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_change_category, menu);
        return true;
    }



    @Override
    public void onDestroy() {
        // Cancels an unfinished upload and dismisses its progress dialog before the activity goes
        // away.
        cancelUpdateTask();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the first key-down of a back press cancels, so auto-repeat events from a
                // held key do not call it again; every event still goes on to super.
                if (event.getRepeatCount() == 0) {
                    cancelAndFinish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and Close do not return early, so after cancelAndFinish they still fall through to
        // the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }
        if (item.getItemId() == R.id.menu_done) {
            // Submits only when a category is chosen and the ticket has none or another one.
            // Otherwise it shows the choose-category alert and sends nothing.
            if (null != selectedCategory && (ticketDetails.category == null
                    || ((Integer) selectedCategory.fields.get("id")).intValue()
                    != ((Integer) ticketDetails.category.fields.get("id")).intValue())) {
                // 0 is sent when selectedAssignee is null, which is the case for the none row and
                // when no assignee was preset.
                Integer assigneeID = 0;
                if (null != selectedAssignee) {
                    assigneeID = ((Integer) selectedAssignee.fields.get("id")).intValue();
                }
                Record record = new Record();

                int categoryId = ((Integer) selectedCategory.fields.get("id")).intValue();

                // The reason text is sent as typed, even when it is empty.
                String reason = ((EditText)findViewById(R.id.reasonText)).getText().toString();

                record.categoryId = categoryId;
                record.reason = reason;
                record.assigneeId = assigneeID;

                // Any earlier unfinished upload is cancelled first, so two tasks never run at
                // once.
                cancelUpdateTask();
                updateTask = new UpdateTicketTask(this, ticketDetails.getIdString());
                updateTask.execute(record);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setTitle(R.string.change_category);
                alertDialogBuilder.setMessage(R.string.choose_category_alert);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                alertDialogBuilder.create().show();
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_close) {
            cancelAndFinish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    /**
     * Uploads the Record for one ticket id through BaseLoadTask. A progress dialog shows from
     * onPreExecute until onPostExecute, and the error field set by BaseLoadTask chooses the
     * outcome.
     */
    public class UpdateTicketTask extends BaseLoadTask {

        public ProgressDialog progressDialog;

        public UpdateTicketTask(Context context, String ticketId) {
            super(context, ticketId);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(TicketMoveCategoryActivity.this.getString(
                    R.string.alert_uploading_update_title));
            // Back dismisses the dialog and cancels the task with interruption, but touches
            // outside the dialog are ignored.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(TicketDetails updatedTicket) {
            super.onPostExecute(updatedTicket);
            progressDialog.dismiss();
            // On success other listeners get the updated ticket through the sync manager before
            // this screen closes.
            if (error == LoadResult.SUCCESS) {
                TicketMoveCategoryActivity.this.syncManager.broadcastTicketUpdate(updatedTicket);
                Toast.makeText(TicketMoveCategoryActivity.this,
                        R.string.alert_update_successful, Toast.LENGTH_LONG)
                        .show();

                // Returns the launching intent as the result data.
                setResult(Activity.RESULT_OK, getIntent());

                finish();

            } else if (error == LoadResult.BAD_REQUEST_EXCEPTION) {
                // A bad request gets a generic try-again alert; every other error code is passed
                // to AppUtils to pick its own dialog.
                ActivityUtils.createAlertDialog(context,
                        TicketMoveCategoryActivity.this.getString(R.string.str_error),
                        TicketMoveCategoryActivity.this.getString(R.string.error_try_again),
                        context.getString(R.string.str_ok)).show();
            } else {
                AppUtils.showErrorDialog(TicketMoveCategoryActivity.this, error);
            }
        }
    }

    /**
     * selectedWhich must index into assignees. Index 0 yields a null agent, shown as the none
     * text.
     */
    public final void selectAssignee(int selectedWhich) {
        // The index is stored so the assignee dialog opens with this row checked.
        selectedAssigneeIndex = selectedWhich;
        selectedAssignee = assignees[selectedWhich];
        String assigneeName = (selectedAssignee == null) ? getResources()
                .getString(R.string.none_representation)
                : selectedAssignee.getString("name");

        // A staff record whose name reads as null also shows the none text.
        if (assigneeName == null) {
            assigneeValueView.setText(R.string.none_representation);
        } else {
            assigneeValueView.setText(assigneeName);
        }
    }

    /**
     * Finished tasks are left referenced. Only a pending or running task is cancelled, its progress
     * dialog dismissed, and cleared.
     */
    public final void cancelUpdateTask() {
        if (updateTask != null
                && updateTask.getStatus() != AsyncTask.Status.FINISHED
                ) {

            // The dialog is dismissed here because an AsyncTask that is cancelled does not get its
            // onPostExecute call, which dismisses it otherwise.
            updateTask.progressDialog.dismiss();
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    /**
     * Reads the ticket under edit from the sync manager, then presets labels and selections from
     * its current assignee and category. Entries are matched by name, so the first entry with an
     * equal name wins; with no match the indices keep their defaults of 0 and -1.
     */
    public final void populateViews() {

        ticketDetails = ((SyncManager) ticketSource).updatedTicket;
        Agent assignee = ticketDetails.assignee;

        if (assignee != null) {
            // Entry 0 of assigneeNames exists even when getStaffs returned no staff.
            assigneeNames[0] = getResources().getString(R.string.no_change);
            // Having a current assignee turns row 0 of the assignee dialog into no change rather
            // than none.
            hasCurrentAssignee = true;
            currentAssignee = ticketDetails.assignee != null ? ticketDetails.assignee
                    : null;
        } else {
            assigneeNames[0] = getResources().getString(R.string.none);
            hasCurrentAssignee = false;
        }

        categoryValueView = findViewById(R.id.ticketCategoryValue);
        categoryValueView
                .setText(getString(R.string.select_category));

        assigneeValueView = findViewById(R.id.ticketAssigneeValue);

        if (ticketDetails.assignee != null) {
            String name = ticketDetails.assignee
                    .getString("name");
            assigneeValueView.setText(name);

            int i = 0;
            // Names are searched in assigneeNames, whose indices line up with assignees, so i
            // picks the matching agent.
            for (CharSequence assigneeName : assigneeNames) {
                if (assigneeName.equals(name)) {
                    selectedAssigneeIndex = i;
                    selectedAssignee = assignees[i];
                    break;
                }
                i++;
            }

        } else {
            selectedAssigneeIndex = 0;

            assigneeValueView
                    .setText(getResources().getString(R.string.none_representation));
        }

        // With no category on the ticket, the label keeps the select-category prompt and no dialog
        // row is checked.
        if (ticketDetails.category != null) {
            String categoryString = ticketDetails.category
                    .getString("name");
            categoryValueView.setText(categoryString);

            int i = 0;
            for (CharSequence categoryName : categoryNames) {
                if (categoryName.equals(categoryString)) {
                    selectedCategoryIndex = i;
                    selectedCategory = categories[i];
                    break;
                }
                i++;
            }
        }
    }

    /**
     * The click listener is attached again on each call. Passing false disables only the row
     * layout and leaves the title and value views as they are, while true enables all three.
     */
    public final void setAssigneeEnabled(boolean enabled) {

        LinearLayout assigneeLayout = findViewById(R.id.assigneeLayout);
        assigneeLayout.setOnClickListener(assigneeClickListener);
        assigneeLayout.setEnabled(enabled);

        TextView assigneeName = findViewById(R.id.ticketAssigneeTitle);
        TextView assigneeValue = findViewById(R.id.ticketAssigneeValue);

        if (enabled) {
            assigneeValue.setEnabled(enabled);
            assigneeName.setEnabled(enabled);
        }

    }

    public final void cancelAndFinish() {
        // Finishes with RESULT_CANCELED and an empty intent, so the caller gets no ticket data; an
        // upload still running is cancelled by onDestroy.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

}

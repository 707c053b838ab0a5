/*
 * Shows an edit form for one ticket where staff change status, priority, assignee, due date, time
 * spent and the category's custom fields, then send those changes as one update. All pending
 * changes live in a single StaffUpdate. onCreate restores it from saved state or intent extras,
 * and onSaveInstanceState saves it again; the ticket itself comes from the sync manager. Row
 * clicks open choice dialogs whose callbacks write into that StaffUpdate and refresh the row text,
 * which shows the ticket's current value until something is chosen. The done menu checks required
 * visible fields before UpdateTask uploads the update and closes the screen on success.
 */
package com.melnerix.happyfoxview.ticketinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.util.ActivityUtils;
import app.support.model.Agent;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.support.model.TicketField;
import app.dranorex.data.DataRepository;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.dranorex.sync.AppUtils;
import app.ticket.update.TicketFormView;
import app.api.StaffUpdate;
import app.ticketinfo.EditTicketTask;
import app.dranorex.sync.ticketinfo.TimeSpentWatcher;

import com.melnerix.dranorex.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class TicketInfoEditActivity extends BaseActivity {
	
	public static final String TAG = TicketInfoEditActivity.class.getSimpleName();
	
	/**
	 * Holds the fixed rows (ticket number, category, status, priority, assignee, due date, time
	 * spent); the custom fields go in a separate container so they can be rebuilt without touching
	 * these rows.
	 */
	public LinearLayout ticketFieldsLayout;
	public LinearLayout customFieldsLayout;
	
	// Buffer for the chosen editing options
	public Object[]clickedItems;
	/**
	 * The row that opened the current dialog; the dialog callbacks read this field and
	 * clickedItems instead of local copies, so each click must set both before its dialog is
	 * shown.
	 */
	public View lastClickedView;
	
	public LayoutInflater inflater;

	/**
	 * Both references point at the same sync manager and are cast back to SyncManager where its
	 * own members are needed.
	 */
	public DataSource dataSource;
	public DataRepository dataProvider;
	
	public TicketDetails ticket;
	/**
	 * Collects every change made on this screen; the text setters treat a null value in it as
	 * "unchanged" and show the ticket's value instead.
	 */
	public StaffUpdate staffUpdate;
	
	public TicketFormView customFieldsView; 
	
	/**
	 * Kept so a running upload can be cancelled before a new one starts and when the activity is
	 * destroyed.
	 */
	public UpdateTask updateTask;
	
	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Edit");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_ticket_info_edit);
		
		ticketFieldsLayout = findViewById(R.id.listView_ticket);
		customFieldsLayout = findViewById(R.id.listView_custom_ticket);
		
		inflater = LayoutInflater.from(this);
		
        dataSource = syncManager;
        dataProvider = syncManager;
        
        // Saved state wins over intent extras, so edits made before a recreation are not replaced
        // by the values the screen was first opened with.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        // The ticket is read from the sync manager rather than from the extras; only the pending
        // update travels in the bundle.
        ticket = ((SyncManager) dataProvider).updatedTicket;

        if (state != null) {
			staffUpdate = state.getParcelable("staff_update");
		}

        // A fresh update is created only when neither bundle carried one.
        if (staffUpdate == null) {
			staffUpdate = new StaffUpdate(ticket.getIdString(), syncManager.staffInfo, false);
		}
        
        // The ticket rows are built in code on every create, so any views left in the layout are
        // cleared first.
        ticketFieldsLayout.removeAllViews();
        
		// Display ticket fields
		
		View ticketIDItem = inflater.inflate(R.layout.info_edit_item_with_disabled_text, null);
		ticketIDItem.setLayoutParams(createItemLayoutParams());
		ticketFieldsLayout.addView(ticketIDItem);
		
		TextView ticketIDTagView = ticketIDItem.findViewById(R.id.textView1);
		ticketIDTagView.setText("Ticket #");
		
		TextView ticketIDView = ticketIDItem.findViewById(R.id.textView2);
		ticketIDView.setText(ticket.getString("display_id"));
		
		// END - Ticket ID
		
		// Start - Category ID
		
		View categoryItem = inflater.inflate(R.layout.info_edit_item_with_disabled_text, null);
		categoryItem.setLayoutParams(createItemLayoutParams());
		ticketFieldsLayout.addView(categoryItem);
		
		TextView categoryTagView = categoryItem.findViewById(R.id.textView1);
		categoryTagView.setText("Category");
		
		TextView categoryView = categoryItem.findViewById(R.id.textView2);
		categoryView.setText(ticket.category.getString("name"));
		
		// END- category ID
				
		// Start - status ID
		
		
		View statusItem = createTextItemView();
		// The tag string is what onItemClickListener compares to choose which dialog to open.
		statusItem.setTag("status");
		ticketFieldsLayout.addView(statusItem);
		
		TextView statusTagView = statusItem.findViewById(R.id.textView1);
		statusTagView.setText("Status");
		
		TextView statusView = statusItem.findViewById(R.id.textView2);
		setStatusText(statusView);
		
		statusItem.setOnClickListener(onItemClickListener);
		
		// END - status ID
		
		// Start - Priority ID
		
		View priorityItem = createTextItemView();
		priorityItem.setTag("priority");
		ticketFieldsLayout.addView(priorityItem);
		
		TextView priorityTagView = priorityItem.findViewById(R.id.textView1);
		priorityTagView.setText("Priority");
		
		TextView priorityView = priorityItem.findViewById(R.id.textView2);
		setPriorityText(priorityView);
		
		priorityItem.setOnClickListener(onItemClickListener);
		
		// END - Priority ID
		
		// Start - Assigned to
		
		boolean canAssignTickets = syncManager.hasCapability("assign_tickets") && (syncManager.hasCapability("reassign_tickets") || ticket.assignee == null);
		
		if (canAssignTickets)
		{
			View assignedToItem = createTextItemView();
			assignedToItem.setTag("assignedto");
			ticketFieldsLayout.addView(assignedToItem);
			
			TextView assignedToTagView = assignedToItem.findViewById(R.id.textView1);
			assignedToTagView.setText("Assigned to");
			
			TextView assignedToView = assignedToItem.findViewById(R.id.textView2);
			setAssignedToText(assignedToView);
			
			assignedToItem.setOnClickListener(onItemClickListener);
		}
				
		// END - Assigned to
		
		// Start - Due date
		
		if (syncManager.hasCapability("set_due_date")) {
			
			View dueDateItem = createTextItemView();
			dueDateItem.setTag("due_date");
			ticketFieldsLayout.addView(dueDateItem);
			
			TextView dueDateTagView = dueDateItem.findViewById(R.id.textView1);
			dueDateTagView.setText("Due Date");
			
			TextView dueDateView = dueDateItem.findViewById(R.id.textView2);
			setDueDateText(dueDateView);
			
			dueDateItem.setOnClickListener(onItemClickListener);
		}
		
		// END - Due date
		
		addCustomFieldsView();

        // START - Time Spent
		
		View timeSpentItem = inflater.inflate(R.layout.info_edit_item_with_edittext_number, null);
		timeSpentItem.setLayoutParams(createItemLayoutParams());
		timeSpentItem.setTag("time-spent");
		ticketFieldsLayout.addView(timeSpentItem);
		
		TextView timeSpentTagView = timeSpentItem.findViewById(R.id.textView1);
		
		// The category's time_spent_mandatory flag only changes the label here by adding the
		// asterisk.
		boolean compulsoryTimeSpent = (Boolean) ticket.category.fields.get("time_spent_mandatory");
		
		timeSpentTagView.setText(compulsoryTimeSpent ? "Time Spent *": "Time Spent");
		
		EditText timeSpentEditText = timeSpentItem.findViewById(R.id.editText1);
		
		timeSpentEditText.addTextChangedListener(new TimeSpentWatcher(this));

		timeSpentEditText.setHint("(in minutes)");
		
		// A restored update shows its saved minutes; otherwise the box starts empty so the hint is
		// visible.
		if(staffUpdate.getTimeSpent() == null)
			timeSpentEditText.setText("");
		else
			timeSpentEditText.setText(staffUpdate.getTimeSpent() + "");
        
        // End - Time Spent
        
		rebuildCustomFields();
	}
	
	public void addCustomFieldsView() {
		
		TicketFormView formView = new TicketFormView(this);
		formView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		customFieldsView = formView;
		customFieldsLayout.addView(formView);
		
	}
	
	/**
	 * Each call returns a new params object, so no two rows share one instance; height and the
	 * equal top and bottom margins come from dimension resources.
	 */
	public final LinearLayout.LayoutParams createItemLayoutParams()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.INFO_EDIT_ITEMS_HEIGHT));
		
		layoutParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.INFO_EDIT_ITEMS_MARGIN_TOP_BOTTOM), 
				0, this.getResources().getDimensionPixelSize(R.dimen.INFO_EDIT_ITEMS_MARGIN_TOP_BOTTOM));
		
		return layoutParams;
		
	}
	
	/**
	 * Implements CharSequence so an array of these can be passed straight to
	 * AlertDialog.Builder.setItems, which shows each label while the agent id travels with it.
	 */
	public class AssigneeOption implements CharSequence {
		public String label;
		public int id;
		
		public AssigneeOption(String label, int id) {
			this.label = label;
			this.id = id;
		}

		public char charAt(int index) {
			return this.label.charAt(index);
		}

		public int length() {
			return this.label.length();
		}

		public CharSequence subSequence(int start, int end) {
			return this.label.subSequence(start, end);
		}
		
		public String toString() {
			return this.label;
		}
	}
	
	
	// Returns the 'TextItemView" for updating other fields
	public final View createTextItemView()
	{
		View textItemView = inflater.inflate(R.layout.info_edit_item_with_text, null);

		textItemView.setLayoutParams(createItemLayoutParams());
		
		return textItemView;
	}
	
	/**
	 * Shared by the status, priority, assignee and due date rows and dispatched on the row's tag.
	 * Tags it does not know return without showing anything.
	 */
	public View.OnClickListener onItemClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			AlertDialog.Builder builder;

			if (v.getTag().equals("status")) {
				
				builder = new AlertDialog.Builder(TicketInfoEditActivity.this);
				
				// Only open statuses are offered, while findStatusById later searches the full
				// status list to show whatever status is current.
				app.support.model.Status statuses[] = ((SyncManager) dataSource).getOpenStatuses();
				CharSequence statusStrings[] = new CharSequence[statuses.length];
				
				for (int i = 0; i < statuses.length; i++) {
					statusStrings[i] = statuses[i].getString("name");
				}
				
				lastClickedView = v;
				clickedItems = statuses;
				
				builder.setTitle("Status").setItems(statusStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						app.support.model.Status[] statuses = (app.support.model.Status[])clickedItems;
						
						staffUpdate.setStatus((Integer)statuses[which].fields.get("id"));
						
						setStatusText(lastClickedView.findViewById(R.id.textView2));
						
						// The status decides whether the custom fields are built in completed
						// mode, so they are rebuilt after each status choice.
						rebuildCustomFields();
						
					 }
				});
			
				
			} else if (v.getTag().equals("priority")) {
				
				builder = new AlertDialog.Builder(TicketInfoEditActivity.this);
				
				Priority priorities[] = ((SyncManager) dataSource).priorities;
				CharSequence priorityStrings[] = new CharSequence[priorities.length];
				
				for (int i = 0; i < priorities.length; i++) {
					priorityStrings[i] = priorities[i].getString("name");
				}
				
				lastClickedView = v;
				clickedItems = priorities;
				
				builder.setTitle("Priority").setItems(priorityStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						Priority[] priorities = (Priority[])clickedItems;
						
						staffUpdate.setPriority((Integer)priorities[which].fields.get("id"));
						
						setPriorityText(lastClickedView.findViewById(R.id.textView2));
				    }
				});
				
			} else if (v.getTag().equals("assignedto")) {
				
				builder = new AlertDialog.Builder(TicketInfoEditActivity.this);
				Agent[] agents = ((SyncManager) dataSource).getStaffInCategory((Integer)ticket.category.fields.get("id"), true);
				Arrays.sort(agents, Agent.nameComparator);
				ArrayList<AssigneeOption> assignees = new ArrayList<AssigneeOption>();
				// Index 0 is a "<None>" option with id 0; setAssignedToText treats id 0 as no
				// assignee, so choosing it shows "<None>".
				assignees.add(new AssigneeOption("<None>", 0));
				
				for (int i = 0; i < agents.length; i++) {
					// Names are trimmed before they become labels, and the sorted order from
					// nameComparator becomes the list order.
					String name = ActivityUtils.trimWhitespace(agents[i].getString("name")); 
					assignees.add(new AssigneeOption(name, (Integer)agents[i].fields.get("id")));
				}
				
				AssigneeOption[] items = assignees.toArray(new AssigneeOption[0]);

				lastClickedView = v;
				clickedItems = items;
				
				builder.setTitle("Assign to").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AssigneeOption[] items = (AssigneeOption[])clickedItems;
						staffUpdate.setAssignee(items[which].id);
						setAssignedToText(lastClickedView.findViewById(R.id.textView2));
				    }
				});
				
			} else if (v.getTag().equals("due_date")) {
				
				// The date picker needs no option array, so the buffer is cleared and only the row
				// is remembered.
				clickedItems = null;
				lastClickedView = v;
				
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(TicketInfoEditActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						Calendar date = Calendar.getInstance();
						// Both DatePicker and Calendar count months from zero (0 is January), so
						// no shift is needed. The time of day kept from getInstance is dropped by
						// the yyyy-MM-dd format.
						date.set(year, monthOfYear, dayOfMonth);
						
						staffUpdate.put("due_date", ActivityUtils.formatDate("yyyy-MM-dd", date.getTime()));
						setDueDateText(lastClickedView.findViewById(R.id.textView2));
				    }
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				dialog.setCanceledOnTouchOutside(true);
				
				// Dates before today cannot be picked
				calendar = Calendar.getInstance();
				// Sets the time to midnight today, so today itself stays selectable while all
				// earlier days are blocked.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				
				dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

				dialog.show();
				// The date picker is already shown, so this branch skips the shared AlertDialog
				// code below.
				return;
				
			} else {
				return;
			}
			
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			returnResultAndFinish();
			return true;
		}
		
		if (item.getItemId() == R.id.menu_done) {
			// Every visible required custom field has to be filled before submitting
			boolean filled = true;
			// Fields hidden as dependents are skipped even when compulsory, because only VISIBLE
			// items are checked; the loop stops at the first unanswered one.
			for (int i = 0; i < customFieldsView.items.length; i++) {
				if (customFieldsView.items[i].getView().getVisibility() == View.VISIBLE
						&& customFieldsView.items[i].isCompulsory() && !customFieldsView.items[i].isAnswered()) {
					filled = false;
					break;
				}
			}
			
			if (filled) {
				// Any earlier upload still running is cancelled first, so only one task posts a
				// result.
				cancelUpdateTask();
				resetUpdateState();
				(updateTask = new UpdateTask(this)).execute(new StaffUpdate[]{staffUpdate});
			} else {
				Crouton.makeText(this, "Please fill up all the fields marked with *", Style.ALERT).show();
			}
			return true;
		}
		
		// Close hands the result back and then still falls through to the superclass handler.
		if (item.getItemId() == R.id.menu_close) {
			returnResultAndFinish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ticket_info_edit, menu);
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		cancelUpdateTask();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held Back key returns the result.
		if (event != null && event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			returnResultAndFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stored under the same key onCreate reads, which is what lets pending edits survive
		// recreation.
		outState.putParcelable("staff_update", staffUpdate);
	}
	
	/**
	 * Returns the pending update under "staff_update" even though the result code is
	 * RESULT_CANCELED, so the caller gets the unsent edits back.
	 */
	public final void returnResultAndFinish() {
		Intent result = new Intent();
		Bundle extras = new Bundle();

		extras.putParcelable("staff_update", staffUpdate);
		result.putExtras(extras);
		setResult(Activity.RESULT_CANCELED, result);
		finish();
	}
	
	public void resetUpdateState() {
	}

	public final void cancelUpdateTask() {
		// A finished task is left referenced; only a pending or running one is cancelled and
		// dropped.
		if (updateTask != null && updateTask.getStatus() != AsyncTask.Status.FINISHED) {
			updateTask.cancel(true);
			updateTask = null;
		}
	}
	
	public final void setStatusText(TextView statusView) {
		
		Integer statusID = null;
		
		// A status in the update takes precedence; otherwise the ticket's own status is shown, and
		// "<None>" appears only when neither has one.
		if(staffUpdate.getStatus() == null && ticket.status != null)
			statusID = (Integer) ticket.status.fields.get("id");
		else
			statusID = (Integer)staffUpdate.getStatus();
		
		String statusText = statusID == null ? "<None>" : findStatusById(statusID.intValue()).getString("name");
	
		statusView.setText(statusText);
		
	}
	
	/**
	 * Searches all statuses by id, not the list offered in the status dialog. Returns null when no
	 * status has that id.
	 */
	public final Status findStatusById(int statusId){
		
		Status[] statuses = ((SyncManager) dataSource).statuses;

		for (int j = 0; j < statuses.length; ++j) {
			if (((Integer)statuses[j].fields.get("id")).intValue() == statusId) {
				return statuses[j];
			}
		}
		return null;
	}
	
	public final void setAssignedToText(TextView assignedToView) {
		String assignedStaffName = "<None>";
		
		// With no assignee in the update, the ticket's current assignee (or "<None>") is shown.
		if(staffUpdate.getAssignee() == null) {
			if (ticket.assignee != null)
				assignedStaffName = ticket.assignee.getString("name");
		} else{
			SyncManager syncManager = (SyncManager)dataSource;
			
			int assignedStaffID = ((Integer) staffUpdate.getAssignee()).intValue();
			
			// Id 0 is the "<None>" option from the assignee dialog, so it keeps the "<None>" text.
			// Any other id is looked up among all staff, and when the loop runs off the end (i
			// equals the length) the text becomes "Error".
			if (assignedStaffID != 0) {
				Agent[] staffs = syncManager.getStaffs(false);
				int i = 0;
				while (i < staffs.length) {
					if (((Integer) staffs[i].fields.get("id")) == assignedStaffID) {
						assignedStaffName = staffs[i].getString("name");
						break;
					}
					i++;
				}
				if (i == staffs.length)
					assignedStaffName = "Error";
			}
		}
		
		assignedToView.setText(assignedStaffName);
	}
	
	public final void setPriorityText(TextView priorityView) {
		
		String priorityName = "<None>";
		
		// A priority in the update is looked up by id and shows "Error" when no match is found;
		// otherwise the ticket's priority name is used, with "<None>" when it has none.
		if(staffUpdate.getPriority() != null){
			
			SyncManager syncManager = (SyncManager)dataSource;
			
			int priorityID = ((Integer) staffUpdate.getPriority()).intValue();
			Priority[] priorities = syncManager.priorities;
			
			int i = 0;
			
			while (i < priorities.length) {
				if (((Integer) priorities[i].fields.get("id")) == priorityID) {
					priorityName = priorities[i].getString("name");
					break;
				}
				i++;
			}
			if (i == priorities.length)
				priorityName = "Error";
				
		}else if(ticket.priority != null){
			priorityName = ticket.priority.getString("name");
		}	
			
		priorityView.setText(priorityName);
	}
	
	public final void setDueDateText(TextView dueDateView) {
		
		
		String dueDateText = null;
		
		// The update stores due dates as yyyy-MM-dd strings, and ticket dates go through the same
		// parse step, so both display in one format.
		if(staffUpdate.getDueDate() == null){
			
			if(ticket.getString("due_date") == null)
				dueDateText = "<None>";
			else
				dueDateText = ActivityUtils.formatDisplayDate(ActivityUtils.parseDate(ticket.getString("due_date")));
			
		}else {
			
			dueDateText = ActivityUtils.formatDisplayDate(ActivityUtils.parseDate((String)staffUpdate.getDueDate()));
		}
		
		dueDateView.setText(dueDateText);

	}
	
	/**
	 * Recreates the whole custom field form from the category's field definitions. It is called at
	 * the end of onCreate and after each status choice, so any values typed into the old form
	 * views are not kept.
	 */
	public final void rebuildCustomFields() {
		customFieldsLayout.removeAllViews();
		addCustomFieldsView();
		
		boolean isCompleted;
		
		// With no status in the update, the ticket's status decides completed mode; otherwise the
		// chosen status is found by id.
		if(staffUpdate.getStatus() == null)
			isCompleted = ticket.status.isCompleted();
		else
			isCompleted = findStatusById(((Integer)(staffUpdate.getStatus())).intValue()).isCompleted();
		
		customFieldsView.ticket = ticket;
		customFieldsView.completed = isCompleted;
		customFieldsView.staffUpdate = staffUpdate;
		
		TicketField[] fields = ((SyncManager) dataSource).getCustomFieldsByCategory((Integer) ticket.category.fields.get("id"));
		customFieldsView.removeAllViews();
		// One form item per field, in the order the sync manager returns them for the ticket's
		// category.
		customFieldsView.items = new TicketFormView.FormItem[fields.length];
		
		for (int i = 0; i < fields.length; i++) {
			TicketField field = fields[i];
			
			// Pick the editor view matching the field type
			switch (field.getType()) {
				case TEXT:
					customFieldsView.items[i] = customFieldsView.new TextItem(field);
					break;
				case INTEGER:
					customFieldsView.items[i] = customFieldsView.new NumberItem(field);
					break;
				case DROPDOWN:
					customFieldsView.items[i] = customFieldsView.new ChoiceItem(field);
					break;
				case MULT_OPTION:
					customFieldsView.items[i] = customFieldsView.new MultiChoiceItem(field);
					break;
				// Field types without their own editor are shown as plain text items.
				default:
					customFieldsView.items[i] = customFieldsView.new TextItem(field);
					break;
			}
			
			View view = customFieldsView.items[i].getView();
			
			// Dependent fields stay hidden until their parent choice is selected
			if (fields[i].fields.containsKey("depends_on_choice")) {
				view.setVisibility(View.GONE);
				Log.d(TicketFormView.TAG, "Addign dependent field in dependent list of id "
						+ ((Integer) fields[i].fields.get("id")).intValue());
				// Dependent items are also registered in itemsById under their own field id.
				customFieldsView.itemsById.append((Integer) fields[i].fields.get("id"), customFieldsView.items[i]);
			}
			customFieldsView.addView(view);
		}
		
		// Binding waits until every item exists and every dependent is registered. Each item's
		// state is set to the shared update and then passed with the ticket to bind.
		for (int i = 0; i < customFieldsView.items.length; i++) {
			TicketFormView.FormItem item = customFieldsView.items[i];
			item.bind(customFieldsView.ticket, item.state = customFieldsView.staffUpdate);
		}

	}
	
	/**
	 * Uploads the update through EditTicketTask while showing a progress dialog. Cancelling that
	 * dialog cancels the task.
	 */
	public class UpdateTask extends EditTicketTask {

		public ProgressDialog progressDialog = null;
		
		public UpdateTask(Context context) {
			super(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.alert_uploading_update_title));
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
		public void onPostExecute(TicketDetails ticket) {
			super.onPostExecute(ticket);
			progressDialog.dismiss();
			if (this.error == LoadResult.SUCCESS) {
				// The activity's ticket field is handed to the sync manager, while the broadcast
				// uses the ticket returned by the task; the parameter shadows the field here.
				SyncManager.getInstance(this.context).onTicketUpdated(TicketInfoEditActivity.this.ticket);
				dataProvider.broadcastTicketUpdate(ticket);
				Toast.makeText(TicketInfoEditActivity.this, R.string.alert_update_successful, Toast.LENGTH_LONG).show();
				Activity activity = TicketInfoEditActivity.this;
				// On success the original intent is returned with RESULT_OK, unlike the back and
				// close paths, which return RESULT_CANCELED.
				activity.setResult(RESULT_OK, activity.getIntent());
				activity.finish();
			} else if (this.error == LoadResult.BAD_REQUEST_EXCEPTION) {
				
				AlertDialog alert;
				// A bad request lists the per-field errors when the task collected any; otherwise
				// a generic "try again" alert is shown.
				if (this.errors != null) {
					String errorMessages = AppUtils.buildFieldErrors(this.context, this.errors);
					alert = ActivityUtils.createAlertDialog(this.context, TicketInfoEditActivity.this.getString(R.string.str_missing_information), errorMessages + "", context.getString(R.string.str_ok));
				} else {
					alert = ActivityUtils.createAlertDialog(context, TicketInfoEditActivity.this.getString(R.string.str_error), TicketInfoEditActivity.this.getString(R.string.error_try_again), context.getString(R.string.str_ok));
				}
				
				alert.show();
			} else {
				// Every other result code is passed to the shared error dialog helper.
				AppUtils.showErrorDialog(TicketInfoEditActivity.this, this.error);
			}
		}
	}
}

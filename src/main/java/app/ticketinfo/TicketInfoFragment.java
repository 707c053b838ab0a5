/*
 * Shows the current ticket's details as an expandable list, with move, clone and delete actions in
 * a list footer. onCreateView builds the footer from the SyncManager's updatedTicket and
 * capabilities, then stores the SyncManager in ticketHolder. onResume rebuilds every list group
 * from the same ticket, or finishes the activity when there is none. Deletion runs through
 * confirmDelete, DeleteConfirmListener, deleteTicket and DeleteTicketTask. The task's posted
 * runnables then either return RESULT_TICKET_DELETED to the activity or just dismiss the progress
 * dialog.
 */
package app.ticketinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import app.api.Account;
import app.api.JsonRecord;
import app.api.Ticket;
import app.api.error.ApiException;
import app.support.model.ContactCustomField;
import app.support.model.FieldType;
import app.support.model.TicketDetails;
import app.support.model.TicketCustomField;
import app.dranorex.data.DataRepository;
import app.dranorex.sync.BaseFragment;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.ticketinfo.TicketInfoActivity;

public class TicketInfoFragment extends BaseFragment {

	public ExpandableListView infoList;
	public TicketInfoAdapter infoAdapter;
	/**
	 * Request code for opening the clone screen; the move screen is opened with request code 1005.
	 */
	public int REQUEST_CLONE_TICKET = 1007;
	/**
	 * Result code that DeleteFinishRunnable sets on the activity after a successful delete; it is
	 * static so the runnable can read it without an instance.
	 */
	public static int RESULT_TICKET_DELETED = 1009;

	/**
	 * Holds the same object as syncManager. The clone handler, confirmDelete and onResume read the
	 * ticket through it when they run, rather than capturing the ticket when the view was built.
	 */
	public DataRepository ticketHolder;

	public TicketInfoFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container the fragment shows no view.
		if (container == null) {
			return null;
		}

		// Show this page's title in the activity while it is the current page
		TicketInfoActivity activity = (TicketInfoActivity) getActivity();
		activity.title = getResources().getString(R.string.title_activity_ticket_info);
		if (activity.pager.getCurrentItem() == 0) {
			activity.titleSwitcher.setText(activity.title);
		}

		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View rootView = inflater.inflate(R.layout.fragment_ticket_info, container, false);

		this.infoList = rootView.findViewById(R.id.defaultList);

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// Each footer button is made visible only when its condition below holds.
		View footer = layoutInflater.inflate(R.layout.listitem_ticket_info_footer, null);

		TicketDetails ticket = syncManager.updatedTicket;
		// Tickets from this source get neither the move nor the clone button. Delete is decided
		// separately below. With no current ticket no button is shown; onResume then closes the screen.
		if (ticket != null && ticket.getString("source").equals("TKT_CREATION_FACEBOOK") == false) {

			if (syncManager.hasCapability("move_tickets")) {
				Button moveButton = footer.findViewById(R.id.moveCategoryButton);
				moveButton.setVisibility(View.VISIBLE);
				moveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtils.openMoveTicket(getActivity(), 1005);
					}
				});
			}

			Button cloneButton = footer.findViewById(R.id.cloneTicketButton);
			cloneButton.setVisibility(View.VISIBLE);
			cloneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ticket is read at click time, so a ticket replaced after the view was
					// built is the one cloned.
					TicketDetails originalTicket = ((SyncManager) ticketHolder).updatedTicket;
					// Prefill a new ticket with the values of the current one
					Ticket newTicket = new Ticket();
					if (originalTicket != null) {
						JsonRecord user = originalTicket.user;
						if (user != null) {
							newTicket.setUser((Integer) user.fields.get("id"));
							newTicket.put("email", originalTicket.user.getString("email"));
							newTicket.put("name", originalTicket.user.getString("name"));
							newTicket.put("phone", originalTicket.user.getString("phones"));
						}
						newTicket.put("subject", originalTicket.getString("subject"));
						newTicket.put("text", originalTicket.getString("first_message"));
						JsonRecord category = originalTicket.category;
						if (category != null) {
							newTicket.setCategory((Integer) category.fields.get("id"));
						}
						JsonRecord status = originalTicket.status;
						if (status != null) {
							newTicket.setStatus((Integer) status.fields.get("id"));
						}
						JsonRecord priority = originalTicket.priority;
						if (priority != null) {
							newTicket.setPriority((Integer) priority.fields.get("id"));
						}
						JsonRecord assignee = originalTicket.assignee;
						if (assignee != null) {
							newTicket.setAssignee((Integer) assignee.fields.get("id"));
						}
						newTicket.put("due_date", originalTicket.getString("due_date"));
						// Only custom fields that have a value are copied. A dropdown also needs a
						// "value" key. A multi-option field without valueIds is sent as an empty
						// selection.
						for (TicketCustomField field : originalTicket.getCustomFields()) {
							if (field.hasValue()) {
								// Types are compared by their code; custom fields of any type
								// other than the four handled here are not copied.
								int type = field.getFieldType().code;
								if (type == FieldType.TEXT.code) {
									newTicket.setCustomFieldString((Integer) field.fields.get("id"), field.getStringValue());
								} else if (type == FieldType.INTEGER.code) {
									newTicket.setCustomFieldNumber((Integer) field.fields.get("id"), field.getIntValue());
								} else if (type == FieldType.DROPDOWN.code) {
									if (field.fields.containsKey("value")) {
										newTicket.setCustomFieldInt((Integer) field.fields.get("id"), field.getValueId());
									}
								} else if (type == FieldType.MULT_OPTION.code) {
									int fieldId = (Integer) field.fields.get("id");
									int[] choices = field.valueIds;
									if (choices == null) {
										choices = new int[0];
									}
									newTicket.setCustomFieldIntArray(fieldId, choices);
								}
							}
						}
					}
					// With no current ticket, the clone starts from an empty Ticket.
					ActivityUtils.openCloneTicket(getActivity(), REQUEST_CLONE_TICKET, newTicket);
				}
			});

		}

		if (syncManager.hasCapability("delete_tickets")) {
			// Merged tickets get no delete button. A ticket that has other tickets merged into it
			// does get one, and confirmDelete warns about the merge.
			if (syncManager.updatedTicket != null && syncManager.updatedTicket.isMerged() == false) {
				Button deleteButton = footer.findViewById(R.id.deleteTicketButton);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(TicketInfoFragment.this);
					}
				});
			}
		}

		// Both footers are added before setAdapter, which older ListView versions require.
		infoList.addFooterView(footer);
		View spacerFooter = layoutInflater.inflate(R.layout.listitem_ticket_detail_footer, null);
		// The spacer's click listener does nothing, so taps on it have no effect.
		spacerFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		infoList.addFooterView(spacerFooter);
		this.infoAdapter = new TicketInfoAdapter(getActivity());
		infoList.setAdapter(infoAdapter);
		// ticketHolder is set only here. onResume, clone and delete cast it to SyncManager to read
		// updatedTicket.
		this.ticketHolder = syncManager;

		return rootView;
	}

	/**
	 * Reads the current ticket from ticketHolder, so onCreateView must have run; the delete button
	 * that calls this is shown only when a ticket is loaded. The message is a merge warning when
	 * mergedTickets is non-empty. Cancel closes the dialog, and Delete hands this same ticket to
	 * DeleteConfirmListener.
	 */
	public static void confirmDelete(final TicketInfoFragment infoFragment) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(infoFragment.getActivity());

		final TicketDetails ticket = ((SyncManager) infoFragment.ticketHolder).updatedTicket;

		// 2. Chain together various setter methods to set the dialog
		// characteristics
		builder.setTitle(infoFragment.getResources().getString(R.string.delete_ticket));
		if (ticket.mergedTickets.length > 0) {
			builder.setMessage(R.string.delete_merge_ticket_warning);
		} else {
			builder.setMessage(infoFragment.getResources().getString(R.string.str_delete_confirmation));
		}
		// Add the buttons
		builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(infoFragment));

		builder.setPositiveButton(infoFragment.getResources().getString(R.string.str_delete), new DeleteConfirmListener(infoFragment,ticket));

		// 3. Create the AlertDialog and show it
		builder.create();
		builder.show();

	}

	/**
	 * Does nothing for a null ticket. Otherwise it starts a DeleteTicketTask bound to
	 * infoFragment, hence infoFragment.new, with the ticket's id string.
	 */
	public static void deleteTicket(TicketInfoFragment infoFragment,TicketDetails ticket) {

		if (ticket != null ) {
			infoFragment.new DeleteTicketTask(infoFragment.getActivity(), ticket.getIdString()).execute();

		}
	}

	/**
	 * Deletes one ticket off the main thread. The constructor creates the progress dialog and the
	 * Handler on the calling thread, which is the UI thread when started from the dialog button,
	 * so the delayed runnables run there too.
	 */
	public class DeleteTicketTask extends AsyncTask<Void, Void, String> {
		public Context context;
		public ProgressDialog progressDialog;

		public Handler handler;
		public String ticketId;
		// Fragment that started the task, used when the deletion has finished
		final TicketInfoFragment fragment = TicketInfoFragment.this;

		public DeleteTicketTask(Context context, String ticketId) {
			this.context = context;
			this.ticketId = ticketId;
			this.progressDialog = new ProgressDialog(this.context);
			this.handler = new Handler();
		}

		@Override
		protected void onPreExecute() {

			this.progressDialog.setMessage(this.context.getString(R.string.deleting_ticket));
			this.progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.d("DoInBackGround", "On doInBackground...");
			String responseString = null;
			// Any ApiException is logged and becomes a null result, which onPostExecute reports as
			// a failed delete.
			try {
				Account loginInfo = SessionStore.getLoginInfo(context);
				responseString = ActivityUtils.deleteTicket(loginInfo, ticketId);
			} catch (ApiException e) {
				Log.e(TicketInfoFragment.class.getName(), e.toString());
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(final String response) {
			// Both outcomes swap the dialog's message and wait 1500 ms, so the message stays
			// readable before the dialog closes or the activity finishes.
			if (response != null) {
				if (this.progressDialog != null) {
					this.progressDialog.setMessage(this.context.getString(R.string.ticket_delete_success));
					this.handler.postDelayed(new DeleteFinishRunnable(this,response), 1500);
				}

			} else {
				if (this.progressDialog != null) {
					this.progressDialog.setMessage(this.context.getString(R.string.str_delete_ticket_problem));
					this.handler.postDelayed(new DismissProgressRunnable(this), 1500);
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having set ticketHolder; with no ticket the screen is closed
		// instead of showing an empty list.
		TicketDetails ticket = ((SyncManager) this.ticketHolder).updatedTicket;
		if (ticket == null) {
			getActivity().finish();
		} else {
			// The list is rebuilt from scratch on every resume, so a ticket changed elsewhere
			// shows its new values on return.
			infoAdapter.clear();

			// Group keys 1 to 4 name the sections, and group 3 is added only when the ticket has
			// custom fields.
			infoAdapter.addGroup(1, "Ticket info");

			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_ID));
			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_CATEGORY));
			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_STATUS));
			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_PRIORITY));
			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_ASSIGNEE));
			this.infoAdapter.addChild(1, new InfoItem(ticket, InfoItem.TICKET_TAGS));

			infoAdapter.addGroup(2, "Date and Time");

			this.infoAdapter.addChild(2, new InfoItem(ticket, InfoItem.TICKET_DUE_DATE));
			this.infoAdapter.addChild(2, new InfoItem(ticket, InfoItem.TICKET_LAST_UPDATED_AT));
			this.infoAdapter.addChild(2, new InfoItem(ticket, InfoItem.TICKET_CREATED_AT));
			infoAdapter.addChild(2, new InfoItem(ticket, InfoItem.TICKET_TIME_SPENT));

			TicketCustomField[] customFields = ticket.getCustomFields();

			if (customFields.length > 0) {
				this.infoAdapter.addGroup(3, "Additional Information");

				for (int i = 0; i < customFields.length; i++) {
					this.infoAdapter.addChild(3, new InfoItem(customFields[i]));
				}
			}

			this.infoAdapter.addGroup(4, "Customer info");

			this.infoAdapter.addChild(4, new InfoItem(ticket, InfoItem.CONTACT_NAME));

			this.infoAdapter.addChild(4, new InfoItem(ticket, InfoItem.CONTACT_EMAIL));

			this.infoAdapter.addChild(4, new InfoItem(ticket, InfoItem.CONTACT_PHONE));

			ContactCustomField[] contactCustomFields = ticket.user.customFields;
			if (contactCustomFields == null) {
				contactCustomFields = new ContactCustomField[0];
			}
			for (int i = 0; i < contactCustomFields.length; i++) {
				this.infoAdapter.addChild(4, new InfoItem(contactCustomFields[i]));
			}

			this.infoAdapter.notifyDataSetChanged();

			// expandGroup takes positions from 0 to count-1 rather than the keys 1 to 4, so every
			// added group is expanded even when group 3 is missing.
			int groups = infoAdapter.getGroupCount();
			for (int i = 0; i < groups; i++) {
				infoList.expandGroup(i);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the fragment's arguments into the outgoing state; TicketInfoPagerAdapter creates
		// the fragment with an empty Bundle.
		outState.putAll(getArguments());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}
}

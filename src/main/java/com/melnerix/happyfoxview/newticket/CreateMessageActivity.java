/*
 * Runs the screen that composes the subject, message, contact and optional image for a new ticket
 * before it is handed on. Once the contact field holds three or more characters, a suggestion
 * request is sent, and returned contacts are kept by id in ContactAdapter and filtered locally for
 * the dropdown. Picking a suggestion sets selectedContact and selectedText, and any later edit
 * that changes the field text drops them again. The Next action resolves the contact and then
 * opens either the update screen (request 1003) or contact creation (1004). The ticket and the
 * chosen contact go through saved state under "complete_ticket" and "userInfo", and restoreTicket
 * rebuilds the form from them.
 */
package com.melnerix.happyfoxview.newticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.api.Attachment;
import app.api.JsonRecord;
import app.api.Ticket;
import app.support.model.Company;
import app.support.model.Priority;
import app.support.model.Status;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.BaseListAdapter;
import app.form.ui.AttachmentLoader;
import app.form.ui.CreateErrorCallback;
import app.form.ui.CreateSuccessCallback;
import app.login.SessionStore;
import app.util.ActivityUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.melnerix.dranorex.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.FileNotFoundException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMessageActivity extends BaseActivity {

	/**
	 * Set by picking a suggestion, by restored state or by an exact email match at Next; while it
	 * is null, Next sends the user to contact creation.
	 */
	public Contact	selectedContact	= null;

	/**
	 * Wraps one suggestion object from the server and is Parcelable, so the picked contact can be
	 * kept in saved state under "userInfo".
	 */
	public static class Contact extends JsonRecord implements Parcelable {

		/**
		 * "id" and "phones" are required, since getInt and getJSONArray throw when they are
		 * missing. Email and name stay null when they are absent or JSON null, and each phone
		 * entry must carry "number".
		 */
		public Contact(JSONObject object) throws JSONException {
			rawData = new app.support.model.Contact(object);

			contactId = object.getInt("id");
			if (!object.isNull("email")) {
				email = object.getString("email");
			}

			if (!object.isNull("name")) {
				name = object.getString("name");
			}

			JSONArray phonesArray = object.getJSONArray("phones");
			int length = phonesArray.length();
			// From this constructor phones is never null, only empty, which the phone loop in the
			// filter relies on.
			phones = new String[length];
			for (int i = 0; i < length; i++) {
				JSONObject phoneObject = phonesArray.getJSONObject(i);
				phones[i] = phoneObject.getString("number");
			}

		}
		public int		contactId;
		public String	email;
		public String	name;
		public String[]	phones;

		public app.support.model.Contact	rawData;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order (int, email, name, string array, serializable) must match the read order
			// in the Parcel constructor, or every later field is misread.
			dest.writeInt(contactId);
			dest.writeString(email);
			dest.writeString(name);
			dest.writeStringArray(phones);
			dest.writeSerializable(rawData);

		}

		public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

			@Override
			public Contact createFromParcel(Parcel parcelIn) {
				return new Contact(parcelIn);
			}

			@Override
			public Contact[] newArray(int size) {
				return new Contact[size];
			}
		};

		public Contact(Parcel parcelIn) {
			contactId = parcelIn.readInt();
			email = parcelIn.readString();
			name = parcelIn.readString();

			phones = parcelIn.createStringArray();

			rawData = (app.support.model.Contact) parcelIn.readSerializable();
		}

		@Override
		public String toString() {
			if (email != null)
				return email;

			if (name != null)
				return name;

			if (phones != null && phones.length > 0)
				return phones[0];

			return "";
		}
	}

	/**
	 * contactsById gathers every contact received so far and keeps one per id, with a later object
	 * replacing an earlier one. filteredContacts is what the dropdown shows.
	 */
	public class ContactAdapter extends BaseListAdapter implements Filterable {

		public class ViewHolder {
			public TextView	nameView;
		}

		public SparseArray<Contact>	contactsById		= new SparseArray<CreateMessageActivity.Contact>();
		public ArrayList<Contact>		filteredContacts	= new ArrayList<CreateMessageActivity.Contact>();
		public ContactFilter			contactFilter		= new ContactFilter();

		public class ContactFilter extends Filter {

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return super.convertResultToString(resultValue);
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				if (constraint == null) {
					ArrayList<Contact> list = new ArrayList<Contact>();
					synchronized (this) {
						filterResults.values = list;
						filterResults.count = list.size();

					}
					return filterResults;
				}

				String prefix = constraint.toString().toLowerCase();
				filterResults = new FilterResults();

				if ((prefix == null) || (prefix.length() <= 0)) {
					ArrayList<Contact> list = new ArrayList<Contact>();
					synchronized (this) {
						filterResults.values = list;
						filterResults.count = list.size();
					}
				}
				else {
					ArrayList<Contact> allContacts = new ArrayList<Contact>();

					int length = contactsById.size();

					for (int index = 0; index < length; index++) {
						int key = contactsById.keyAt(index);
						Contact contact = contactsById.get(key);
						boolean add = false;

						if (contact.email != null) {
							String lowercase = contact.email.toLowerCase();
							if (lowercase.startsWith(prefix)) {
								add = true;
							}
						}

						// Later checks run only while no earlier one matched, so each contact is
						// added at most once.
						if (!add) {
							for (int i = 0; i < contact.phones.length; i++) {
								if (contact.phones[i].contains(prefix)) {
									add = true;
									break;
								}
							}
						}

						if (!add) {
							if (contact.name != null) {
								String lowercase = contact.name.toLowerCase();

								if (lowercase.contains(prefix)) {
									add = true;
								}
							}
						}

						if (add) {
							allContacts.add(contact);
						}

					}

					filterResults.count = allContacts.size();
					filterResults.values = allContacts;
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// Clears and refills on the UI thread before notifyDataSetChanged, so getCount and
				// getItem agree with what the list redraws.
				filteredContacts.clear();
				if (results.values != null) {
					filteredContacts.addAll((ArrayList<Contact>) results.values);
				}

				notifyDataSetChanged();

			}
		}

		/**
		 * Parses each object and stores it under its "id", then re-runs the filter on the field's
		 * current text so the new contacts show for what is already typed. A malformed entry
		 * throws and leaves the entries before it stored.
		 */
		public void addContacts(JSONArray contacts) throws JSONException {
			int length = contacts.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = contacts.getJSONObject(i);
				Contact contact = new Contact(object);
				contactsById.put(object.getInt("id"), contact);
			}

			contactFilter.filter(emailOrPhoneEdit.getText().toString());
		}

		/**
		 * Shared by the dropdown rows and, with a null view, by the contact card. Name "Ana",
		 * email "a@b" and phones 123 and 456 give "Ana (a@b)" then "Phone: 123,456,", with each
		 * phone followed by a comma.
		 */
		public View bindView(View view, Contact contact) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.listitem_complete_ticket_autcomplete, null);
				holder.nameView = view.findViewById(R.id.textView1);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder) view.getTag();
			}

			StringBuilder builder = new StringBuilder();

			if (contact.name != null) {
				builder.append(contact.name);
			}

			if (contact.email != null) {
				builder.append(" (");
				builder.append(contact.email);
				builder.append(")");
			}

			if (contact.phones != null && contact.phones.length > 0) {
				builder.append("\nPhone: ");
				for (int i = 0; i < contact.phones.length; i++) {
					builder.append(contact.phones[i]);
					builder.append(',');
				}
			}

			// Trimmed so a contact without a name does not start with a blank.
			holder.nameView.setText(builder.toString().trim());

			return view;
		}

		public ContactAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return filteredContacts.size();
		}

		@Override
		public Filter getFilter() {
			return contactFilter;
		}

		@Override
		public Object getItem(int position) {
			return filteredContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position, not contactId, so an id only holds for the current filter result.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			return bindView(view, filteredContacts.get(position));
		}

	}

	/**
	 * Created or restored in restoreTicket, given subject and text at Next, and passed on as
	 * "complete_ticket".
	 */
	public Ticket						ticket;

	public EditText					messageEditText;

	public EditText					subjectEditText;

	public AutoCompleteTextView		emailOrPhoneEdit;
	public ProgressBar					progressBar;

	public ImageView					attachmentView;
	/**
	 * Kept so that the next text change can cancel this request before issuing its own.
	 */
	public JsonArrayRequest			suggestRequest;

	public ContactAdapter				contactAdapter;

	public RequestQueue				requestQueue;
	public StyleSpan					highlightSpan;

	/**
	 * Field text at the moment a contact was picked or matched; once the field holds different
	 * text, the selection is cleared.
	 */
	public String						selectedText;

	public LinearLayout				userLayout;

	/**
	 * 1003 and 1004 come back from the update and contact screens; success clears composing and
	 * closes this screen with OK, anything else restores the ticket from the returned extras. 100
	 * is the image picker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case 1004:
			case 1003: {
				if (resultCode == Activity.RESULT_OK) {
					syncManager.composing = null;
					setResult(Activity.RESULT_OK);
					finish();
				}
				else {
					// The returned extras are read like saved state, so a ticket sent back under
					// "complete_ticket" is reloaded into the form; without one, a fresh default
					// ticket is built.
					restoreTicket(data.getExtras());
				}
				break;
			}

			case 100: {
				if (resultCode == Activity.RESULT_OK) {
					// The picker's result intent is loaded in the background, and onPostExecute
					// below applies the outcome.
					new AttachmentPreviewLoader(this).execute(data);
				}

				break;
			}
			default:
				break;
		}

	}

	public class AttachmentPreviewLoader extends AttachmentLoader {

		public AttachmentPreviewLoader(Context context) {
			super(context);

		}

		/**
		 * A null result means the image could not be read; otherwise the loaded attachments
		 * replace ticket.attachments.
		 */
		@Override
		public void onPostExecute(ArrayList<Attachment> result) {

			// Dismissed before either branch so the loading dialog never outlives the load.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CreateMessageActivity.this);
				builder.setMessage(getString(R.string.unable_to_read_image));
				builder.setPositiveButton(R.string.str_ok, null);
				builder.create().show();
			}
			else {
				ticket.attachments = result;
				updateAttachmentPreview(CreateMessageActivity.this);
			}
		}
	}

	/**
	 * With no attachment, a tap opens the image chooser under request 100. Otherwise it offers
	 * Change, which picks again and replaces the attachment, or Remove.
	 */
	public OnClickListener	attachmentClickListener	= new OnClickListener() {

												@Override
												public void onClick(View v) {

													if (ticket.attachments == null || ticket.attachments.size() == 0) {
														Intent intent = new Intent();
														intent.setType("image/*");
														intent.setAction(Intent.ACTION_GET_CONTENT);
														startActivityForResult(Intent.createChooser(intent, "Select Picture"),
															100);
													}
													else {
														AlertDialog.Builder builder = new AlertDialog.Builder(CreateMessageActivity.this);
														builder.setTitle("Attachment");
														builder.setIcon(R.drawable.hs_attachment);
														String[] items = {"Change", "Remove"};
														builder.setItems(items, new DialogInterface.OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog, int which) {
																if (which == 0) {
																	Intent intent = new Intent();
																	intent.setType("image/*");
																	intent.setAction(Intent.ACTION_GET_CONTENT);
																	startActivityForResult(Intent.createChooser(intent, "Select Picture"),
																		100);
																}
																else if (which == 1) {
																	// An empty list rather than null;
																	// updateAttachmentPreview treats both as no
																	// attachment and shows the add icon.
																	ticket.attachments = new ArrayList<Attachment>();

																	updateAttachmentPreview(CreateMessageActivity.this);
																}

															}

														});

														builder.create().show();
													}
												}
											};

	/**
	 * A bundle holding "complete_ticket" restores that ticket. Otherwise a new one gets defaults:
	 * the category only when exactly one exists, plus the first status and first priority flagged
	 * "default". The form fields are then filled from the ticket.
	 */
	public final void restoreTicket(Bundle savedInstanceState) {

		if (savedInstanceState != null && savedInstanceState.containsKey("complete_ticket")) {
			ticket = savedInstanceState.getParcelable("complete_ticket");

		}
		else {
			ticket = new Ticket();

			if (syncManager.categories.length == 1) {
				ticket.setCategory((Integer) syncManager.categories[0].fields.get("id"));
			}

			// Default values
			Status statusDefault = null;
			for (int i = 0; i < syncManager.statuses.length; i++) {
				// Each status must carry a Boolean "default" field, because a missing value would
				// fail on unboxing here; the same holds for priorities below.
				if ((Boolean) syncManager.statuses[i].fields.get("default")) {
					statusDefault = syncManager.statuses[i];
					break;
				}
			}

			if (statusDefault != null) {
				ticket.setStatus((Integer) statusDefault.fields.get("id"));
			}

			Priority priorityDefault = null;
			for (int i = 0; i < syncManager.priorities.length; i++) {
				if ((Boolean) syncManager.priorities[i].fields.get("default")) {
					priorityDefault = syncManager.priorities[i];
					break;
				}
			}

			if (priorityDefault != null) {
				ticket.setPriority((Integer) priorityDefault.fields.get("id"));
			}

		}

		// Runs on every call, including the one made after a cancelled result from the next
		// screens.
		setupActionBar(getSupportActionBar());
		loadExtras();

		// Email wins when the ticket holds both an email and a phone.
		if (ticket.getEmail() != null) {
			emailOrPhoneEdit.setText((String) ticket.getEmail());
		}
		else if (ticket.getPhone() != null) {
			emailOrPhoneEdit.setText((String) ticket.getPhone());
		}

		subjectEditText.setText((String) ticket.get("subject"));
		messageEditText.setText((String) ticket.get("text"));

		// Restored after the field text is set, so the contact card shows and focus moves to the
		// message; selectedText is the picked contact's field text, so editing the field still
		// drops the selection.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("userInfo")) {
				selectedContact = savedInstanceState.getParcelable("userInfo");
				selectedText = selectedContact.toString();
				refreshContactView();
				messageEditText.requestFocus();
			}
		}
	}

	public final void openUpdateTicket(Ticket ticketToSend, Contact contact) {
		// The contact id is set as the user before the update screen opens, and its result comes
		// back to onActivityResult as 1003.
		ticket.setUser(contact.contactId);

		Intent intent = new Intent(CreateMessageActivity.this, CreateUpdateActivity.class);
		intent.putExtra("complete_ticket", ticketToSend);
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_complete_ticket_message);

		subjectEditText = findViewById(R.id.subjectEditText);
		messageEditText = findViewById(R.id.messageEditText);

		emailOrPhoneEdit = findViewById(R.id.emailOrPhoneEditText);

		progressBar = findViewById(R.id.progressBar1);
		// Invisible rather than gone, so the layout keeps the bar's space for when a suggestion
		// request shows it.
		progressBar.setVisibility(View.INVISIBLE);

		userLayout = findViewById(R.id.user_layout);

		userLayout.setVisibility(View.GONE);

		attachmentView = findViewById(R.id.imageView1);

		attachmentView.setOnClickListener(attachmentClickListener);

		contactAdapter = new ContactAdapter(this);
		emailOrPhoneEdit.setAdapter(contactAdapter);

		emailOrPhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Requests go out only from three characters up, while the selection check below
				// runs for any length.
				if (s.length() >= 3) {
					// Cancel the previous suggestion request before sending a new one
					if (suggestRequest != null) {
						suggestRequest.cancel();
					}

					JsonRecord loginInfo = SessionStore.getLoginInfo(CreateMessageActivity.this);
					// The query goes through Uri.encode, so characters such as '@', '+' and spaces
					// in an email or phone are percent-encoded in the URL.
					suggestRequest = new JsonArrayRequest(loginInfo.getString("web_id") + "api/1.1/json/client_suggest/?q=" + Uri.encode(s.toString()),
						new CreateSuccessCallback(CreateMessageActivity.this), new CreateErrorCallback(CreateMessageActivity.this));
					requestQueue.add(suggestRequest);
					requestQueue.start();
					progressBar.setVisibility(View.VISIBLE);
				}

				if (selectedText != null && (!s.toString().equals(selectedText))) {
					selectedText = null;
					s.removeSpan(highlightSpan);
					selectedContact = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		emailOrPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field hides the contact card for editing, and leaving it shows the
				// card again, or keeps it hidden when no contact is chosen.
				if (hasFocus) {
					userLayout.setVisibility(View.GONE);
				}
				else {
					refreshContactView();
				}
			}
		});

		userLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves focus to the field, which in turn hides the card through the focus
				// listener.
				emailOrPhoneEdit.requestFocus();
			}
		});

		emailOrPhoneEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = (Contact) parent.getItemAtPosition(position);
				selectedContact = contact;
				// Assigned before setText because the text watcher runs during setText; it then
				// sees equal text and keeps the selection.
				selectedText = contact.toString();
				emailOrPhoneEdit.setText(selectedText);
				subjectEditText.requestFocus();
			}
		});

		// Created before restoreTicket, since setting restored text in the field triggers the
		// watcher, which adds a request to this queue.
		requestQueue = Volley.newRequestQueue(this);
		// Process-wide default; login name and token are read from the session store on each
		// challenge. onDestroy clears it, so it does not keep this screen.
		Authenticator.setDefault(new Authenticator() {

			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				JsonRecord loginJson = SessionStore.getLoginInfo(CreateMessageActivity.this);
				return new PasswordAuthentication(loginJson.getString("name"), loginJson.getString("token").toCharArray());
			}

		});

		Bundle savedState = null;
		// On first launch the ticket comes from the launching intent; after recreation the saved
		// state takes over.
		if (savedInstanceState == null) {
			savedState = getIntent().getExtras();
		}
		else {
			savedState = savedInstanceState;
		}

		// Cleared again by cancelAndClose and by a successful result from either next screen.
		syncManager.composing = "Message";
		restoreTicket(savedState);

		Company company = syncManager.staffInfo.company;

		// Both preferences must exist with a Boolean "display". When neither is displayed, the
		// hint is just "Contact ".
		JsonRecord emailSetting = company.findPreference("em");
		JsonRecord phoneSetting = company.findPreference("ph");

		StringBuilder hintBuilder = new StringBuilder();
		hintBuilder.append("Contact ");
		if ((Boolean) emailSetting.fields.get("display") && (Boolean) phoneSetting.fields.get("display")) {
			hintBuilder.append("Email or Phone");
		}
		else if ((Boolean) emailSetting.fields.get("display")) {
			hintBuilder.append("Email");
		}

		else if ((Boolean) phoneSetting.fields.get("display")) {
			hintBuilder.append("Phone");
		}

		emailOrPhoneEdit.setHint(hintBuilder.toString());

	}

	/**
	 * Shows only the first attachment, and no attachment gives the add icon. If the image file
	 * cannot be found, the view keeps its previous image.
	 */
	public static void updateAttachmentPreview(CreateMessageActivity activity) {
		if (activity.ticket.attachments == null || activity.ticket.attachments.size() == 0) {
			activity.attachmentView.setImageResource(R.drawable.ic_action_add_attachment_black);
			return;
		}

		Bitmap bitmap;
		try {
			bitmap = ActivityUtils.loadBitmap(activity, Uri.parse(activity.ticket.attachments.get(0).uri));
			activity.attachmentView.setImageBitmap(bitmap);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	};

	public final void cancelAndClose() {
		syncManager.composing = null;
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.create_complete_ticket_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_next) {
			// Subject and message must be non-blank after trimming, yet they are stored untrimmed.
			// The contact then comes from the pick, or from a case-insensitive exact email match,
			// or else the typed text goes to contact creation as "contact_half_info".
			String subject = subjectEditText.getText().toString().trim();
			String message = messageEditText.getText().toString().trim();

			if (subject.length() == 0 || message.length() == 0) {
				Crouton.makeText(this, "Please fill up all the fields", Style.ALERT).show();
				return super.onOptionsItemSelected(item);
			}

			ticket.put("subject", subjectEditText.getText().toString());
			ticket.put("text", messageEditText.getText().toString());

			if (selectedContact == null) {
				// Look for a known contact whose email matches the typed text
				String typed = emailOrPhoneEdit.getText().toString().toLowerCase();
				Contact match = null;
				int size = contactAdapter.contactsById.size();
				for (int index = 0; index < size; index++) {
					int key = contactAdapter.contactsById.keyAt(index);
					Contact contact = contactAdapter.contactsById.get(key);
					// Only emails are compared here, so a typed phone number reaches contact
					// creation unless a suggestion was picked.
					if (contact.email != null && contact.email.toLowerCase().equals(typed)) {
						match = contact;
						break;
					}
				}
				selectedContact = match;
				// Kept like a picked contact, so editing the field drops the match.
				if (match != null) {
					selectedText = emailOrPhoneEdit.getText().toString();
				}

				if (selectedContact == null) {
					Intent intent = new Intent(this, CreateContactActivity.class);
					intent.putExtra("complete_ticket", ticket);
					intent.putExtra("contact_half_info", emailOrPhoneEdit.getText().toString());
					startActivityForResult(intent, 1004);
				}
				else {
					openUpdateTicket(ticket, selectedContact);
				}
			}
			else {
				openUpdateTicket(ticket, selectedContact);
			}

		}
		else if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_close) {
			cancelAndClose();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {

		actionBar.setIcon(R.drawable.ic_message);
		actionBar.setTitle("New ticket");

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	public void refreshContactView() {
		if (selectedContact == null) {
			userLayout.setVisibility(View.GONE);
		}
		else {
			// The card is rebuilt each time, and passing a null view makes bindView inflate a
			// fresh row.
			userLayout.removeAllViews();
			userLayout.addView(contactAdapter.bindView(null, selectedContact));
			userLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void loadExtras() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			// Only the first press cancels, since events repeated by holding the key are skipped;
			// super still receives every event.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				cancelAndClose();

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in this window can supply the token, so the subject field hides the keyboard
		// whichever field has focus.
		imm.hideSoftInputFromWindow(subjectEditText.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Authenticator.setDefault(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The ticket is always saved, but the contact only when one is chosen, because
		// restoreTicket checks for the "userInfo" key.
		outState.putParcelable("complete_ticket", ticket);

		if (selectedContact != null) {
			outState.putParcelable("userInfo", selectedContact);
		}

	}

}

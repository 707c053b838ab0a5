/*
 * Base screen for writing the message text of a staff update on the ticket held by the sync
 * manager. Subclasses set up the update and the action bar and decide what happens on Next.
 * onCreate wires up the editor, the attachment thumbnail and the knowledge-base and canned-action
 * links, then reuses a StaffUpdate from saved state or intent extras, or builds a fresh one.
 * Picker screens report back through onActivityResult under request codes 1001, 1002 and 101,
 * which insert text, copy canned-action fields into the update, or load an image. Request 1000
 * either finishes this screen with OK or hands back an edited draft.
 */
package app.ticket.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.api.Attachment;
import app.api.StaffUpdate;
import app.dranorex.data.DataRepository;
import app.form.ui.AttachmentLoader;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.support.model.Ticket;
import app.support.model.TicketDetails;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.newupdate.ShowCannedActionActivity;
import com.melnerix.happyfoxview.newupdate.ShowKBArticleActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Subclasses decide whether the message is internal. That choice tints the editor, hides the
 * canned-action link and is passed to every freshly built StaffUpdate.
 */
public abstract class BaseMessageActivity extends BaseActivity {

	public static final String TAG = BaseMessageActivity.class.getSimpleName();
	/**
	 * The same object as syncManager, assigned in onCreate and cast back to SyncManager to read
	 * updatedTicket.
	 */
	public DataRepository appState;
	public EditText messageInput;
	public ImageView attachmentView;
	/**
	 * Set in onCreateOptionsMenu, which can run after the text watcher is attached, so the watcher
	 * null-checks both items.
	 */
	public MenuItem nextItem, skipItem;
	public TicketDetails ticket;
	/**
	 * The draft being composed. It is saved under staff_update for recreation and replaced by any
	 * draft handed back under request 1000.
	 */
	public StaffUpdate staffUpdate;

	/**
	 * Called for both Skip and Next, after the editor text has been stored in the update as html.
	 */
	public abstract void onMessageNext(StaffUpdate update);
	public abstract void initUpdate(StaffUpdate update, TicketDetails ticket);
	public abstract void setupActionBar(ActionBar bar, TicketDetails ticket);
	public abstract boolean isInternalMessage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_ticket_add_message);
		messageInput = findViewById(R.id.editText1);
		attachmentView = findViewById(R.id.imageView1);
		// attachmentClickListener is a field initializer, so it already exists when onCreate runs.
		attachmentView.setOnClickListener(attachmentClickListener);

		if (isInternalMessage()) {
			// Internal messages get an opaque pale-yellow editor background to set them apart from
			// replies.
			messageInput.setBackgroundColor(Color.argb(255, 255, 255, 192));
		}

		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skip shows while the editor is empty and Next once it holds any text, so after
				// each edit only one of the two is visible.
				boolean isEmpty = s.length() == 0;

				if (isEmpty) {
					if (skipItem != null) {
						skipItem.setVisible(true);
					}

					if (nextItem != null) {
						nextItem.setVisible(false);
					}
				} else {
					if (skipItem != null) {
						skipItem.setVisible(false);
					}

					if (nextItem != null) {
						nextItem.setVisible(true);
					}
				}
			}
		});

		appState = syncManager;

		// On first launch the intent extras are read instead, so a staff_update passed by the
		// caller is picked up below.
		if(savedInstanceState == null)
			savedInstanceState = getIntent().getExtras();

		// Marks that a message is being composed. finishWithCancel and the OK branch of request
		// 1000 set it back to null.
		syncManager.composing = "Message";

		final TextView kbArticleTextView = findViewById(R.id.kb_article);
		final TextView cannedActionTextView = findViewById(R.id.canned_action);   
		kbArticleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseMessageActivity activity = (BaseMessageActivity)v.getContext();
				Intent intent = new Intent(activity, ShowKBArticleActivity.class);
				// Request 1001: the chosen article text comes back in the text extra and is
				// inserted at the cursor.
				activity.startActivityForResult(intent, 1001);
			}
		});
		cannedActionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseMessageActivity activity = (BaseMessageActivity)v.getContext();
				// Reads ticket at click time, after onCreate has set it, and passes the category
				// id to the picker under the category extra.
				int categoryID = (Integer) ticket.category.fields.get("id");

				Intent intent = new Intent(activity, ShowCannedActionActivity.class);
                intent.putExtra("category", categoryID);

				activity.startActivityForResult(intent, 1002);
			}
		});

		// The ticket comes from the sync manager, not the intent, and must be set before a new
		// StaffUpdate is built from its id.
		ticket = ((SyncManager)appState).updatedTicket;

        // A saved or passed draft is reused as is, so initUpdate runs only for a freshly built
        // draft and never overwrites the user's edits.
        if(savedInstanceState != null && 
        		savedInstanceState.containsKey("staff_update")) {
        	if(staffUpdate == null)
        		staffUpdate = savedInstanceState.getParcelable("staff_update");
        } else {
        	if(staffUpdate == null)
        		staffUpdate = new StaffUpdate(String.valueOf(ticket.fields.get("id")), syncManager.staffInfo, isInternalMessage());

        	initUpdate(staffUpdate, ticket);
        }

		setupActionBar(getSupportActionBar(), ticket);
	}

	/**
	 * Clears the composing flag before finishing, so composing is null once the screen closes this
	 * way.
	 */
	public final void finishWithCancel() {
		syncManager.composing = null;
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void setupActionBar(ActionBar bar) {
		bar.setIcon(R.drawable.ic_message);
		bar.setTitle("Message");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_new_message, menu);
		// The items are kept so the text watcher can toggle them; until the first edit, both keep
		// the visibility set in the menu file.
		skipItem = menu.findItem(R.id.menu_skip);
		nextItem = menu.findItem(R.id.menu_next);

		View cannedActionTextView = findViewById(R.id.canned_action); 

		// Canned actions are offered only for replies, not for internal messages.
		if (isInternalMessage()) {
			cannedActionTextView.setVisibility(View.GONE);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Skip and Next are handled alike: the current text is stored as html, even when empty,
		// and the update goes to the subclass.
		if(item.getItemId() == R.id.menu_skip || item.getItemId() == R.id.menu_next) {
			staffUpdate.put("html", messageInput.getText().toString());

			onMessageNext(staffUpdate);
		} else if(item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_close) {
			finishWithCancel();
		} 

		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelable("staff_update", staffUpdate);
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

        // Request 1000: OK closes this screen with OK as well. Any other result that carries data
        // hands back the draft, and its html refills the editor.
        if(requestCode == 1000) {
        	if(resultCode == RESULT_OK) {
                syncManager.composing = null;
                setResult(RESULT_OK);

	            finish();
	            
	        	return;
     		} else if(data != null) {
     			// restore the draft returned by the next step
				staffUpdate = data.getExtras().getParcelable("staff_update");

				if(staffUpdate.getHtml() != null)
					messageInput.setText((String) staffUpdate.getHtml());
				return;
     		}
        } else if(requestCode == 101 && resultCode == RESULT_OK) {

        	if(resultCode == RESULT_OK) {
        		if(data != null) {
        			// An image picked under request 101 is read in the background by
        			// LoadImageTask, which stores it as the update's attachments.
        			LoadImageTask imageLoader = new LoadImageTask(this);
    				imageLoader.execute(data);
        		}
        	}
        } else if(requestCode == 1001 && resultCode == RESULT_OK) {
        	if(data != null) {
                insertText(data.getStringExtra("text"));
        	}
        } else if(requestCode == 1002 && resultCode == RESULT_OK) {
        	if(data != null) {
        		// The canned action arrives as a Ticket. Its html_reply is inserted, and its other
        		// fields overwrite the draft's time spent, tags, status, assignee and priority.
        		Ticket action = (Ticket) data.getSerializableExtra("canned_action");
        		
        		String html = action.getString("html_reply");

        		if(html != null)
        			insertText(html);
        		
        		if(action.fields.containsKey("time_spent"))
        			staffUpdate.setTimeSpent((Integer) action.fields.get("time_spent"));

        		// Tags and assignee are copied only when the staff member has the matching
        		// capability. Status and priority are copied whenever they are present.
        		if(syncManager.hasCapability("add_tags") && action.fields.containsKey("tags"))
        			staffUpdate.put("tags", action.getString("tags"));

        		if(action.status != null)
        			staffUpdate.setStatus((Integer) action.status.fields.get("id"));

        		if(syncManager.hasCapability("assign_tickets") && action.assignee != null)
        			staffUpdate.setAssignee((Integer) action.assignee.fields.get("id"));

        		if(action.priority != null)
        			staffUpdate.setPriority((Integer) action.priority.fields.get("id"));
        	}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first Back press cancels; repeats from a held key are ignored. The event still
    	// goes on to the default handler.
    	if(event != null && 
    			keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

    		finishWithCancel();
    	}
    	
    	return super.onKeyDown(keyCode, event);
	}

    /**
     * Splices msg in at the selection start, adds a space after it and puts the cursor after that
     * space. Selected text is kept, not replaced. Example: text "ab" with the cursor at 1 and msg
     * "X" gives "aX b", with the cursor at 1+1+1 = 3.
     */
    public void insertText(String msg) {
    	String text = messageInput.getText().toString();
    	int location = messageInput.getSelectionStart();

    	String begin = text.substring(0, location);
    	String end = text.substring(location, text.length());

    	messageInput.setLinksClickable(true);
    	messageInput.setText(begin + msg + " " + end);
    	messageInput.setSelection(msg.length() + location + 1);
    }

    /**
     * Image-picker loader whose result handler updates this activity. progressDialog comes from
     * AttachmentLoader.
     */
    public class LoadImageTask extends AttachmentLoader {
    	
    	public LoadImageTask(Context c) {
    		super(c);
    	}
    	
    	@Override
    	public void onPostExecute(ArrayList<Attachment> attachments) {
			if(progressDialog != null)
				progressDialog.dismiss();

			// A null list means the image could not be read; the existing attachments are left
			// unchanged.
			if(attachments == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseMessageActivity.this);
				builder.setMessage(getString(R.string.unable_to_read_image)); 
				builder.setPositiveButton(R.string.str_ok, null);

				builder.create().show();
			} else {
				staffUpdate.attachments = attachments;
				updateAttachmentPreview();
			}
    	}
    }
    
    /**
     * An empty list shows the add-attachment icon. Otherwise the first attachment's URI is decoded
     * into the thumbnail, and if the file is missing the trace is logged and the current image
     * stays.
     */
    public final void updateAttachmentPreview() {
    	if(staffUpdate.attachments != null && staffUpdate.attachments.size() == 0)
    		attachmentView.setImageResource(R.drawable.ic_action_add_attachment_black);
    	else {
    		try {
				Bitmap preview = ActivityUtils.loadBitmap(this, Uri.parse(staffUpdate.attachments.get(0).uri));
				attachmentView.setImageBitmap(preview);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	}
    }

    @Override
    public void onResume() {
        super.onResume();

    	// Refreshes the thumbnail on each resume, so a restored draft shows its attachment.
    	updateAttachmentPreview();
    }

    @Override
    public void onPause() {
    	super.onPause();

    	//Hide the keyboard!
        InputMethodManager imm = (InputMethodManager)getSystemService(
        		Context.INPUT_METHOD_SERVICE);
	    // Hides the soft keyboard bound to the editor's window whenever the screen is paused.
	    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }
    
    public View.OnClickListener attachmentClickListener = 
    		new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With no attachment, a tap opens the image picker under request 101. With one, a
			// dialog offers Change, which opens the picker again, or Remove.
			if(staffUpdate.attachments == null || 
					staffUpdate.attachments.size() == 0) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"), 
						101);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseMessageActivity.this);
				builder.setTitle("Attachment");
				builder.setIcon(R.drawable.hs_attachment);
				String items[] = {"Change", "Remove"};
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()  {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(
									Intent.createChooser(intent, "Select Picture"), 
									101);
						} else if(which == 1) {
							// An empty list rather than null, so updateAttachmentPreview shows the
							// add icon.
							staffUpdate.attachments = new ArrayList<Attachment>();
							updateAttachmentPreview();
						}
					}
				};
				
				builder.setItems(items, clickListener);
				builder.create().show();
			}
		}
	};
}

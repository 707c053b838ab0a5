/*
 * Base screen for the extra fields of a staff update, which uploads the draft when Done is chosen.
 * It builds one form item for each custom field of the ticket's category and binds each item to
 * the ticket and the StaffUpdate draft. The draft must come from saved state or from the intent
 * under staff_update; the ticket comes from the sync manager. Done checks that every visible
 * compulsory field has a value, lets the subclass apply its changes, then runs UploadUpdateTask,
 * which closes the screen with OK or shows an error. Back and Up return the draft with
 * RESULT_CANCELED so the caller keeps the edits.
 */
package app.ticket.update;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.api.StaffUpdate;
import app.dranorex.data.DataRepository;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.form.ui.FormView;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.support.model.FieldType;
import app.support.model.TicketDetails;
import app.support.model.TicketField;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

public abstract class BaseUpdateActivity extends BaseActivity {

	public static final String TAG = BaseUpdateActivity.class.getSimpleName();
	public DataRepository appState;
	public LinearLayout fieldContainer;
	public DataSource dataStore;
	public FormView fieldList;
	/**
	 * At most one upload is kept here. cancelUpload runs before each new upload and in onDestroy.
	 */
	public UploadUpdateTask uploadTask;
	public TicketDetails ticket;
	public StaffUpdate staffUpdate;

	public abstract void applyUpdate(StaffUpdate update, TicketDetails ticket);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_ticket_add_custom_update);
		fieldContainer = findViewById(R.id.listCreator);

		// The sync manager serves as both the data source and the repository.
		dataStore = syncManager;
		appState = syncManager;

		if(savedInstanceState == null)
			savedInstanceState = getIntent().getExtras();

		ticket = ((SyncManager)appState).updatedTicket;
		// There is no fallback draft: staff_update must be in the saved state or the launch
		// extras.
		staffUpdate = savedInstanceState.getParcelable("staff_update");

		fieldContainer.removeAllViews();

		fieldList = new FormView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fieldList.setLayoutParams(lp);
		fieldContainer.addView(fieldList);

		// build one form item per custom field of the ticket's category
		fieldList.formData = ticket;
		fieldList.answers = staffUpdate;
		// The category id selects which custom fields the form shows.
		int categoryId = (Integer) ticket.category.fields.get("id");
		TicketField[] fields = ((SyncManager)dataStore).getCustomFieldsByCategory(categoryId);
		fieldList.removeAllViews();
		fieldList.items = new FormView.FormItem[fields.length];
		for(int i = 0 ; i < fields.length ; i++) {
			TicketField field = fields[i];
			// Text, number, choice and multiple choice fields get their own items. Any other
			// type, a date say, is typed into a text item too.
			FieldType type = field.getType();
			fieldList.items[i] = type == FieldType.TEXT ? fieldList.new TextInputItem(field)
					: type == FieldType.INTEGER ? fieldList.new NumberInputItem(field)
					: type == FieldType.DROPDOWN ? fieldList.new SingleChoiceItem(field)
					: type == FieldType.MULT_OPTION ? fieldList.new MultiChoiceItem(field) : fieldList.new TextInputItem(field);
			View view = fieldList.items[i].getView();
			if(fields[i].fields.containsKey("depends_on_choice")) {
				// dependent fields start hidden
				view.setVisibility(View.GONE);
				Log.d(FormView.TAG, "Adding dependent field in dependent list of id "
						+ ((Integer) fields[i].fields.get("id")).intValue());
				// Dependent items are keyed by their own field id in itemsById.
				fieldList.itemsById.append((Integer) fields[i].fields.get("id"), fieldList.items[i]);
			}
			fieldList.addView(view);
		}

		// Binding runs in a second pass, after all items and their itemsById entries exist. Every
		// item shares the same StaffUpdate as its answers.
		for(int i = 0 ; i < fieldList.items.length ; i++) {
			FormView.FormItem item = fieldList.items[i];
			item.answers = fieldList.answers;
			item.bind(fieldList.formData, item.answers);
		}
	}

	/**
	 * Returns the current draft under staff_update but with RESULT_CANCELED, so a back-out is
	 * distinct from an upload yet keeps the edits. This is the key the request-1000 branch of
	 * BaseMessageActivity reads.
	 */
	public final void finishWithResult() {
		Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putParcelable("staff_update", staffUpdate);
        intent.putExtras(bundle);

		setResult(RESULT_CANCELED, intent);
        finish();
	}

	@Override
	public void setupActionBar(ActionBar bar) {
		bar.setIcon(R.drawable.ic_message);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Additional Information");
	}

	public abstract boolean isPrivateUpdate();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_new_custom_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finishWithResult();
			return true;
		} else if(item.getItemId() == R.id.menu_done) {
			// Hidden items, such as dependent fields that have not been revealed, are skipped. The
			// first visible compulsory item without a value fails the check.
			boolean allFilled = true;
			for(int i = 0 ; i < fieldList.items.length ; i++) {
				if(fieldList.items[i].getView().getVisibility() == View.VISIBLE)
					if ((Boolean) fieldList.items[i].definition.fields.get("compulsory_on_completed")) {
						if (!fieldList.items[i].hasValue()) {
							allFilled = false;
							break;
						}
					}
			}

            if(allFilled) {
                // Any upload still pending or running is cancelled before the subclass applies its
                // changes and a new task starts.
                cancelUpload();

                applyUpdate(staffUpdate, ticket);

                uploadTask = new UploadUpdateTask(this);
                uploadTask.execute(staffUpdate);
            } else {
                AlertDialog alert = ActivityUtils.createAlertDialog(this, "Invalid",
                        "Please check! There are some of the field that has to be filled.", getString(R.string.str_ok));
                alert.show();
            }

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
		//recreate params
		savedInstanceState.putAll(getIntent().getExtras());
        savedInstanceState.putParcelable("staff_update", staffUpdate);
    }

	@Override
	public void onDestroy() {
		// Stops a pending or running upload and dismisses its dialog before the activity goes
		// away.
		cancelUpload();
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(event != null && 
    			keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Back returns the draft, as Up does; the event still reaches the default handler.
			finishWithResult();
    	}
    	
    	return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onResume() {
        super.onResume();
    }

	public final void cancelUpload() {
		// A finished task is left as is; only a pending or running task is cancelled and cleared,
		// and its progress dialog dismissed.
		if(uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
			uploadTask.progressDialog.dismiss();
			uploadTask.cancel(true);
			uploadTask = null;
		}
	}

	/**
	 * Shows a cancellable progress dialog for the upload, and cancelling the dialog cancels the
	 * task. error and fieldErrors are inherited from UpdateTask.
	 */
	public class UploadUpdateTask extends UpdateTask {
    	public ProgressDialog progressDialog;
    	
        public UploadUpdateTask(Context c) {
        	super(c);
            progressDialog = new ProgressDialog(c);
            progressDialog.setMessage(isPrivateUpdate() ? getString(R.string.alert_uploading_private_title)
            		: getString(R.string.alert_uploading_update_title));
            progressDialog.setCancelable(true);
            // Back cancels the dialog, but a touch outside it does not.
            progressDialog.setCanceledOnTouchOutside(false);
            
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					UploadUpdateTask.this.cancel(true);
				}
			});
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // On success, a non-private update is also passed to onTicketUpdated. Every update is
            // broadcast with the returned ticket, and the screen closes with OK and its launch
            // intent.
            if(error == LoadResult.SUCCESS) {
            	// update e.g. staff name etc
            	if(!isPrivateUpdate())
            		SyncManager.getInstance(context).onTicketUpdated(ticket);

            	appState.broadcastTicketUpdate((TicketDetails) result);

            	Toast.makeText(BaseUpdateActivity.this, R.string.alert_update_successful, 
            			Toast.LENGTH_LONG).show();

            	setResult(RESULT_OK, getIntent());
            	finish();
            } else if(error == LoadResult.BAD_REQUEST_EXCEPTION) {
            	AlertDialog alert;
            	if(fieldErrors != null) {
            		String errorMessage = AppUtils.buildFieldErrors(context, fieldErrors);

            		alert = ActivityUtils.createAlertDialog(context, getString(R.string.str_missing_information),
							"" + errorMessage, context.getString(R.string.str_ok));
            	} else {
            		alert = ActivityUtils.createAlertDialog(context, getString(R.string.str_error),
                            getString(R.string.error_try_again), context.getString(R.string.str_ok));
            	}

            	alert.show();
            } else
            	AppUtils.showErrorDialog(BaseUpdateActivity.this, error);
        }
    }
}

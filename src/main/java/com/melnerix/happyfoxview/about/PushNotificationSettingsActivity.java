/*
 * Shows the server-side push notification switches as a checkbox list, plus a sound-on-alert
 * switch that is stored only on the device. onCreate starts a LoadSettingsTask, which fetches a
 * JSON array from the staff push settings endpoint and, on success, refills the shared `settings`
 * list the adapter draws from. Row toggles go through the adapter's listener to
 * settingChangeListener, which writes the new value into the Setting itself. The menu save item
 * sends the whole list as one key-to-boolean JSON object through SaveSettingsTask, which closes
 * the screen on success. The sound preference is written to default SharedPreferences and is not
 * part of the saved JSON.
 */
package com.melnerix.happyfoxview.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.api.Account;
import app.api.HttpRequester;
import app.support.model.Setting;
import app.common.text.util.StringUtils;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.BaseListAdapter;
import app.dranorex.sync.NetworkTask;
import app.dialog.FinishOnCancelListener;
import app.dialog.FinishOnClickListener;
import app.login.SessionStore;
import app.dranorex.data.LoadResult;
import app.desk.core.dialog.OnPositiveClickListener;

import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationSettingsActivity extends BaseActivity {
	
	/**
	 * Kept so that an unfinished task can be cancelled in onDestroy or before a new one starts.
	 */
	public LoadSettingsTask loadTask;
	public SaveSettingsTask saveTask;
	public View progressBar;
	public CheckBox soundAlertCheckBox;
	public ListView listView;
	public SettingsAdapter adapter;
	/**
	 * One list instance is shared by the adapter (count, items, rows), the load task (replaces its
	 * contents) and the save task (copies it to an array). Toggles change its Setting objects in
	 * place.
	 */
	public ArrayList<Setting> settings = new ArrayList<Setting>();

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setTitle("Notifications");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification_settings);
		
		listView=findViewById(R.id.pushNotificationSettingsListView);
		soundAlertCheckBox=findViewById(R.id.soundAlertCheckBox);
		adapter=new SettingsAdapter(this);
		
		listView.setAdapter(adapter);
		
		progressBar=findViewById(R.id.pushNotificationSettingsProgressBar);
		progressBar.setVisibility(View.GONE);
		
		adapter.listener=settingChangeListener;
		
		// setChecked inside updateSoundAlertView passes the value that was just stored, so the
		// checkbox does not change again and this listener is not re-entered.
		soundAlertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(PushNotificationSettingsActivity.this);
				pref.edit().putBoolean("should_play_sound_on_alert", isChecked).commit();
				updateSoundAlertView();
			}
		});
		
		findViewById(R.id.alertswitchHolder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(PushNotificationSettingsActivity.this);
				// Stores the inverse of the checkbox state. The setChecked in updateSoundAlertView
				// then fires the checkbox listener above, which stores the same value once more.
				pref.edit().putBoolean("should_play_sound_on_alert", !soundAlertCheckBox.isChecked()).commit();
				updateSoundAlertView();
			}
		});
		
		updateSoundAlertView();
		
		// Cancels any earlier unfinished load, so only one result can reach the list.
		cancelLoadTask();
		loadTask=new LoadSettingsTask(this);
		loadTask.execute(new Void[0]);
	}
	
	/**
	 * Cancels only loadTask. saveTask is cancelled separately in onDestroy and before a new save.
	 */
	public final void cancelLoadTask() {
		// A finished task stays in the field. Only a pending or running one is cancelled and
		// cleared.
		if(loadTask!=null && loadTask.getStatus()!=AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask=null;
		}
	}
	
	public void updateSoundAlertView() {
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this);
		// An unset preference counts as true, so the label reads "Yes" until the user turns it
		// off.
		boolean shouldPlaySoundOnAlert=pref.getBoolean("should_play_sound_on_alert", true);
		soundAlertCheckBox.setChecked(shouldPlaySoundOnAlert);
		soundAlertCheckBox.setText(shouldPlaySoundOnAlert?"Yes":"No");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_push_notification_setting, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		cancelLoadTask();
		// The save's progress dialog is dismissed here as well, because onPostExecute will not run
		// for a cancelled task and the non-cancelable dialog would otherwise stay up.
		if(saveTask!=null && saveTask.getStatus()!=AsyncTask.Status.FINISHED) {
			saveTask.cancel(true);
			saveTask.progressDialog.dismiss();
			saveTask=null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home) {
			finish();
			return true;
		}
		
		if(item.getItemId()==R.id.item1) {
			// Takes a snapshot of the list. The array is passed straight through as the task's
			// varargs parameters.
			Setting[] settingArr=settings.toArray(new Setting[0]);
			
			if(saveTask!=null && saveTask.getStatus()!=AsyncTask.Status.FINISHED) {
				saveTask.cancel(true);
				saveTask=null;
			}
			saveTask=new SaveSettingsTask(this);
			saveTask.execute(settingArr);
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The constructor shows the progress bar, so the task must be built on the UI thread, as
	 * onCreate does.
	 */
	public class LoadSettingsTask extends NetworkTask {

		public LoadSettingsTask(Context context) {
			super(context);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public Object request(Object... params) throws JSONException {
			// Fills a fresh local list rather than the activity's, so the shared list is changed
			// only in onPostExecute. For example, a response array of three objects yields three
			// Settings in the same order.
			ArrayList<Setting> settings=new ArrayList<Setting>();
			Account account=SessionStore.getLoginInfo(context);
			String url=StringUtils.buildUrl(account, new StringBuilder(), "api/1.1/json/", "current_staff/push_notification_settings/");
			String inputString=HttpRequester.get(url,new Properties(),account.getCredentials());
			JSONArray arr=new JSONArray(inputString);
			int count=arr.length();
			for(int i=0;i<count;i++) {
				settings.add(new Setting(arr.getJSONObject(i)));
			}
			error=LoadResult.SUCCESS;
			return settings;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Object result) {
			// The cast is unchecked, but the list is only read on the success branch.
			ArrayList<Setting> settings=(ArrayList<Setting>)result;
			super.onPostExecute(settings);
			
			progressBar.setVisibility(View.GONE);
			if(error==LoadResult.SUCCESS) {
				// Clearing and refilling keeps the same list instance that the adapter reads.
				PushNotificationSettingsActivity.this.settings.clear();
				PushNotificationSettingsActivity.this.settings.addAll(settings);
				adapter.notifyDataSetChanged();
			}
			else {
				AlertDialog dialog = null;
				// With no network, the dialog offers a configure button, and its cancel and
				// negative handlers are each given the activity. Any other error shows the generic
				// failed dialog.
				if(error==LoadResult.NO_NETWORK_CONNECTION) {
					Activity activity=PushNotificationSettingsActivity.this;
					String title=activity.getString(R.string.alert_no_network_title);
					String message=activity.getString(R.string.alert_no_network_desc);
					String configure=activity.getString(R.string.str_configure);
					AlertDialog.Builder builder=ActivityUtils.createDialogBuilder(activity, title, message);
					builder.setPositiveButton(configure, new OnPositiveClickListener(activity));
					builder.setOnCancelListener(new FinishOnCancelListener(activity));
					builder.setNegativeButton(R.string.str_cancel, new FinishOnClickListener(activity));
					dialog=builder.create();
				}
				else
					dialog=AppUtils.createFailedDialog(context);
				dialog.show();
			}
		}
	}
	
	/**
	 * Sends the edited settings to the same endpoint with a POST, behind a blocking progress
	 * dialog.
	 */
	public class SaveSettingsTask extends NetworkTask {
		public ProgressDialog progressDialog;

		@Override
		public Object request(Object... params) throws JSONException {
			
			// The Setting[] from execute is the varargs array itself, since Setting[] is an
			// Object[], so this cast holds.
			Setting[] settings=(Setting[])params;
			
			Account account=SessionStore.getLoginInfo(context);
			
			JSONObject json=new JSONObject();
			for(int i=0;i<settings.length;i++) {
				// Each "value" field must hold a Boolean. For example, settings with keys a=true
				// and b=false build {"a":true,"b":false}. A duplicate key keeps only the last
				// value.
				json.put(settings[i].getString("key"), (Boolean)settings[i].fields.get("value")); 
			}
			
			String url=StringUtils.buildUrl(account, new StringBuilder(), "api/1.1/json/", "current_staff/push_notification_settings/");
			HttpRequester.postJsonObject(url, json, account.getCredentials());
			error=LoadResult.SUCCESS;
			return null;
		}
		
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(error==LoadResult.SUCCESS) {
				Toast.makeText(context, "Notification setting saved", Toast.LENGTH_LONG).show();
				// The screen closes only on success. On failure it stays open with the edited
				// values, so the user can save again.
				finish();
			}
			else {
				AlertDialog dialog = null;
				if(error==LoadResult.NO_NETWORK_CONNECTION)
					dialog=AppUtils.createNoNetworkDialog(context);
				else
					dialog=AppUtils.createFailedDialog(context);
				dialog.show();
			}
		}

		public SaveSettingsTask(Context context) {
			super(context);
			
			// The dialog is shown at construction and cannot be cancelled by the user. It is
			// closed only in onPostExecute or by onDestroy.
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.str_saving_settings));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	/**
	 * Reads the outer activity's settings list directly instead of holding its own copy.
	 */
	public class SettingsAdapter extends BaseListAdapter {

		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Object getItem(int position) {
			return settings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public SettingsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position,View convertView,ViewGroup parent) {
			SettingViewHolder holder;
			// Rows are recycled. The holder caches the child views so findViewById runs once per
			// inflated row.
			if(convertView==null) {
				convertView=inflater.inflate(R.layout.item_push_notification_settings, null);
				holder=new SettingViewHolder();
				holder.textView=convertView.findViewById(R.id.pushNotificationItemSettingsTextView1);
				holder.checkBox=convertView.findViewById(R.id.pushNotificationItemSettingsCheckBox1);
				holder.rootView=convertView;
				convertView.setTag(holder);
			}
			else {
				holder=(SettingViewHolder)convertView.getTag();
			}
			
			final Setting setting=settings.get(position);
			holder.textView.setText(setting.getString("display_name"));
			// The old listener must be removed first. Otherwise setChecked on a recycled row would
			// fire the listener bound to the previous position and write this row's value into
			// that other Setting.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked((Boolean)setting.fields.get("value"));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
					BaseListAdapter.ItemListener listener=SettingsAdapter.this.listener;
					if(listener!=null)
						listener.onItemSelected(position, setting, isChecked);
				}
			});
			
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Inverts the stored value rather than the checkbox state. The listener then
					// stores it and redraws the row.
					boolean isChecked=!(Boolean)setting.fields.get("value");
					BaseListAdapter.ItemListener listener=SettingsAdapter.this.listener;
					if(listener!=null)
						listener.onItemSelected(position, setting, isChecked);
				}
			});
			return convertView;
		}
		
		public class SettingViewHolder {
			public CheckBox checkBox;
			public TextView textView;
			public View rootView;
		}
	}
	
	/**
	 * Writes the new checked state into the Setting's "value" field and redraws the list. Changes
	 * stay on the device until the save item is used. The long-press and bind callbacks do
	 * nothing.
	 */
	public BaseListAdapter.ItemListener settingChangeListener = new BaseListAdapter.ItemListener() {
		
		@Override
		public void onItemSelected(int position,Object object,boolean isChecked) {
			((Setting)object).fields.put("value", isChecked);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onItemLongPressed(int position, Object object) {
		}
		
		@Override
		public void onItemBound(View view, int position, Object object) {
		}
	};

}

/*
 * Shows the app version, plus staff and account names taken from saved state or intent extras,
 * with buttons for what's new, the store page, a forced cache refresh, push settings and logout. A
 * forced refresh sets cacheRefreshing and enqueues a sync. The registered broadcast receiver
 * clears the flag and shows a toast, so repeated taps do not enqueue more syncs meanwhile. The
 * receiver is registered at the end of onCreate and unregistered in onDestroy. onSaveInstanceState
 * writes the shown names back under the extras keys, so a recreated screen reads them first.
 */
package com.melnerix.happyfoxview.about;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;

import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.SyncInformationService;
import com.melnerix.happyfoxview.whatsnew.WhatsNewActivity;

public class ShowAboutSectionActivity extends BaseActivity {
	
	/**
	 * True from an enqueued refresh until the finish broadcast arrives. Any broadcast with that
	 * action clears it, whichever sync sent it.
	 */
	public boolean cacheRefreshing = false;
	public BroadcastReceiver cacheRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(ShowAboutSectionActivity.this, R.string.cache_refreshed_successfully, Toast.LENGTH_LONG).show();
			cacheRefreshing = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Saved state is preferred over the intent extras. Both use the keys "staff_name" and
		// "account_name".
		Bundle extras=savedInstanceState;
		if(extras==null)
			extras=getIntent().getExtras();
		
		String staffName=null,accountName=null;
		if(extras!=null) {
			staffName=extras.getString("staff_name");
			accountName=extras.getString("account_name");
		}
		
		TextView versionValue=findViewById(R.id.versionValue);
		String myVersionName;
		try {
			myVersionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the version label is given null, so it shows no version.
			myVersionName=null;
		}
		versionValue.setText(myVersionName);
		
		TextView staffNameValue=findViewById(R.id.staffNameValue);
		staffNameValue.setText(staffName);
		
		TextView accountNameValue=findViewById(R.id.accountNameValue);
		accountNameValue.setText(accountName);
		
		Button whatsNewButton = findViewById(R.id.whatsNewButton);
		whatsNewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowAboutSectionActivity.this, WhatsNewActivity.class);
				startActivityForResult(intent, 1007);
			}
		});
		
		findViewById(R.id.rateusbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openMarketPage(ShowAboutSectionActivity.this);
			}
		});
		
		Button refreshCacheButton = findViewById(R.id.refreshCacheButton);
		refreshCacheButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!cacheRefreshing) {
					cacheRefreshing = true;
					Intent syncIntent = new Intent("intent.ACTION.SYNC_INFORMATION_FORCE");
					// Restricting the intent to this app's package keeps the request within the
					// app.
					syncIntent.setPackage(ShowAboutSectionActivity.this.getPackageName());
					SyncInformationService.enqueueSync(ShowAboutSectionActivity.this, syncIntent);
					Toast.makeText(ShowAboutSectionActivity.this, getString(R.string.refreshing_cache), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		Button pushSettingButton = findViewById(R.id.pushSettingButton);
		// Shown when the ActivityUtils.isDebuggable check passes, or when staff info is loaded and reports push enabled.
		// If staff info is null, only the first check counts.
		boolean shouldBeVisible = ActivityUtils.isDebuggable(syncManager.context) || (syncManager.staffInfo != null && syncManager.staffInfo.isPushNotificationEnabled());
		pushSettingButton.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
		pushSettingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowAboutSectionActivity.this,PushNotificationSettingsActivity.class));
			}
		});
		
		Button logoutButton = findViewById(R.id.logoutButton);
		
		logoutButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=ActivityUtils.createDialogBuilder(ShowAboutSectionActivity.this,"Logout","Are you sure you want to logout?");
				builder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						SyncManager.getInstance(ShowAboutSectionActivity.this).logout();
						// Logout returns RESULT_OK with no data, while the Up button returns
						// RESULT_CANCELED.
						setResult(RESULT_OK, null);
						finish();
					}
				});
				builder.setNegativeButton(getString(R.string.str_no), null);
				builder.create().show();
			}
		});
		
		// Placed after all views are wired. It must stay paired with the unregister in onDestroy.
		registerReceiver(cacheRefreshReceiver, new IntentFilter("com.melnerix.dranorex.DOWNLOAD_ALL_SYNC_FINISHED"));
	}
	
	public static void openMarketPage(ShowAboutSectionActivity activity) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+activity.getPackageName()));
		try {
			activity.startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home) {
			// Up finishes the activity but does not return true, so the item still falls through
			// to the superclass.
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the text currently shown rather than the original extras, so recreation reproduces
		// what was on screen.
		outState.putString("staff_name", ((TextView)findViewById(R.id.staffNameValue)).getText().toString());
		outState.putString("account_name", ((TextView)findViewById(R.id.accountNameValue)).getText().toString());
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(cacheRefreshReceiver);
		super.onDestroy();
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("About");
	}
}

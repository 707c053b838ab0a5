/*
 * Runs the main screen after login: a navigation drawer with an expandable status menu and a
 * header of shortcuts, beside a holder that shows one ticket list fragment at a time. Drawer picks
 * change the adapter's two selection indexes and the showingMyPending flag, and openMainFragment
 * or openPendingFragment turns these, plus the saved category options, into fragment arguments.
 * Receivers registered in onCreate and removed in onDestroy refresh the pending count and
 * notification badge or open a ticket. Notification intents reach handleIntent on a fresh start
 * and through onNewIntent. Results from other screens return by request code to onActivityResult,
 * and LoadTicketTask fetches one ticket before its detail screen opens.
 */
package com.melnerix.happyfoxview.landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.JsonRecord;
import app.support.model.Account;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.core.ApplicationCache;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.ExpandableAdapter;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.SyncManager;
import app.dranorex.sync.TokenRegistrationTask;
import app.login.SessionStore;
import app.menu.MenuExpandableAdapter;
import app.menu.StatusMenuItem;
import app.ticketinfo.TicketInfoFragment;
import app.tickets.TicketListFragment;

import app.util.ActivityUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.NotificationActivity;
import com.melnerix.happyfoxview.SyncInformationService;
import com.melnerix.happyfoxview.about.ShowAboutSectionActivity;
import com.melnerix.happyfoxview.dashboard.DashboardActivity;
import com.melnerix.happyfoxview.newticket.CreateMessageActivity;
import com.melnerix.happyfoxview.whatsnew.WhatsNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the drawer header views, and onClick tells them
 * apart by view id.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LandingActivity.class.getSimpleName();
    /**
     * Request code for the WhatsNewActivity started in onCreate; onActivityResult has no branch
     * for it, so that result only reaches the superclass.
     */
    public int whatsNewRequestCode = 1008;
    public MenuItem notifMenuItem;
    public TextView notifCountView;

    /**
     * Registered for the "com.melnerix.receiver.createnewticket" action and opens the ticket
     * detail screen with "New Ticket" as its title.
     */
    public BroadcastReceiver newTicketReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ActivityUtils.openTicketDetail(LandingActivity.this, "New Ticket");
        }
    };

    /**
     * Fires on the DOWNLOAD_ALL_SYNC_FINISHED action and refreshes only the pending count in the
     * drawer header, not the notification badge.
     */
    public BroadcastReceiver syncFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUnrespondedCount();
        }
    };

    /**
     * Fires on NOTIFICATION_RECEIVED and refreshes both the pending count and the action bar
     * badge.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LandingActivity.this.updateUnrespondedCount();
            LandingActivity.this.updateNotifBadge();
        }
    };

    /**
     * After refreshing the header count, the current list is asked to redraw its own count only
     * when it was built by openPendingFragment, the one place that sets displayType to
     * "myPending".
     */
    public BroadcastReceiver pendingCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "Pending count Broadcast received updated");
            updateUnrespondedCount();
            if (currentFragment != null && currentFragment.displayType != null && currentFragment.displayType.equals("myPending")) {
                currentFragment.showUnrespondedCount();
            }
        }
    };
    public DrawerLayout drawerLayout;
    public View homeMenuLayout;
    public ExpandableListView expandableList;
    public MenuExpandableAdapter categoryAdapter;
    /**
     * Drawer child taps arrive here; every tap closes the drawer first, and all paths but the
     * rejected one end by rebuilding the list through openMainFragment.
     */
    public ExpandableAdapter.ChildListener categoryListener = new ExpandableAdapter.ChildListener() {

        @Override
        public void onChildEvent(int groupPosition, int childPosition, String tag,
                                 Object item) {
            drawerLayout.closeDrawers();
            // A child of group zero is picked and My Pending is left. Child 0 also resets group
            // one to its first child, because My Queue has no category choice.
            if (groupPosition == 0) {

                showingMyPending = false;

                categoryAdapter.selectedChildOfGroupZero = childPosition;
                categoryAdapter.notifyDataSetChanged();
                if (childPosition == 0) {
                    //Mycategory dont have status
                    categoryAdapter.selectedChildOfGroupOne = 0;
                    categoryAdapter.notifyDataSetChanged();

                }
            } else if (groupPosition == 1) {
                if (categoryAdapter.selectedChildOfGroupZero == 0) {
                    Toast.makeText(LandingActivity.this,
                            "Cannot change category in My Queue", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                categoryAdapter.selectedChildOfGroupOne = childPosition;
                categoryAdapter.notifyDataSetChanged();
            }
            openMainFragment();

        }
    };
    public ExpandableAdapter.GroupListener statusListener = new ExpandableAdapter.GroupListener() {

        @Override
        public void onGroupEvent(int groupPosition, String tag,
                                 Object item) {

        }
    };
    public TextView pendingCountView;
    public TextView staffNameView;
    public TextView staffEmailView;
    public TicketListFragment currentFragment;
    public View rootView;
    /**
     * True while the My Pending list is shown; openMainFragment then redirects to
     * openPendingFragment and updateNotifBadge hides the notification item.
     */
    public boolean showingMyPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Only a fresh start clears the saved category choice; a recreated activity keeps it so
        // the restored list keeps its category.
        if (savedInstanceState == null) {
            //Make sure we show cat options load from start
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("p_k_cat_options", null).commit();

        }
        // When the stored p_k_app_version_code differs from 52, the hide flag is reset and 52 is
        // stored, so the What's New screen shows once more on this launch.
        if (52 != PreferenceManager.getDefaultSharedPreferences(this).getInt("p_k_app_version_code", 0)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("p_k_hide_whats_new_on_start", false).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("p_k_app_version_code", 52).commit();
        }
        // The hide flag is set right after launching What's New, so it shows at most once until
        // the version check above resets it.
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("p_k_hide_whats_new_on_start",
                        false)) {
            startActivityForResult(new Intent(this, WhatsNewActivity.class), whatsNewRequestCode);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("p_k_hide_whats_new_on_start", true).commit();

        }
        // Checked before any layout or receiver setup; on this early return nothing is registered,
        // which onDestroy's catch absorbs when the first unregister fails.
        if (SessionStore.getLoginInfo(this) == null) {
            //Something terrible happened, load to login page
            ActivityUtils.openLoginScreen(this);
            finish();
            return;
        }
        // Inflate the layout

        LayoutInflater inflater = LayoutInflater.from(this);
        Log.d(TAG, "Starting activity");


        rootView = inflater.inflate(R.layout.home_drawer_layout, null);
        setContentView(rootView);
        // The inflated root of home_drawer_layout is the DrawerLayout itself, so the same view
        // serves as content view and drawer.
        drawerLayout = (DrawerLayout) rootView;


        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        // syncState runs after the toggle is set as the drawer listener so the home indicator
        // matches the drawer's current open or closed state.
        drawerToggle.syncState();

        homeMenuLayout = rootView.findViewById(R.id.home_menu_layout);


        expandableList = homeMenuLayout.findViewById(R.id.defaultList);
        View header = getLayoutInflater().inflate(R.layout.menu_expandable_header, null);
        // Header and footer are added before setAdapter, which older ListView versions require.
        expandableList.addHeaderView(header);


        View footer = getLayoutInflater().inflate(R.layout.menu_expandable_footer, null);

        TextView versionView = footer.findViewById(R.id.versionTextView);
        StringBuilder versionText = new StringBuilder("Version ");
        String versionName = null;
        try {
            // If the package lookup fails, versionName stays null and StringBuilder appends the
            // text "null" after "Version ".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        versionView.setText(versionText.append(versionName).toString());
        expandableList.addFooterView(footer);

        categoryAdapter = new MenuExpandableAdapter(this);
        categoryAdapter.childListener = categoryListener;
        categoryAdapter.groupListener = statusListener;
        expandableList.setAdapter(categoryAdapter);


        header.findViewById(R.id.menu_help).setOnClickListener(this);
        header.findViewById(R.id.layout_watching).setOnClickListener(this);
        header.findViewById(R.id.menu_newticket).setOnClickListener(this);
        header.findViewById(R.id.menu_dashboard).setOnClickListener(this);
        header.findViewById(R.id.menu_user).setOnClickListener(this);
        pendingCountView = header.findViewById(R.id.menu_unresponded_pending_value);
        staffNameView = header.findViewById(R.id.staffNameTextView);
        staffEmailView = header.findViewById(R.id.staffEmailTextView);
        // Needs the header views found first, since it writes the staff name and account into
        // them. It also expects syncManager.staffInfo and the status array to be present.
        populateDrawer();


        // On a fresh start group one goes to its first child and group zero to position 2, which
        // in populateDrawer's order is the Pending entry added third; then the list opens and the
        // launch intent is handled.
        if (savedInstanceState == null) {

            categoryAdapter.selectedChildOfGroupOne = 0;
            categoryAdapter.notifyDataSetChanged();

            // If the default selected menu item is at 2
            categoryAdapter.selectedChildOfGroupZero = 2;
            categoryAdapter.notifyDataSetChanged();
            openMainFragment();
            handleIntent(getIntent());
        } else {

            // Keys mirror onSaveInstanceState: "listcategoryposition" holds the group one index
            // and "liststatusposition" the group zero index, so renaming one side loses the
            // selection on rotation.
            categoryAdapter.selectedChildOfGroupOne = savedInstanceState.getInt("listcategoryposition");
            categoryAdapter.notifyDataSetChanged();
            categoryAdapter.selectedChildOfGroupZero = savedInstanceState.getInt("liststatusposition");
            categoryAdapter.notifyDataSetChanged();
            showingMyPending = savedInstanceState.getBoolean("showingmypending");
        }
        // Each of these four receivers is unregistered in onDestroy; adding a receiver here needs
        // a matching unregister there.
        registerReceiver(newTicketReceiver, new IntentFilter("com.melnerix.receiver.createnewticket"));
        registerReceiver(syncFinishedReceiver, new IntentFilter("com.melnerix.dranorex.DOWNLOAD_ALL_SYNC_FINISHED"));

        registerReceiver(notificationReceiver, new IntentFilter("com.melnerix.dranorex.NOTIFICATION_RECEIVED"));

        registerReceiver(pendingCountReceiver, new IntentFilter("com.melnerix.dranorex.PENDING_TICKET_COUNT_UPDATED"));
        // Register for push when Google Play Services are available
        SyncManager syncManager = SyncManager.getInstance(this);
        if (SessionStore.getLoginInfo(this) != null) {
            // Any result other than 0 (ConnectionResult.SUCCESS) blocks push; recoverable errors
            // show Google's dialog with request code 9000, others are only logged.
            int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            boolean servicesAvailable;
            if (availability != 0) {
                if (GooglePlayServicesUtil.isUserRecoverableError(availability)) {
                    GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 9000, null).show();
                } else {
                    Log.i("f", "This device is not supported for push.");
                }
                servicesAvailable = false;
            } else {
                servicesAvailable = true;
            }
            if (servicesAvailable) {
                Account staffInfo = syncManager.staffInfo;
                // Registration runs when ActivityUtils.isDebuggable is true or the staff has push enabled; a missing
                // staffInfo counts as disabled.
                if (ActivityUtils.isDebuggable(this) || (staffInfo != null && staffInfo.isPushNotificationEnabled())) {
                    // The token task gets the shared SyncManager and runs in the background, so
                    // onCreate does not wait for registration.
                    new TokenRegistrationTask(syncManager).execute(new Void[]{null, null, null});
                }
            } else {
                Log.i("f", "No valid Google Play Services APK found.");
            }
        } else {
            Log.i("f", "No valid Google Play Services APK found.");
        }
        // Sync the pending ticket count
        Intent syncIntent = new Intent("intent.ACTION_SYNC_PENDING_TICKET_COUNT");
        // Setting the package makes the sync intent explicit to this app before it is queued on
        // SyncInformationService.
        syncIntent.setPackage(getPackageName());
        SyncInformationService.enqueueSync(this, syncIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_landing, menu);

        // The badge view lives inside the item's action view, so notifCountView is set only here;
        // updateNotifBadge returns early until this has run.
        notifMenuItem = menu.findItem(R.id.notifs);
        RelativeLayout navigationBarViews
                = (RelativeLayout) notifMenuItem.getActionView();
        notifCountView = navigationBarViews.findViewById(R.id.notif_nav_bar);
        updateNotifBadge();
        navigationBarViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the one onActivityResult checks for a deleted ticket from
                // the notification screen.
                LandingActivity.this.startActivityForResult(new Intent(LandingActivity.this, NotificationActivity.class), 1000);
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public void onDestroy() {

        try {
            // Receivers are removed in registration order inside one try; if one throws, the later
            // unregisters and the category reset are skipped, and the error is only printed.
            unregisterReceiver(newTicketReceiver);
            unregisterReceiver(syncFinishedReceiver);
            unregisterReceiver(notificationReceiver);
            unregisterReceiver(pendingCountReceiver);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("p_k_cat_options", null).commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroy();
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        actionBar.setTitle("Pending Tickets");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the left drawer; any other item closes drawers and still
            // falls through to the superclass.
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {

                drawerLayout.openDrawer(Gravity.LEFT);

            }
            return true;
        } else {

            drawerLayout.closeDrawers();


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both selection indexes and the pending flag are saved so onCreate can restore the drawer
        // highlight without reopening a list.
        int position = categoryAdapter.selectedChildOfGroupZero;
        outState.putInt("liststatusposition", position);
        position = categoryAdapter.selectedChildOfGroupOne;
        outState.putInt("listcategoryposition", position);
        outState.putBoolean("showingmypending", showingMyPending);
    }

    /**
     * Static accessor so LoadTicketTask can reach syncManager.
     */
    public static SyncManager getSyncManager(LandingActivity target) {
        // Reads the syncManager field inherited from BaseActivity through a given instance, so the
        // inner task can reach it.
        return target.syncManager;

    }

    public final String cleanDomain(String url) {
        int i = url.indexOf("//");
        if (i != -1)
            url = url.substring(i);
        if (url.contains("/")) {
            url = url.replace("/", "");
        }
        return url;
    }

    public final void populateDrawer() {

        // Rebuilds the menu from scratch: three fixed entries with negative ids (My Queue -3, All
        // -1, Pending -2) come first, and the synced statuses follow in array order, so saved
        // indexes point into this order.
        this.categoryAdapter.clear();
        categoryAdapter.addGroup(1, "Statuses");
        Status[] statuses = syncManager.statuses;
        Status myQueue = new Status();
        myQueue.fields.put("id", -3);
        myQueue.fields.put("default", Boolean.FALSE);
        myQueue.fields.put("name", "My Queue");
        categoryAdapter.addChild(1, new StatusMenuItem(myQueue));
        Status allTickets = new Status();
        allTickets.fields.put("id", -1);
        allTickets.fields.put("default", Boolean.FALSE);
        allTickets.fields.put("name", "All");
        categoryAdapter.addChild(1, new StatusMenuItem(allTickets));
        Status pending = new Status();
        pending.fields.put("id", -2);
        pending.fields.put("default", Boolean.FALSE);
        pending.fields.put("name", "Pending");
        categoryAdapter.addChild(1, new StatusMenuItem(pending));


        // syncManager.statuses must be non-null here; an empty array leaves only the three fixed
        // entries.
        for (int i = 0; i < statuses.length; i++) {

            categoryAdapter.addChild(1, new StatusMenuItem(statuses[i]));
        }
        // Needs syncManager.staffInfo with its staff record and a stored login; a null at either
        // point throws during onCreate.
        JsonRecord staffInfo = syncManager.staffInfo.staff;
        staffNameView.setText(staffInfo.getString("name"));

        staffEmailView.setText(cleanDomain(SessionStore.getLoginInfo(this).getWebId()));

        // Every group is expanded after filling, so the drawer opens with all entries visible.
        for (int i = 0, count = categoryAdapter.getGroupCount(); i < count; i++) {
            expandableList.expandGroup(i);
        }
    }

    public void openPendingFragment() {
        // The assignee filter is built from the staff email; a null email leaves the query out
        // entirely.
        String email = syncManager.staffInfo.staff.getString("email");
        // Falls back to the "All" item when no category choice is saved.
        JsonRecord category = AppUtils.loadCategoryOptions(this);
        if (category == null) {
            category = StatusMenuItem.createAllItem();

        }
        //Fetch depaartment ID
        String deptID = null;
        //Do a double check for it. It is Integer in really sense
        int id;
        // The id may be stored as a Double or an Integer; a Double such as 4.0 gives 4, and an
        // Integer makes the cast throw so the catch reads it directly.
        try {
            id = new Double((Double) category.fields.get("id")).intValue();
        } catch (Exception e) {
            id = (Integer) category.fields.get("id");
        }
        deptID = Integer.toString(id);
        //Fetch name of the department
        String deptName = category.getString("name");
        //End department

        TicketListFragment fragment = new TicketListFragment();
        Bundle args = new Bundle();
        if (deptID != null) {
            args.putString("catId", deptID);
        }

        // "_pending" marks the pending list by status id, and displayType "myPending" below is
        // what pendingCountReceiver looks for.
        args.putString("statId", "_pending");

        args.putString("titleText", "My Pending tickets");
        if (deptName != null) {
            //Add pulldown menu if required
            args.putString("pulldown_text", deptName);
        }

        args.putString("no_data_found_text", "Hurray! you dont have any pending ticket");

        StringBuilder query = new StringBuilder();
        if (email != null) {
            query.append("assignee:");
            query.append(email);

        }

        if (query.length() > 0) {
            args.putString("query", query.toString());
        }
        args.putString("displayType", "myPending");

        fragment.setArguments(args);
        currentFragment = fragment;

        // Replaces whatever list was in fragmentHolder and keeps the new one in currentFragment so
        // receivers and results can reach it.
        AppUtils.replaceFragment(this, R.id.fragmentHolder,
                fragment, "MyPending");


    }

    /** The category picked in the list's menu was saved: the list is loaded again with it. */
    public void onCategoryChanged() {
        openMainFragment();
    }

    /** The list's search opened or closed: the menu is built again, so it shows all its items. */
    public void onSearchStateChanged() {
        supportInvalidateOptionsMenu();
    }

    public final void openMainFragment() {
        // While My Pending is active every rebuild, including category changes from the list,
        // reopens the pending list instead.
        if (showingMyPending) {
            openPendingFragment();
            return;
        }

        StatusMenuItem status = null;


        JsonRecord category = AppUtils.loadCategoryOptions(this);


        // The saved category is ignored when the selected status entry's id string is "_mq", and
        // the All item is used instead.
        if (category == null || ((StatusMenuItem) categoryAdapter.getChild(0, categoryAdapter.selectedChildOfGroupZero)).getIdString().equals("_mq")) {
            //Load default config if no config is available
            category = StatusMenuItem.createAllItem();

        }

        // selectedChildOfGroupZero must point at a real entry here; the -1 set by the watching
        // shortcut is only safe while showingMyPending stays true.
        status = (StatusMenuItem) categoryAdapter.getChild(0, categoryAdapter.selectedChildOfGroupZero);


        String statusName = status.getName();
        // Short names get a suffix, so "Pending" (7 characters) gives "Pending tickets", while a
        // name of 14 or more characters is shown as is.
        if (statusName.length() > 13) {
            //Dont add more. Say vip is longer . do not display as 'vip tickets' just display as vip
        } else {
            statusName += " tickets";
        }

        int id;
        try {
            // Same Double-or-Integer handling as in openPendingFragment; a stored 12.0 yields
            // catId "12".
            id = Double.valueOf((Double) category.fields.get("id")).intValue();
        } catch (Exception e) {
            id = (Integer) category.fields.get("id");
        }
        String deptID = Integer.toString(id);
        //Fetch name of the department
        String deptName = category.getString("name");

        String statusId = status.getIdString();
        TicketListFragment fragment = new TicketListFragment();
        Bundle args = new Bundle();
        if (deptID != null) {
            args.putString("catId", deptID);
        }

        if (statusId != null) {
            args.putString("statId", statusId);
        }

        if (statusName != null) {
            args.putString("titleText", statusName);
        }
        if (deptName != null) {
            //Add pulldown menu if required
            args.putString("pulldown_text", deptName);
        }


        StringBuilder query = new StringBuilder();


        if (query.length() > 0) {
            args.putString("query", query.toString());
        }

        fragment.setArguments(args);

        currentFragment = fragment;
        // The "Main" tag separates this list from the "MyPending" one in the fragment manager.
        AppUtils.replaceFragment(this, R.id.fragmentHolder,
                fragment, "Main");


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 is the about screen started from onClick. RESULT_OK there means logout, so this
        // activity finishes after ActivityUtils.openLoginScreen.
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                //User asked for logout from the about screen. Go to login
                ActivityUtils.openLoginScreen(this);
                finish();
            }
        } else if (requestCode == 1000) {
            // RESULT_TICKET_DELETED from the notification screen marks a deleted ticket. The list
            // is changed only if a list fragment is current.
            if (resultCode == TicketInfoFragment.RESULT_TICKET_DELETED) {
                //A ticket has been deleted
                //Only when current fragment is available
                if (currentFragment != null) {
                    TicketListFragment fragment = currentFragment;
                    Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(),
                            android.R.anim.slide_out_right);
                    anim.setDuration(1000);


                    // The notification screen's result carries a JSON string whose
                    // "deleted_ticket" value is matched against the current list's adapter to find
                    // the row to remove.
                    String response = data.getStringExtra("response");
                    try {
                        String deletedTicket = new JSONObject(response).getString("deleted_ticket");
                        //Now remove from list
                        int index = fragment.ticketAdapter.positionOf(deletedTicket);


                        // A missing intent, bad JSON or an index the list cannot remove all end in
                        // the catches, leaving the list as it was.
                        fragment.ticketAdapter.items.remove(index);
                        fragment.ticketAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_user) {
            drawerLayout.closeDrawers();
            // The about screen gets the staff name and the cleaned account domain, and is started
            // with request code 1006 so a logout result can be handled.
            String staffName = this.syncManager.staffInfo.staff.getString("name");
            String accountName = cleanDomain(SessionStore.getLoginInfo(this).getWebId());

            Intent intent = new Intent(this, ShowAboutSectionActivity.class);
            intent.putExtra("staff_name", staffName);
            intent.putExtra("account_name", accountName);
            LandingActivity.this.startActivityForResult(intent, 1006);
        } else if (v.getId() == R.id.layout_watching) {
            drawerLayout.closeDrawers();
            // Index -1 clears the highlight in group zero, since My Pending is not one of the
            // status entries.
            categoryAdapter.selectedChildOfGroupZero = -1;
            categoryAdapter.notifyDataSetChanged();
            showingMyPending = true;
            openPendingFragment();
        } else if (v.getId() == R.id.menu_newticket) {
            drawerLayout.closeDrawers();
            startActivityForResult(new Intent(this, CreateMessageActivity.class), 1003);
        } else if (v.getId() == R.id.menu_dashboard) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, DashboardActivity.class));
        } else if (v.getId() == R.id.menu_help) {
            drawerLayout.closeDrawers();
            ApplicationCache.getInstance(this);
            // The help screen is started by an implicit action string, not by class.
            startActivity(new Intent("com.melnerix.helpstack.ShowHelp"));
        }


    }

    public void updateUnrespondedCount() {
        // The header may not exist yet when a broadcast arrives, so a null view is skipped.
        if (pendingCountView == null) return;
        int count = SessionStore.getPendingTicketCount(this);
        // A negative stored count hides the view; zero or more is shown, so 0 displays as "0".
        if (count < 0) {
            pendingCountView.setVisibility(View.GONE);
        } else {
            pendingCountView.setVisibility(View.VISIBLE);
            pendingCountView.setText("" + count);
        }
    }

    public void syncCompleted() {
    }

    /**
     * Updates notification count from local cache
     */
    public final void updateNotifBadge() {
        // Menu creation can come after onResume or a broadcast, so the badge is left alone until
        // both views exist.
        if (notifCountView == null || notifMenuItem == null) return;
        if (showingMyPending) {
            notifMenuItem.setVisible(false);
            return;
        }
        // The count is the number of rows in the cached notifications cursor, which is closed
        // right after counting.
        Cursor cursor = SyncManager.getInstance(this).getNotifications();
        int count = 0;
        if (cursor == null) {
            count = 0;
        } else {
            count = cursor.getCount();
            cursor.close();
        }
        // With no notifications the text becomes "~" and the item is hidden; three notifications
        // show "3" and the item stays visible.
        notifCountView.setText(count == 0 ? "~" : count + "");
        if (count > 0) {
            notifMenuItem.setVisible(true);
        } else {
            notifMenuItem.setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, since broadcasts sent while paused may still
        // change the cached values.
        updateUnrespondedCount();
        updateNotifBadge();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //This is to handle single top activity is on top case of notification arriving
        Log.e(TAG, "Received new intent");
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        // A single notification tap loads its ticket by the "ticket_id" extra; a
        // multiple-notification tap opens the notification list with request code 1000.
        if (intent.getAction() != null && intent.getAction().equals("com.melnerix.dranorex.NOTIFICATION_CLICKED")) {
            //Only single notification
            String ticketId = intent.getExtras().getString("ticket_id");
            Log.e(TAG, "Ticket to open is " + ticketId);
            new LoadTicketTask(this).execute(ticketId);
        } else if (intent.getAction() != null && intent.getAction().equals("com.melnerix.dranorex.NOTIFICATION_MULTIPLE_CLICKED")) {
            LandingActivity.this.startActivityForResult(new Intent(LandingActivity.this, NotificationActivity.class), 1000);
        } else {
            // Other intents only check for a "switchAccount" extra; with it a logout dialog naming
            // the current web_id is shown.
            if (intent.getExtras() != null && intent.getExtras().containsKey("switchAccount")) {
                //Show switch account dialog
                JsonRecord loginInfo = SessionStore.getLoginInfo(this);

                AlertDialog.Builder builder = ActivityUtils.createDialogBuilder(this, "Logout", new StringBuilder("You are logged in to ").append(loginInfo.getString("web_id")).append(". Are you sure you want to logout?").toString());
                builder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Yes, wants to switch account. Do the clean up
                        SyncManager.getInstance(LandingActivity.this).logout();
                        ActivityUtils.openLoginScreen(LandingActivity.this);
                        finish();
                    }
                });

                builder.setNegativeButton(getString(R.string.str_no), null);
                builder.create().show();

            }
            // Returning here means only the two notification actions reach the cancel below.
            return;
        }
        //Cancel the notification if exists
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes the notification with id 1 once its click has been handled.
        notificationManager.cancel(1);
    }

    public class LoadTicketTask extends JsonLoadTask {
        public ProgressDialog progressDialog;

        public LoadTicketTask(Context context) {
            super(context);
            // The dialog is made in the constructor so onPreExecute can show it and onPostExecute
            // dismiss it on the UI thread.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fetching ticket");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task with interruption, so a slow fetch
                    // can be abandoned.
                    LoadTicketTask.this.cancel(true);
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
            // On success the ticket is stored on the shared SyncManager before ActivityUtils.openTicketDetail runs. Network
            // and timeout errors get the shared error dialog, and anything else is reported as not
            // found or deleted.
            super.onPostExecute(ticket);
            progressDialog.dismiss();
            if (error == LoadResult.SUCCESS) {
                //Update the ticket
                getSyncManager(LandingActivity.this).updatedTicket = ticket;

                // The detail screen takes the landing action bar's current title, so the action
                // bar must be present when the fetch finishes.
                ActivityUtils.openTicketDetail(LandingActivity.this, LandingActivity.this.getSupportActionBar().getTitle().toString());

            } else if (error == LoadResult.NO_NETWORK_CONNECTION || error == LoadResult.TIMEOUT_ERROR) {
                AppUtils.showErrorDialog((Activity) context, error);

            } else {
                // Ticket not found or deleted
                ActivityUtils.createDialogBuilder(context, LandingActivity.this.getString(R.string.str_ticket_not_found), LandingActivity.this.getString(R.string.ticket_not_found_deleted)).setPositiveButton(context.getString(R.string.str_ok), null).show();
            }
        }
    }


}

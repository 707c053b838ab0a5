/*
 * Lists canned actions for one category, lets the user narrow them by name, and returns the chosen
 * action to the caller. onCreate reads the category, then LoadTask fetches the list over HTTP and
 * writes the raw response to the canned-actions cache file. On success, displayActions keeps only
 * actions in the category, sorts them by name and fills both adapter lists. A search submit
 * rebuilds the filtered list. Tapping a row finishes with RESULT_OK and the action under
 * canned_action, while a row's info view opens ShowCannedActionDetailActivity.
 */
package com.melnerix.happyfoxview.newupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.api.Account;
import app.api.HttpRequester;
import app.support.model.Ticket;
import app.common.text.util.StringUtils;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.BaseListAdapter;
import app.dranorex.sync.NetworkTask;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.ticket.update.LoadCannedActionsTask;

import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.json.JSONException;

public class ShowCannedActionActivity extends BaseActivity {
    public PullToRefreshListView listView;
    /**
     * Holds the single load in flight, or null. loadActions cancels any previous task before
     * storing a new one, so only one fetch updates the list.
     */
    public LoadTask loadTask;
    public CannedActionAdapter adapter;
    public View emptyView;
    public MenuItem searchMenuItem;
    /**
     * Category id read in onCreate. displayActions keeps only the actions whose categories contain
     * it.
     */
    public int category;
    public SearchView searchView;

    /**
     * Replaces the whole list. It filters to the current category, sorts by name ignoring case,
     * copies the result into both items and filteredItems, and clears the filter. For example,
     * actions "b", "A" and "c", with only the first two in the category, show as "A", "b".
     */
    public void displayActions(Ticket[] actions) {
        
        ArrayList<Ticket> filteredActions = new ArrayList<Ticket>();
        for (int i=0; i < actions.length; i++) {
            if (actions[i].categories.contains(category)) {
                filteredActions.add(actions[i]);
            }
        }
        actions = filteredActions.toArray(new Ticket[0]);
        
        adapter.items.clear();
        adapter.filteredItems.clear();
        // Sorting happens after filtering, so only the actions that will be shown are ordered.
        Arrays.sort(actions, adapter.comparator);
        for(int i = 0; i < actions.length; i++) {
            adapter.items.add(actions[i]);
            adapter.filteredItems.add(actions[i]);
        }
        // Clearing the filter makes getView bold nothing and matches filteredItems, which now
        // holds every item.
        adapter.filter = "";
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, because
        // Android rejects feature requests once content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        this.updateProgressIndicator();
        setContentView(R.layout.activity_show_cannedaction);

        listView = findViewById(R.id.cannedActionListView);
        emptyView = findViewById(R.id.cannedActionEmptyView);
        listView.setEmptyView(emptyView);
        adapter = new CannedActionAdapter(this);
        listView.setAdapter(adapter);
        
        // Saved state is preferred. onSaveInstanceState copies the intent extras into it, so
        // category survives recreation. Bundle.getInt returns 0 when the key is absent, so the
        // starting intent should carry category.
        Bundle args = savedInstanceState != null
                ? savedInstanceState
                : getIntent().getExtras();
        category = args.getInt("category");

        // The adapter reports plain row taps through onItemLongPressed. The chosen action is
        // returned under canned_action with RESULT_OK and the screen closes.
        adapter.listener = new BaseListAdapter.ItemListener() {

            @Override
            public void onItemSelected(
                    int itemIndex, Object dataItem,
                    boolean isSelected) {
                // Nothing to do.
            }

            @Override
            public void onItemLongPressed(
                    int itemIndex, Object dataItem) {
                Ticket action = (Ticket)dataItem;
                Intent result = new Intent();
                result.putExtra("canned_action", action);
                setResult(
                        Activity.RESULT_OK, result);
                finish();
            }

            @Override
            public void onItemBound(
                    View itemView, int itemIndex,
                    Object dataItem) {
                // Nothing to do.
            }
            
        };

        // A pull to refresh always refetches in the pull-spinner style, with fromLocalFile false.
        listView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadActions(false);
                    }
                    
                });
        // When a cached canned-actions file exists, LoadCannedActionsTask also runs and the fetch
        // uses the window progress indicator. Otherwise the fetch shows the pull-to-refresh
        // spinner. The HTTP fetch runs in both cases.
        if (SyncManager.getInstance(this).getCacheFile("canned-actions").exists()) {
            new LoadCannedActionsTask(this).execute();
            loadActions(true);
        } else {
            loadActions(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the show_kbarticle menu, which must hold a search item whose action view is a
        // SearchView, or the cast below fails.
        getMenuInflater().inflate(R.menu.show_kbarticle, menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search Action");
        // The search is expanded at once so the query field shows on open. Collapsing it later
        // finishes the activity.
        searchMenuItem.expandActionView();
        searchView.setQuery("", false);
        searchView.clearFocus();
        
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Nothing to do.
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Typing alone does not filter the list; only a submit does.
            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Trims and lowercases the query, then rebuilds filteredItems from items, keeping
                // names that contain it regardless of case. An empty query restores every item.
                // For example, "  Refund " becomes "refund" and matches "Issue refund".
                String filter = query.trim().toLowerCase();
                adapter.filteredItems.clear();
                for(Ticket action : adapter.items) {
                    if ((filter.length() == 0) ||
                                action.getString("name").toLowerCase().contains(filter)) {
                        adapter.filteredItems.add(action);
                    }
                }
                // Stores the normalized term so getView can bold the matching part of each name.
                adapter.filter = filter;
                adapter.notifyDataSetChanged();
                return true;
            }

        });
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning false blocks any later expansion. The first expandActionView call ran
                // before this listener was set, so it still took effect.
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search ends the screen without setResult, so the caller receives no
                // canned_action.
                ShowCannedActionActivity.this.finish();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home finishes the activity, but control still reaches super.onOptionsItemSelected
            // below for every item.
            ShowCannedActionActivity.this.finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar
                .setLogo(R.drawable.ic_message);
        actionBar.setIcon(
                        R.drawable.ic_message);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Search Action");
    }

    /**
     * Cancels an unfinished task with interrupt allowed, then always clears the reference. A
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale fetch does not
     * repaint the list or show an error after destroy.
     */
    public void cancelLoadTask() {
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }
    
    /**
     * Cancels the current load before starting a new one, so a refresh during a fetch replaces it.
     */
    public void loadActions(boolean fromLocalFile) {
        this.cancelLoadTask();
        loadTask = new LoadTask(this, fromLocalFile);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the intent extras, including category, so that onCreate can read them back from
        // saved state.
        outState.putAll(getIntent().getExtras());
    }

    /**
     * Network load of the canned-action list. request returns the parsed array and sets error, and
     * onPostExecute reads both to choose between the list and an error dialog.
     */
    public class LoadTask
    extends NetworkTask {
        
        /**
         * True when the cached list is read from the local file as well. In this class it only
         * picks which progress indicator is shown.
         */
        public boolean fromLocalFile;

        public LoadTask(Context context,
                boolean fromLocalFile) {
            super(context);
            this.fromLocalFile = fromLocalFile;
        }

        @Override
        public Object request(Object[] params)
                throws JSONException {
            Account loginInfo = SessionStore
                    .getLoginInfo(this.context);
            String url = StringUtils.buildUrl(loginInfo,
                    new StringBuilder(), "api/1.1/json/",
                    "canned_actions/");
            Properties headers = new Properties();
            String result = HttpRequester.get(url, headers,
                    loginInfo.getCredentials());
            // Parsing runs before caching, so if it throws, the response is not written to the
            // cache file.
            Ticket[] actions = ActivityUtils.parseCannedActions(result);
            SyncManager syncManager = SyncManager
                    .getInstance(context);
            // Caches the raw JSON text, not the parsed array, under canned-actions, the same file
            // onCreate checks for.
            syncManager.writeFile(
                    syncManager.getCacheFile(
                            "canned-actions"),
                    result);
            // error becomes SUCCESS only when the fetch, parse and cache write all complete
            // without throwing.
            error = LoadResult.SUCCESS;
            return actions;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the progress style that matches fromLocalFile. onPostExecute must clear the
            // same one, which it does by checking the same flag.
            if (this.fromLocalFile) {
                updateProgressIndicator();
            } else {
                listView.setRefreshing(true);
            }
            // Hidden during the load so that "no actions" does not show while the list is still
            // empty.
            emptyView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPostExecute(Object result) {
            Ticket[] actions = (Ticket[])result;
            super.onPostExecute(actions);
            if (this.fromLocalFile) {
                updateProgressIndicator();
            } else {
                listView.onRefreshComplete();
            }
            emptyView.setVisibility(View.VISIBLE);
            if (error == LoadResult.SUCCESS) {
                displayActions(actions);
            } else {
                // On failure the adapter is not touched, so the previous list stays on screen
                // under the error dialog.
                AppUtils.showErrorDialog(
                        ShowCannedActionActivity.this, error);
            }
        }
    }
     
    /**
     * Adapter over two lists. items holds the sorted category list, and filteredItems holds the
     * subset matching filter. getItem, getCount and getView all read filteredItems, so positions
     * refer to the filtered list.
     */
    public class CannedActionAdapter
    extends BaseListAdapter {

        public ArrayList<Ticket> items =
                new ArrayList<Ticket>();
        public ArrayList<Ticket> filteredItems =
            new ArrayList<Ticket>();
        /**
         * Trimmed, lowercased search term, or empty when there is none. getView bolds its first
         * match in each name.
         */
        public String filter;
        
        /**
         * Orders by name, ignoring case. Arrays.sort on objects is stable, so names that are equal
         * ignoring case keep their input order.
         */
        public Comparator<Ticket> comparator =
                new Comparator<Ticket>() {

            @Override
            public int compare(Ticket lhs,
                    Ticket rhs) {
                return lhs.getString("name")
                        .compareToIgnoreCase(
                                rhs.getString("name"));
            }
            
        };
        
        public CannedActionAdapter(Context context) {
            super(context);
            filter = "";
        }

        @Override
        public Object getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }
        
        /**
         * Cached in the row tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView nameView;
            public View infoView;
        }
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null)
            {
                holder = new ViewHolder();
                Log.d("TAG FOR ADAPTER", "" + position);
                convertView = inflater.inflate(
                        R.layout.item_canned_action, null);
                holder.nameView = convertView.findViewById(
                        R.id.cannedActionItemName);
                holder.infoView = convertView.findViewById(
                        R.id.cannedActionItemInfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Text, span and both click listeners are set again on every call, because a recycled
            // row still holds the previous action's listeners.
            final Ticket action = filteredItems.get(position);
            SpannableString spanString = new SpannableString(action.getString("name"));
            // Only the first match is bolded. For example, with filter "ref" and name "Refund
            // ref", the lowercase indexOf returns 0, so characters 0 to 3 ("Ref") become bold.
            if (filter != null && filter.length() > 0) {
                if (action.getString("name").toLowerCase().contains(filter)) {
                    int startIndex = action.getString("name").toLowerCase().indexOf(filter);
                    spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, startIndex+filter.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            
            // A plain tap on the row is routed to onItemLongPressed, which returns the action to
            // the caller and closes the screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onItemLongPressed(position, action);
                    
                }
            });
            holder.nameView.setText(spanString, TextView.BufferType.SPANNABLE);
            // Tapping the info view only opens the detail screen for this action; it does not
            // choose it.
            holder.infoView.setOnClickListener(
                    new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    ShowCannedActionActivity.this, ShowCannedActionDetailActivity.class);
                            intent.putExtra("canned_action", action);
                            startActivity(intent);
                        }
                    });
            return convertView;
        }
        
    }
}

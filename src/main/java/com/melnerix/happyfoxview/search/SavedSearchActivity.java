/*
 * Shows the account's saved ticket searches in a pull-to-refresh list and, when one is tapped,
 * opens search results for it and returns its name and query to the caller. onCreate starts a
 * SavedSearchTask that fetches saved_search/ from the API, caches the raw response in the
 * "saved_search" file and passes the parsed array to showSearches, which turns each entry into a
 * Properties row for the adapter. fireCellClicked splits the stored query string into category,
 * status and q parameters before opening the results.
 */
package com.melnerix.happyfoxview.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.common.text.util.StringUtils;
import app.util.ActivityUtils;
import app.api.HttpRequester;
import app.api.Account;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.login.SessionStore;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.NetworkTask;
import app.dranorex.sync.SortableAdapter;
import app.dranorex.sync.SyncManager;
import app.tickets.EmptyStateView;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedSearchActivity extends BaseActivity {

    public PullToRefreshListView listView;
    public SavedSearchAdapter adapter;

    public EmptyStateView emptyStateView;

    public SavedSearchTask searchTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        updateProgressIndicator();
        setContentView(R.layout.activity_saved_search);

        listView = findViewById(R.id.default_listView);

        // The empty-state view shows its loading state until the first response fills the list or
        // reports a failure.
        emptyStateView = new EmptyStateView(this);
        emptyStateView.bindView(findViewById(R.id.emptyView));
        emptyStateView.showLoading();
        listView.setEmptyView(emptyStateView.view);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // On a manual pull, the retry text and its click handler are removed before
                // reloading.
                emptyStateView.emptyText.setVisibility(View.GONE);
                emptyStateView.emptyText.setOnClickListener(null);
                loadSearches(false);
            }
        });

        adapter = new SavedSearchAdapter(this);
        listView.setAdapter(adapter);

        // fireCellClicked acts only when the adapter has a listener, so assigning this empty one
        // is what makes row taps work.
        adapter.listener = new SortableAdapter.Listener() {
        };

        File savedSearchCache = SyncManager.getInstance(this).getCacheFile(
                "saved_search");
        // An existing cache file means the load runs with initialLoad true and the window progress
        // indicator. Otherwise the list's refreshing spinner is shown.
        if (savedSearchCache.exists()) {
            new app.search.SavedSearchTask(this).execute();
            loadSearches(true);
        } else {
            loadSearches(false);
        }
    }

    /**
     * An unfinished earlier task is cancelled and replaced, so only the newest load is tracked.
     * initialLoad selects the progress indicator.
     */
    public final void loadSearches(boolean initialLoad) {
        if (searchTask != null
                && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SavedSearchTask(this, initialLoad);
        searchTask.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through home returns RESULT_CANCELED with no data.
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Saved Search");
    }

    public class SavedSearchTask extends NetworkTask<Void, Void, JSONArray> {
        public boolean initialLoad;
        public SavedSearchTask(Context context, boolean initialLoad) {
            super(context);
            this.initialLoad = initialLoad;

        }

        @Override
        public JSONArray request(Void... params) throws JSONException {
            Account info = SessionStore.getLoginInfo(context);
            String url = StringUtils.buildUrl(info, new StringBuilder(), "api/1.1/json/", "saved_search/");

            String response = HttpRequester.get(url,
                    new Properties(), info.getCredentials());

            JSONArray list = new JSONArray(response);
            SyncManager manager = SyncManager.getInstance(context);

            manager.writeFile(manager.getCacheFile("saved_search"), response);

            error = LoadResult.SUCCESS;

            return list;
        }

        @Override
        public void onPostExecute(JSONArray list) {
            super.onPostExecute(list);
            // A successful load fills the list. Any other result switches the empty view to its
            // retry state.
            if (error == LoadResult.SUCCESS) {
                showSearches(list);
            } else {
                emptyStateView.showRetry();
            }
            if (initialLoad) {
                updateProgressIndicator();
            } else {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (initialLoad) {
                updateProgressIndicator();
            } else {
                listView.setRefreshing(true);
            }
        }
    }

    /**
     * Returns null when the parameter is absent, or when getQueryParameter throws
     * UnsupportedOperationException, which it does for non-hierarchical URIs.
     */
    public static String getQueryParam(SavedSearchActivity savedSearchActivity,Uri uri,String param)
    {
        String value = null;
        try
        {
             value = uri.getQueryParameter(param);
        }
        catch (UnsupportedOperationException e)
        {
            return value;
        }

        return value;
    }

    public class SavedSearchAdapter extends SortableAdapter
    {
        public SavedSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SavedSearchViewHolder holder;
            final Properties item;

            if (view == null) {
                view = inflater.inflate(R.layout.listitem_saved_search, null);
                holder = new SavedSearchViewHolder();

                holder.nameView = view.findViewById(R.id.textView1);

                view.setTag(holder);
            }
            else
            {
                holder =(SavedSearchViewHolder) view.getTag();
            }
            // Each item is a Properties object built by showSearches, holding name, query and id.
            item = (Properties) getItem(position);
            holder.nameView.setText(item.getProperty("name"));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireCellClicked(item);

                }
            });

            return  view;
        }


        public class SavedSearchViewHolder {

            public TextView nameView;
        }

    }

    /**
     * The stored query is appended to a fixed host so that Uri.parse yields a hierarchical URI
     * whose parameters can be read. Example: "q=printer&status=open" gives q "printer" and status
     * "open", and the missing category becomes "_all".
     */
    protected void fireCellClicked(Properties selectedItem) {
        if (adapter.listener != null) {
            Uri uri = Uri.parse("https://helpdesk.example/?"
                    + selectedItem.getProperty("query"));
            String category  = getQueryParam(SavedSearchActivity.this,uri,"category");
            String status  = getQueryParam(SavedSearchActivity.this,uri,"status");
            String query  = getQueryParam(SavedSearchActivity.this,uri,"q");
            if (status == null) {
                status = "_all";
            }
            if (category == null) {
                category = "_all";
            }
            ActivityUtils.openSearchResults(this, query,
                    category,
                    status);


            // After opening the results, the search's name and raw query are returned to the
            // caller with RESULT_OK and the screen closes.
            Intent intent = new Intent();
            intent.putExtra("name", selectedItem.getProperty("name"));
            intent.putExtra("query", selectedItem.getProperty("query"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The adapter is always cleared first. A null or empty array shows a message instead of rows.
     * An entry missing name, query or id throws JSONException and is skipped, while the remaining
     * entries are still added.
     */
    public void showSearches(JSONArray searches) {
        adapter.clear();
        if (searches == null || searches.length() == 0) {
            emptyStateView.showMessage("No saved search found");
        } else {
            for (int i = 0, len = searches.length(); i < len; i++) {
                try {
                    JSONObject item = searches.getJSONObject(i);
                    Properties entry = new Properties();
                    entry.setProperty("name", item.getString("name"));
                    entry.setProperty("query", item.getString("query"));
                    entry.setProperty("id", item.getString("id"));

                    adapter.add(entry);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

}

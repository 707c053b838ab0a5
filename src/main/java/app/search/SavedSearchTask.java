/*
 * Loads the saved searches off the main thread and hands them to the SavedSearchActivity that
 * created the task. doInBackground gets the SyncManager for that activity, reads the
 * "saved_search" cache file and parses it as a JSONArray. onPostExecute then passes the array to
 * showSearches on the main thread.
 */
package app.search;

import android.os.AsyncTask;

import app.dranorex.sync.SyncManager;

import com.melnerix.happyfoxview.search.SavedSearchActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SavedSearchTask extends AsyncTask {
    public final SavedSearchActivity searchActivity;

    public SavedSearchTask(SavedSearchActivity savedSearchActivity) {
        this.searchActivity = savedSearchActivity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        JSONArray searches = null;
        try {
            SyncManager syncManager = SyncManager.getInstance(this.searchActivity);
            searches = new JSONArray(syncManager.readFile(syncManager.getCacheFile("saved_search")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searches;
    }

    @Override
    public void onPostExecute(Object result) {
        JSONArray searches = (JSONArray) result;
        super.onPostExecute(searches);
        // A null result, from a parse failure, leaves the activity's list untouched.
        if (searches != null) {
            this.searchActivity.showSearches(searches);
        }
    }
}

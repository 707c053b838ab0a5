package app.search;

import android.os.AsyncTask;

import app.dranorex.sync.SyncManager;

import com.melnerix.happyfoxview.search.SavedSearchActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the cached "saved_search" JSON array off the main thread and hands it to the activity.
 */
public class SavedSearchTask extends AsyncTask {
    public final SavedSearchActivity searchActivity;

    public SavedSearchTask(SavedSearchActivity savedSearchActivity) {
        this.searchActivity = savedSearchActivity;
    }

    @Override
    public Object doInBackground(Object[] strArr) {
        JSONArray jSONArray = null;
        try {
            SyncManager syncManager = SyncManager.getInstance(this.searchActivity);
            // Malformed JSON leaves the result null, so showSearches is never called for that run.
            jSONArray = new JSONArray(syncManager.readFile(syncManager.getCacheFile("saved_search")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONArray;
    }

    @Override
    public void onPostExecute(Object obj) {
        JSONArray jSONArray = (JSONArray) obj;
        super.onPostExecute(jSONArray);
        if (jSONArray != null) {
            this.searchActivity.showSearches(jSONArray);
        }
    }
}

/*
 * Loads the canned actions from the sync manager's cache in the background and passes them to the
 * canned-action list screen, showing the list's refresh indicator meanwhile. A JSON parse failure
 * is only logged and gives null. In that case nothing is displayed, but the refresh indicator is
 * still stopped.
 */
package app.ticket.update;

import android.os.AsyncTask;

import app.dranorex.sync.SyncManager;
import app.support.model.Ticket;
import app.util.ActivityUtils;

import com.melnerix.happyfoxview.newupdate.ShowCannedActionActivity;

import org.json.JSONException;

public class LoadCannedActionsTask extends AsyncTask<String, Void, Ticket[]> {
	public final ShowCannedActionActivity activity;
	
	@Override
    public void onPreExecute() {
		if(activity.listView != null)
			activity.listView.setRefreshing(true);
    }
	
	@Override
	public Ticket[] doInBackground(String... params) {
		Ticket[] cannedActs = null;

		try {
			SyncManager sm = SyncManager.getInstance(activity);
			// Reads only the local cache file named canned-actions.
			String rawList = sm.readFile(sm.getCacheFile("canned-actions"));
			cannedActs = ActivityUtils.parseCannedActions(rawList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cannedActs;
	}
	
	@Override
    public void onPostExecute(Ticket[] result) {
		super.onPostExecute(result);

		if(result != null)
			activity.displayActions(result);
		if(activity.listView != null)
			activity.listView.onRefreshComplete();
    }
	
	public LoadCannedActionsTask(ShowCannedActionActivity activity) {
		this.activity = activity;
	}
}

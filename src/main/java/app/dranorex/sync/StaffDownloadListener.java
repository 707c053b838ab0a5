/*
 * Keeps the downloaded staff JSON text on the shared SyncManager, flags it done and calls
 * completeSync.
 */
package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class StaffDownloadListener
implements Response.Listener<JSONArray> {

public final SyncManager syncManager;
   
   public StaffDownloadListener(SyncManager syncManager) {
      this.syncManager = syncManager;
   }

   @Override
   public void onResponse(JSONArray response) {
      syncManager.staffJson[0] = response.toString();
      syncManager.staffDownloaded = true;
      Log.d("f", "Staff downloaded");
      
      // Saves only once both custom field flags are also set.
      SyncManager.completeSync(syncManager);
   }
}

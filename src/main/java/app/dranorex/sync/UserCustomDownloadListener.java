/*
 * Keeps the downloaded user custom field JSON text on the shared SyncManager, flags it done and
 * calls completeSync.
 */
package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class UserCustomDownloadListener
implements Response.Listener<JSONArray> {

   public final SyncManager syncManager;
   
   public UserCustomDownloadListener(SyncManager syncManager) {
      this.syncManager = syncManager;
   }

   @Override
   public void onResponse(JSONArray response) {
      syncManager.userCustomJson[0] = response.toString();
      syncManager.userCustomDownloaded = true;
      Log.d("f", "User Custom Field downloaded");
      
      // Saves only when the staff and ticket custom flags are set too.
      SyncManager.completeSync(syncManager);
   }
}

/*
 * Keeps the downloaded ticket custom field JSON text on the shared SyncManager, flags it done and
 * calls completeSync.
 */
package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class TicketCustomDownloadListener
implements Response.Listener<JSONArray> {

 public final SyncManager syncManager;
   
   public TicketCustomDownloadListener(SyncManager syncManager) {
      this.syncManager = syncManager;
   }

   @Override
   public void onResponse(JSONArray response) {
      // Written before completeSync runs, so a save triggered here includes this response.
      syncManager.ticketCustomJson[0] = response.toString();
      syncManager.ticketCustomDownloaded = true;
      Log.d("f", "Ticket Custom Field downloaded");
      
      SyncManager.completeSync(syncManager);
   }
}

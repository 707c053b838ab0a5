package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class TicketCustomDownloadListener
implements Response.Listener<JSONArray> {

 public final SyncManager sharedDataSrc;
   
   public TicketCustomDownloadListener(SyncManager sharedDataSrc) {
      this.sharedDataSrc = sharedDataSrc;
   }

   @Override
   public void onResponse(JSONArray response) {
      String jsonString = response.toString();
      // The JSON is stored before the flag is set, so completeSync finds it once the flag is true.
      sharedDataSrc.ticketCustomJson[0] = jsonString;
      sharedDataSrc.ticketCustomDownloaded = true;
      Log.d("f", "Ticket Custom Field downloaded");
      
      SyncManager.completeSync(sharedDataSrc);
   }
}

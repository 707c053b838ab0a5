package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class StaffDownloadListener
implements Response.Listener<JSONArray> {

public final SyncManager sharedDataSrc;
   
   public StaffDownloadListener(SyncManager sharedDataSrc) {
      this.sharedDataSrc = sharedDataSrc;
   }

   @Override
   public void onResponse(JSONArray response) {
      String jsonString = response.toString();
      // The JSON is stored before the flag is set, so completeSync finds it once the flag is true.
      sharedDataSrc.staffJson[0] = jsonString;
      sharedDataSrc.staffDownloaded = true;
      Log.d("f", "Staff downloaded");
      
      SyncManager.completeSync(sharedDataSrc);
   }
}

package app.dranorex.sync;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

public class UserCustomDownloadListener
implements Response.Listener<JSONArray> {

   public final SyncManager sharedDataSrc;
   
   public UserCustomDownloadListener(SyncManager sharedDataSrc) {
      this.sharedDataSrc = sharedDataSrc;
   }

   @Override
   public void onResponse(JSONArray response) {
      String jsonString = response.toString();
      // The JSON is stored before the flag is set, so completeSync finds it once the flag is true.
      sharedDataSrc.userCustomJson[0] = jsonString;
      sharedDataSrc.userCustomDownloaded = true;
      Log.d("f", "User Custom Field downloaded");
      
      SyncManager.completeSync(sharedDataSrc);
   }
}

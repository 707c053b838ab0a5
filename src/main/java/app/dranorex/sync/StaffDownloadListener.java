package app.dranorex.sync;

import android.util.Log;

import org.json.JSONArray;

public class StaffDownloadListener
implements c.a.b.n.b_2<JSONArray> {

public final SyncManager sharedDataSrc;
   
   public StaffDownloadListener(SyncManager sharedDataSrc) {
      this.sharedDataSrc = sharedDataSrc;
   }

   @Override
   public void a(JSONArray response) {
      String jsonString = response.toString();
      // The JSON is stored before the flag is set, so completeSync finds it once the flag is true.
      sharedDataSrc.staffJson[0] = jsonString;
      sharedDataSrc.staffDownloaded = true;
      Log.d("f", "Staff downloaded");
      
      SyncManager.completeSync(sharedDataSrc);
   }
}

/*
 * Logs a failed staff request; staffDownloaded stays false, which keeps completeSync from saving.
 */
package app.dranorex.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StaffErrorListener
implements Response.ErrorListener {
   public StaffErrorListener(SyncManager syncManager) {
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}

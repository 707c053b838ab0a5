/*
 * Logs a failed user custom field request; userCustomDownloaded stays false, which keeps
 * completeSync from saving.
 */
package app.dranorex.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserCustomErrorListener
implements Response.ErrorListener {
   public UserCustomErrorListener(SyncManager syncManager) {
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}

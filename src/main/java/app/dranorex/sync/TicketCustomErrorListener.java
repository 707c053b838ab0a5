/*
 * Logs a failed ticket custom field request; ticketCustomDownloaded stays false, which keeps
 * completeSync from saving.
 */
package app.dranorex.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TicketCustomErrorListener
implements Response.ErrorListener {
   public TicketCustomErrorListener(SyncManager syncManager) {
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}

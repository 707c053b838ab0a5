package app.dranorex.sync;

public class TicketCustomErrorListener
implements c.a.b.n.a_2 {
   public TicketCustomErrorListener(SyncManager sharedDataSrc) {
   }

   @Override
   public void a(c.a.b.r error) {
      // Only logs; ticketCustomDownloaded stays false, so completeSync never saves.
      error.printStackTrace();
   }
}

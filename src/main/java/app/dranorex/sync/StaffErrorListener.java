package app.dranorex.sync;

public class StaffErrorListener
implements c.a.b.n.a_2 {
   public StaffErrorListener(SyncManager sharedDataSrc) {
   }

   @Override
   public void a(c.a.b.r error) {
      // Only logs; staffDownloaded stays false, so completeSync never saves.
      error.printStackTrace();
   }
}

package app.dranorex.sync;

public class UserCustomErrorListener
implements c.a.b.n.a_2 {
   public UserCustomErrorListener(SyncManager sharedDataSrc) {
   }

   @Override
   public void a(c.a.b.r error) {
      // Only logs; userCustomDownloaded stays false, so completeSync never saves.
      error.printStackTrace();
   }
}

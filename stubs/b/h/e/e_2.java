// Stand-in for JobIntentService under its shrunk name: the real androidx JobIntentService, with
// its work enqueuer (h) handing intents on to JobIntentService.enqueueWork.
package b.h.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public abstract class e_2 extends JobIntentService {
    public static final Object p = new Object();

    public static h b(Context context, ComponentName service, boolean hasJobId, int jobId) {
        return new h(context, service, jobId);
    }

    public static class h {
        public final Context context;
        public final ComponentName service;
        public int jobId;

        public h(Context context, ComponentName service, int jobId) {
            this.context = context;
            this.service = service;
            this.jobId = jobId;
        }

        public void b(int jobId) {
            this.jobId = jobId;
        }

        public void a(Intent work) {
            JobIntentService.enqueueWork(context, service, jobId, work);
        }
    }
}

// Stand-in for the multidex Application base class (shrunk name); the platform's Application does its work.
package b.q;

import android.app.Application;

public class b_2 extends Application {
}

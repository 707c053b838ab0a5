// Stand-in for FragmentActivity under its shrunk name: the real AppCompatActivity with its fragment manager as c0.
package b.l.d;

import androidx.appcompat.app.AppCompatActivity;

public class p extends AppCompatActivity {

    public c0 q() {
        return c0.of(getSupportFragmentManager());
    }

    /** supportInvalidateOptionsMenu */
    public void t() {
        supportInvalidateOptionsMenu();
    }
}

// Stand-in for AppCompatActivity under its shrunk name: the real AppCompatActivity, through b.l.d.p.
package b.b.k;

import b.l.d.p;

public class k extends p {

    public a_2 v() {
        return getSupportActionBar() == null ? null : new a_2(getSupportActionBar());
    }

    /** The deprecated setSupportProgress and setSupportProgressBarVisibility, which AppCompat keeps
     *  as no-ops (their argument went with the shrinking). */
    public void A() { }
    public void y() { }
}

// Stand-in for FragmentTransaction under its shrunk name: wraps a real androidx FragmentTransaction.
package b.l.d;

import androidx.fragment.app.FragmentTransaction;

public class m0 {
    public final FragmentTransaction transaction;

    public m0(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public void g(int containerViewId, m fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
    }

    public int c() {
        return transaction.commit();
    }
}

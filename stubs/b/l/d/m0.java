// Stand-in for FragmentTransaction under its shrunk name: wraps a real androidx FragmentTransaction.
// e is doAddOp (op 1 add, 2 replace); b adds an op (a_2) of hiding (4) or showing (5) a fragment.
package b.l.d;

import androidx.fragment.app.FragmentTransaction;

public class m0 {
    public final FragmentTransaction transaction;

    public m0(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** An op of the transaction: its command (a) and fragment (b). */
    public static class a_2 {
        public final int a;
        public final m b;

        public a_2(int cmd, m fragment) {
            this.a = cmd;
            this.b = fragment;
        }
    }

    public void g(int containerViewId, m fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
    }

    public void e(int containerViewId, m fragment, String tag, int opcmd) {
        switch (opcmd) {
            case 1: transaction.add(containerViewId, fragment, tag); break;
            case 2: transaction.replace(containerViewId, fragment, tag); break;
            default: throw new IllegalArgumentException("Unknown op " + opcmd);
        }
    }

    public void b(a_2 op) {
        switch (op.a) {
            case 4: transaction.hide(op.b); break;
            case 5: transaction.show(op.b); break;
            default: throw new IllegalArgumentException("Unknown op " + op.a);
        }
    }

    public int c() {
        return transaction.commit();
    }
}

// Stand-in for the back-stack record under its shrunk name: a transaction begun on the given manager (q).
package b.l.d;

public class a_2 extends m0 {
    public final c0 q;

    public a_2(c0 manager) {
        super(manager.manager.beginTransaction());
        q = manager;
    }
}

// Stand-in for the back-stack record under its shrunk name: a transaction begun on the given manager.
package b.l.d;

public class a_2 extends m0 {

    public a_2(c0 manager) {
        super(manager.manager.beginTransaction());
    }
}

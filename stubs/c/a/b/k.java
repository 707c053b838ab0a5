// Stand-in for Volley's ParseError under its shrunk name.
package c.a.b;

public class k extends r {

    public k(Throwable cause) {
        super(cause);
    }
}

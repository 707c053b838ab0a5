// Stand-in for the Crouton library's Style under its shrunk name: a background colour and how long
// the message shows; z is the alert style.
package d.a.a.a.a;

public class f_2 {
    public static final f_2 z = new f_2(0xffff4444, 3000);

    public final int backgroundColor;
    public final long durationMillis;

    public f_2(int backgroundColor, long durationMillis) {
        this.backgroundColor = backgroundColor;
        this.durationMillis = durationMillis;
    }
}

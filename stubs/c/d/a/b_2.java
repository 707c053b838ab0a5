// Stand-in for NineOldAndroids' AnimatorListenerAdapter under its shrunk name: a (onAnimationEnd) does nothing unless overridden.
package c.d.a;

public class b_2 {
    public void a(a_2 animation) {
    }
}

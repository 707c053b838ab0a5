// Stand-in for Google Play services' GoogleApiAvailabilityLight under its shrunk name: a is
// GOOGLE_PLAY_SERVICES_VERSION_CODE, the Play services version the app was built against.
package c.b.a.b.e;

public class f_2 {
    public static final int a = 12451000;
}

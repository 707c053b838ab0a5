// Stand-in for Google Play services' GooglePlayServicesUtil under its shrunk name: f is
// isUserRecoverableError, true for the codes the user can fix (service missing, update required,
// disabled, invalid).
package c.b.a.b.e;

public class i {

    public static boolean f(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}

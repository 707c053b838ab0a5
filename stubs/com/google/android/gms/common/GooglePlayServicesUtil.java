// Stand-in for Google Play services' GooglePlayServicesUtil: isUserRecoverableError is true for the
// codes the user can fix (service missing, update required, disabled, invalid).
package com.google.android.gms.common;

public class GooglePlayServicesUtil {

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}

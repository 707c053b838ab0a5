package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import c.b.a.b.e.n.m;

/**
 * Navigation and dialog helpers of the screens.
 */
public class ActivityUtils {

    public static void openLoginScreen(Context context) {
        m.V0(context);
    }

    /** Opens the main screen, the ticket list, as a new task. */
    public static void openMainScreen(Context context) {
        Intent intent = new Intent().setClassName(context, "com.melnerix.happyfoxview.landing.LandingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void setUserInfo(String webId, String name, String email) {
        m.O0(webId, name, email);
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message, String ok) {
        return m.R0(context, title, message, ok);
    }
}

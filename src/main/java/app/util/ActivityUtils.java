package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.json.JSONException;

import app.support.model.Article;
import app.support.model.Ticket;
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
        m.U0(context);
    }

    public static void setUserInfo(String webId, String name, String email) {
        m.O0(webId, name, email);
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message, String ok) {
        return m.R0(context, title, message, ok);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) throws FileNotFoundException {
        return m.Q(context, uri);
    }

    public static Ticket[] parseCannedActions(String json) throws JSONException {
        return m.v0(json);
    }

    public static Article[] parseArticles(String json) throws JSONException {
        return m.x0(json);
    }

    /** A name without the spaces around it. */
    public static String trimWhitespace(String text) {
        return text.trim();
    }

    /** Formats a date with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd" for the server. */
    public static String formatDate(String pattern, java.util.Date date) {
        return m.c0(pattern, date);
    }

    /** A date as the screens show it, e.g. "06 May 2024". */
    public static String formatDisplayDate(java.util.Date date) {
        return m.L(date);
    }

    /** Parses a server date, "yyyy-MM-dd"; null when it does not parse. */
    public static java.util.Date parseDate(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}

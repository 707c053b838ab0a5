package c.b.a.b.e.n;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

import app.api.Account;
import app.api.HttpRequester;
import app.api.TicketSortOrder;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketForm;

import com.melnerix.happyfoxview.login.LoginActivity;

/**
 * The app's shared helpers: ticket requests, JSON parsing, dialogs, logging and navigation.
 */
public class m {

    /** The network that the last network task ran on. */
    public static NetworkInfo g_2;

    /** True for a debuggable build: it allows plain http sites and shows request errors. */
    public static boolean f0(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Logs a message for the crash reporter. */
    public static void r0(String message) {
        Log.w("m", message);
    }

    /** Logs a caught exception for the crash reporter. */
    public static void s0(Throwable error) {
        Log.e("m", "Caught exception", error);
    }

    /** Tells the crash reporter which site and staff member the reports come from. */
    public static void O0(String webId, String name, String email) {
        c.b.b.l.i.a().b("Instance_Url", webId);
        c.b.b.l.i.a().b("User_Name", name);
        c.b.b.l.i.a().b("Email_Address", email);
    }

    /**
     * Fetches a page of tickets of a category and status that match a query. Without paging the
     * server's default page is asked for.
     */
    public static String b1(Account login, String category, String status, String query, int size, int page,
            boolean paged, TicketSortOrder sortOrder) {
        Properties params = new Properties();
        params.put("category", category);
        params.put("status", status);
        params.put("q", query);
        params.put("sort", sortOrder.apiName);
        if (paged) {
            params.put("size", size);
            params.put("page", page);
        }
        return HttpRequester.get(login.getWebId() + "api/1.1/json/tickets/", params, login.getCredentials());
    }

    /** Parses the categories list. */
    public static TicketForm[] w0(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        TicketForm[] result = new TicketForm[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TicketForm(array.getJSONObject(i));
        }
        return result;
    }

    /** Parses the priorities list. */
    public static Priority[] y0(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        Priority[] result = new Priority[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Priority(array.getJSONObject(i));
        }
        return result;
    }

    /** Parses the statuses list. */
    public static Status[] z0(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        Status[] result = new Status[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Status(array.getJSONObject(i));
        }
        return result;
    }

    public static AlertDialog.Builder D(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /** A message with one button that closes it. */
    public static AlertDialog R0(Context context, String title, String message, String ok) {
        return D(context, title, message).setPositiveButton(ok, null).create();
    }

    /** Capitalizes the first letter of each word, e.g. "due date" to "Due Date". */
    public static String f(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /** Opens the login screen as a new task, closing every other screen. */
    public static void V0(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}

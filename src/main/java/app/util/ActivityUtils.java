/*
 * Static helpers, with lastNetworkInfo as the only shared state. Request helpers build the address
 * from login.getWebId() plus an API path, pass login.getCredentials() to HttpRequester and return
 * the raw response text. The parse helpers turn that text into model arrays through parseList and
 * a constructor reference. Server times are parsed in UTC with Locale.US, while formatting uses
 * the device's locale and time zone. The open helpers start screens by class name, some for a
 * result, so the caller's onActivityResult receives the request code.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.Account;
import app.api.HttpRequester;
import app.api.StaffUpdate;
import app.api.TicketSortOrder;
import app.support.model.Article;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.Ticket;
import app.support.model.TicketForm;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melnerix.happyfoxview.login.LoginActivity;

/**
 * The app's shared helpers, for the screens and the network tasks: logging, ticket requests (a
 * page of tickets, delete, subscribe, staff updates as multipart forms), parsing of the server's
 * JSON lists, dialogs, parsing and formatting of dates, and opening the app's screens.
 */
public class ActivityUtils {

    /** The network that the last network task ran on. */
    public static NetworkInfo lastNetworkInfo;

    /** True for a debuggable build: it allows plain http sites and shows request errors. */
    public static boolean isDebuggable(Context context) {
        // Only the FLAG_DEBUGGABLE bit of the application flags is tested; the other flags do not
        // matter.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Logs a message for the crash reporter. */
    public static void log(String message) {
        // Both log helpers write under the "m" tag: warning level for messages, and error level
        // with the stack trace for exceptions.
        Log.w("m", message);
    }

    /** Logs a caught exception for the crash reporter. */
    public static void logException(Throwable error) {
        Log.e("m", "Caught exception", error);
    }

    /** Tells the crash reporter which site and staff member the reports come from. */
    public static void setUserInfo(String webId, String name, String email) {
        // setCustomKey replaces any earlier value, so reports after a new login carry that login's
        // site, name and email.
        FirebaseCrashlytics.getInstance().setCustomKey("Instance_Url", webId);
        FirebaseCrashlytics.getInstance().setCustomKey("User_Name", name);
        FirebaseCrashlytics.getInstance().setCustomKey("Email_Address", email);
    }

    /**
     * Fetches a page of tickets of a category and status that match a query. Without paging the
     * server's default page is asked for.
     */
    public static String fetchTickets(Account login, String category, String status, String query, int size, int page,
            boolean paged, TicketSortOrder sortOrder) {
        Properties params = new Properties();
        // Properties is a Hashtable and rejects null values, so category and status must be
        // non-null.
        params.put("category", category);
        params.put("status", status);
        if (query != null) {
            // q is added only for a non-null query; an empty string is still sent.
            params.put("q", query);
        }
        // sortOrder must be non-null, since its apiName is read.
        params.put("sort", sortOrder.apiName);
        if (paged) {
            // size and page are stored as Integer objects; HttpRequester turns them into request
            // text.
            params.put("size", size);
            params.put("page", page);
        }
        // The web id is joined directly to "api/1.1/json/tickets/" with no slash added, so it must
        // end with one.
        return HttpRequester.get(login.getWebId() + "api/1.1/json/tickets/", params, login.getCredentials());
    }

    /** Parses the categories list. */
    public static TicketForm[] parseCategories(String json) throws JSONException {
        // An empty JSON array gives an empty array; an element that is not an object throws
        // JSONException.
        return parseList(json, TicketForm::new).toArray(new TicketForm[0]);
    }

    /** Parses the priorities list. */
    public static Priority[] parsePriorities(String json) throws JSONException {
        return parseList(json, Priority::new).toArray(new Priority[0]);
    }

    /** Parses the statuses list. */
    public static Status[] parseStatuses(String json) throws JSONException {
        return parseList(json, Status::new).toArray(new Status[0]);
    }

    /** A model class's constructor from JSON. */
    public interface JsonParser<T> {
        /**
         * Lets parseList take a constructor reference such as Status::new that throws
         * JSONException, which java.util.function.Function cannot declare.
         */
        T parse(JSONObject json) throws JSONException;
    }

    /** Builds one model object of each element of a JSON array. */
    public static <T> List<T> parseList(String json, JsonParser<T> parser) throws JSONException {
        // json must be a top-level JSON array; an object or malformed text throws JSONException.
        JSONArray array = new JSONArray(json);
        List<T> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Elements are parsed in order, and the first failure throws, so no partial list is
            // returned.
            result.add(parser.parse(array.getJSONObject(i)));
        }
        return result;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String message) {
        // Returns the builder so that callers can add buttons before calling create().
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /** A message with one button that closes it. */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String ok) {
        // A positive button with a null listener just closes the dialog when pressed.
        return createDialogBuilder(context, title, message).setPositiveButton(ok, null).create();
    }

    /** Capitalizes the first letter of each word, e.g. "due date" to "Due Date". */
    public static String capitalizeWords(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            // Only the first character and characters after whitespace are upper-cased; the others
            // keep their case, so "due DATE" becomes "Due DATE".
            result.append(wordStart ? Character.toUpperCase(c) : c);
            // A character starts a word when the one before it was whitespace, so runs of spaces
            // are kept as they are.
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /** Opens the login screen as a new task, closing every other screen. */
    public static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; together they finish the screens of
        // the existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Registers the device's push token for the logged-in staff member. */
    public static String registerPushToken(Account login, String token) {
        Properties params = new Properties();
        params.put("token", token);
        // The platform is always "android"; only the token comes from the caller.
        params.put("platform", "android");
        return HttpRequester.postPropertiesAsJson(login.getWebId() + "api/1.1/json/current_staff/push_token/", params,
                login.getCredentials());
    }

    /** Opens the main screen, the ticket list, as a new task. */
    public static void openMainScreen(Context context) {
        // The screen is named by a string, so renaming that class is not caught at compile time.
        Intent intent = new Intent().setClassName(context, "com.melnerix.happyfoxview.landing.LandingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The address of one ticket, by its id. */
    public static String ticketUrl(Account login, String ticketId) {
        // For example, ticket id "12" gives the web id plus "api/1.1/json/ticket/12/"; the
        // trailing slash lets callers append an action such as "move/".
        return login.getWebId() + "api/1.1/json/ticket/" + ticketId + "/";
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", UTC) relative to now, e.g. "5 minutes ago". A time
     * that does not parse is shown as it is.
     */
    public static String relativeTime(String time, long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Server times are UTC, so parsing must not use the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long millis = format.parse(time).getTime();
            // Differences are measured against the caller's now, and minute is the smallest unit
            // shown, so no seconds appear.
            return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            // A time that does not match the pattern is returned unchanged.
            return time;
        }
    }

    /**
     * Opens the detail screen of the ticket held in SyncManager.updatedTicket, with request code
     * 1000 so that a deleted ticket (result 1009) is reported back. title names the screen it was
     * opened from.
     */
    public static void openTicketDetail(Activity activity, String title) {
        Intent intent = new Intent().setClassName(activity,
                "com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity");
        // back_title travels as an extra to the detail screen.
        intent.putExtra("back_title", title);
        activity.startActivityForResult(intent, 1000);
    }

    /** Opens the search result screen for a query in a category and status. */
    public static void openSearchResults(Context context, String query, String category, String status) {
        Intent intent = new Intent().setClassName(context, "com.melnerix.happyfoxview.search.SearchTicketActivity");
        // These extra keys must match the ones that the search screen reads.
        intent.putExtra("query", query);
        intent.putExtra("catid", category);
        intent.putExtra("statid", status);
        context.startActivity(intent);
    }

    /** Deletes the ticket; returns the server's answer, {"deleted_ticket": display id}. */
    public static String deleteTicket(Account login, String ticketId) {
        // The body is an empty JSON object; the ticket id goes in the path.
        return HttpRequester.postBody(ticketUrl(login, ticketId) + "delete/", "{}", login.getCredentials());
    }

    /** Subscribes the logged-in staff member to the ticket's updates; returns the ticket. */
    public static String subscribeTicket(Account login, String ticketId) {
        // Like delete, the action is a suffix of the ticket's URL and the body is an empty object.
        return HttpRequester.postBody(ticketUrl(login, ticketId) + "subscribe/", "{}", login.getCredentials());
    }

    /** Ends the logged-in staff member's subscription to the ticket; returns the ticket. */
    public static String unsubscribeTicket(Account login, String ticketId) {
        return HttpRequester.postBody(ticketUrl(login, ticketId) + "unsubscribe/", "{}", login.getCredentials());
    }

    /** Downloads a file through Android's DownloadManager, which posts its own notices. */
    public static void downloadFile(Context context, String url, String fileName) {
        // Delegates to AppUtils.enqueueDownload and adds nothing of its own.
        app.dranorex.sync.AppUtils.enqueueDownload(context, url, fileName);
    }

    /** Parses a server time stamp, "yyyy-MM-dd HH:mm:ss" in UTC, or a date "yyyy-MM-dd"; null when neither parses. */
    public static java.util.Date parseServerDate(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The first pattern reads the value as UTC; the date-only fallback below uses the device's
        // zone, so a bare date becomes local midnight.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(timestamp);
        } catch (ParseException e) {
            // not a time stamp; a date such as a due date, "yyyy-MM-dd" in the device's zone, is tried next
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(timestamp);
        } catch (ParseException e) {
            // Only the second failure is logged; a value that fails both patterns gives null,
            // which formatDisplayDate shows as "~".
            logException(e);
            return null;
        }
    }

    /**
     * Formats a date with a SimpleDateFormat pattern in the device's locale and time zone, e.g.
     * "yyyy-MM-dd" for the server.
     */
    public static String formatDate(String pattern, java.util.Date date) {
        // A new SimpleDateFormat is made on each call, because instances are not thread-safe;
        // month names follow the device's locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A date as the screens show it, e.g. "06 May 2024"; "~" for none. */
    public static String formatDisplayDate(java.util.Date date) {
        // null gives "~" without calling formatDate, whose SimpleDateFormat would throw on a null
        // date.
        return date == null ? "~" : formatDate("dd MMM yyyy", date);
    }

    /** Opens the screen that moves the current ticket (SyncManager.updatedTicket) to another category. */
    public static void openMoveTicket(Activity activity, int requestCode) {
        // The caller's onActivityResult receives requestCode when the move screen closes.
        activity.startActivityForResult(new Intent().setClassName(activity, "com.melnerix.happyfoxview.TicketMoveCategoryActivity"),
                requestCode);
    }

    /** Opens the new ticket screen filled in from the given ticket (an app.api.Ticket), as a clone. */
    public static void openCloneTicket(Activity activity, int requestCode, android.os.Parcelable ticket) {
        Intent intent = new Intent().setClassName(activity, "com.melnerix.happyfoxview.newticket.CreateMessageActivity");
        // The ticket travels as a Parcelable extra under "complete_ticket", so it must write and
        // read all of its state.
        intent.putExtra("complete_ticket", ticket);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Posts a staff update to its ticket (update.name is the ticket id) as a form with the given
     * attachments: a reply to staff_update/, an internal note (update.notify) to staff_pvtnote/.
     * Returns the updated ticket's JSON.
     */
    public static String postStaffUpdate(Account login, StaffUpdate update, InputStreamBody[] attachments) {
        String endpoint = update.notify ? "staff_pvtnote/" : "staff_update/";
        // Only update.json becomes form fields; the StaffUpdate's own attachments list is not
        // sent, so files must come through the attachments argument.
        return HttpRequester.postForm(ticketUrl(login, update.name) + endpoint, buildMultipartForm(update.json, attachments),
                login.getCredentials());
    }

    /**
     * A multipart form of the JSON's fields (an array gives one part per element) and the
     * attachments as file parts named "attachments"; null attachments are left out.
     */
    public static MultipartEntity buildMultipartForm(JSONObject json, InputStreamBody[] attachments) {
        // BROWSER_COMPATIBLE mode with UTF-8 encodes non-ASCII field text as UTF-8; the null
        // boundary lets the library generate one.
        MultipartEntity form = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8);
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // For example, {"cc": ["a", "b"]} gives two parts named cc, one per element; an
            // element that is an object is sent as its JSON text.
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    form.addPart(key, new StringBody(String.valueOf(array.opt(i)), text));
                }
            } else if (value != null && value != JSONObject.NULL) {
                form.addPart(key, new StringBody(String.valueOf(value), text));
            }
        }
        if (attachments != null) {
            for (InputStreamBody attachment : attachments) {
                // Null entries are skipped, so a partly filled array can be passed as it is.
                if (attachment != null) {
                    form.addPart("attachments", attachment);
                }
            }
        }
        return form;
    }

    /** Reads the image at uri, e.g. a picked attachment, for a preview. */
    public static Bitmap loadBitmap(Context context, Uri uri) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the URI cannot be opened, and this
        // method passes it on.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null when the data is not an image it can decode.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                // The stream is closed in finally even when decoding throws; a failure to close is
                // only logged.
                in.close();
            } catch (IOException e) {
                logException(e);
            }
        }
    }

    /** Parses the canned actions list. */
    public static Ticket[] parseCannedActions(String json) throws JSONException {
        // Canned actions are parsed as Ticket objects, one per array element.
        return parseList(json, Ticket::new).toArray(new Ticket[0]);
    }

    /** Parses the knowledge-base articles list. */
    public static Article[] parseArticles(String json) throws JSONException {
        return parseList(json, Article::new).toArray(new Article[0]);
    }

    /** A name without the spaces around it. */
    public static String trimWhitespace(String text) {
        // text must be non-null; leading and trailing whitespace and control characters are
        // removed.
        return text.trim();
    }

    /** Parses a server date, "yyyy-MM-dd"; null when it does not parse. */
    public static java.util.Date parseDate(String date) {
        try {
            // Unlike parseServerDate, no time stamp is tried and nothing is logged; the date is
            // read in the device's time zone.
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}

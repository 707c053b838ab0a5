/*
 * Static helpers used across the sync screens. They store and reload the ticket form as JSON in
 * the default shared preferences. They build and show alert dialogs chosen by a LoadResult, and
 * turn server field errors into readable text, looking up custom-field names in the SyncManager
 * singleton. They also queue attachment downloads with DownloadManager and swap fragments into a
 * container view. The public static animation and counter fields hold process-wide state shared by
 * every caller.
 */
package app.dranorex.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.JsonRecord;
import app.support.model.FieldDefinition;
import app.support.model.TicketField;
import app.support.model.TicketForm;
import app.dranorex.data.LoadResult;
import app.desk.core.dialog.OnPositiveClickListener;
import app.core.StringRes;
import app.dialog.CancelOnClickListener;
import app.article.host.BaseArticleActivity;
import app.model.Message;
import app.article.ui.BaseArticleFragment;
import app.dialog.DismissClickListener;
import app.dialog.LogoutClickListener;
import app.ticket.update.FieldError;

import app.util.ActivityUtils;

import com.google.gson.Gson;
import com.melnerix.dranorex.R;
import com.melnerix.helpstack.activities.ArticleActivity;

public class AppUtils {

    /**
     * Shared preference key; saveCategoryOptions writes it and loadCategoryOptions reads it, so
     * the two must agree on it.
     */
    public static final String PREF_KEY_CATEGORY_OPTIONS = "p_k_cat_options";

    /**
     * Serializes the whole form with a default Gson instance and commits synchronously, so a
     * loadCategoryOptions call made right after sees the new value; the boolean result of commit
     * is ignored.
     */
    public static void saveCategoryOptions(Context context, TicketForm options) {
        String json = new Gson().toJson(options);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KEY_CATEGORY_OPTIONS, json).commit();
    }

    /**
     * Reads back what saveCategoryOptions stored, using the same default Gson setup, so fields map
     * by the same names in both directions.
     */
    public static TicketForm loadCategoryOptions(Context context) {
        // With nothing saved, the key reads back as null, and that null is handed to Gson.fromJson.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_CATEGORY_OPTIONS, null);
        return new Gson().fromJson(json, TicketForm.class);
    }

    /**
     * Starts ArticleActivity with the message under the extra "item". It is started through the
     * fragment, so the result comes back to that fragment's onActivityResult with requestCode.
     */
    public static void openArticle(BaseArticleFragment fragment, Message article, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ArticleActivity.class);
        intent.putExtra("item", article);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The positive "configure" button runs OnPositiveClickListener. The negative button has no
     * listener and only closes the dialog, and back or an outside tap also closes it.
     */
    public static AlertDialog createNoNetworkDialog(Context context) {
        String title = context.getString(R.string.alert_no_network_title);
        String message = context.getString(R.string.alert_no_network_desc);
        String settings = context.getString(R.string.str_configure);
        String cancel = context.getString(R.string.str_cancel);

        AlertDialog.Builder builder = ActivityUtils.createDialogBuilder(context, title, message);

        builder.setPositiveButton(settings, new OnPositiveClickListener(context));

        builder.setNegativeButton(cancel, null);

        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Single-button alert built by ActivityUtils.createAlertDialog; createFailedDialog below works
     * the same way with other strings.
     */
    public static AlertDialog createTimeoutDialog(Context context) {

        String title = context.getString(R.string.alert_connection_timeout_title);
        String message = context.getString(R.string.alert_connection_timeout_desc);
        String ok = context.getString(R.string.str_ok);

        return ActivityUtils.createAlertDialog(context, title, message, ok);
    }

    public static AlertDialog createFailedDialog(Context context) {
        String title = context.getString(R.string.alert_failed_title);
        String message = context.getString(R.string.alert_failed_desc);
        String ok = context.getString(R.string.str_ok);

        return ActivityUtils.createAlertDialog(context, title, message, ok);
    }

    /**
     * Picks one dialog per LoadResult and shows it at once. NO_NETWORK_CONNECTION and
     * TIMEOUT_ERROR reuse the builders above, AUTH_FAILURE_ERROR gets its own dialog, and every
     * other value goes to the generic failure dialog. For example, MFA_OTP_REQUIRED and
     * PARSE_ERROR both show createFailedDialog.
     */
    public static void showErrorDialog(Activity activity, LoadResult error) {
        AlertDialog dialog = null;
        switch (error) {
            case NO_NETWORK_CONNECTION:
                dialog = createNoNetworkDialog(activity);
                break;

            case TIMEOUT_ERROR:
                dialog = createTimeoutDialog(activity);
                break;

            case AUTH_FAILURE_ERROR:
                String title = activity.getString(R.string.alert_invalid_credential_title);
                String message = activity.getString(R.string.alert_invalid_credential_desc);
                String ok = activity.getString(R.string.str_dismiss);

                AlertDialog.Builder builder = ActivityUtils.createDialogBuilder(activity, title, message);
                builder.setPositiveButton(ok, new DismissClickListener());

                String logout = activity.getString(R.string.str_logout);
                // The logout choice is the negative button, so the user can leave the invalid
                // session from here instead of only dismissing.
                builder.setNegativeButton(logout, new LogoutClickListener(activity));

                // Not cancelable, so back or an outside tap cannot close it; the user must pick
                // dismiss or logout.
                builder.setCancelable(false);

                dialog = builder.create();
                break;

            default:
                dialog = createFailedDialog(activity);
                break;
        }
        dialog.show();
    }

    /**
     * Plain cancelable message dialog; its button label "OK" is a literal rather than a string
     * resource.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new CancelOnClickListener());
        dialog.show();
    }

    /**
     * Returns one line per error message, written as "name : message". The lines are joined with
     * newlines and trimmed, so there is no trailing newline. For example, field "t-cf-12" with
     * errors ["x", "y"] and ticket custom field 12 named Priority gives "Priority : x\nPriority :
     * y".
     */
    public static String buildFieldErrors(Context context, FieldError[] errorList) {
        StringBuilder errorBuilder = new StringBuilder();

        for (int i = 0; i < errorList.length; i++) {
            String fieldName = errorList[i].getString("field");
            // The default label is the raw field name with underscores as spaces, passed through
            // ActivityUtils.capitalizeWords.
            String displayName = ActivityUtils.capitalizeWords(fieldName.replace('_', ' '));

            // A prefix of exactly five characters is stripped, leaving the id digits. These are
            // compared with the string form of each custom field's "id" entry, which must be an
            // Integer for the cast. If the custom fields are not loaded or none matches, the
            // underscore-derived label stays.
            if (fieldName.startsWith("t-cf-")) {
                fieldName = fieldName.substring(5);
                JsonRecord record = null;
                SyncManager manager = SyncManager.getInstance(context);
                if (manager.ticketCustomFields != null) {
                    TicketField[] fields = manager.ticketCustomFields;
                    for (int j = 0; j < fields.length; j++) {
                        if (String.valueOf(((Integer) fields[j].fields.get("id")).intValue()).equals(fieldName)) {
                            record = fields[j];
                            break;
                        }
                    }
                }
                if (record != null) {
                    displayName = record.getString("name");
                }
            } else if (fieldName.startsWith("c-cf-")) {
                fieldName = fieldName.substring(5);
                JsonRecord record = null;
                SyncManager manager = SyncManager.getInstance(context);
                if (manager.userCustomFields != null) {
                    FieldDefinition[] fields = manager.userCustomFields;
                    for (int j = 0; j < fields.length; j++) {
                        if (String.valueOf(((Integer) fields[j].fields.get("id")).intValue()).equals(fieldName)) {
                            record = fields[j];
                            break;
                        }
                    }
                }
                if (record != null) {
                    displayName = record.getString("name");
                }
            }

            for (String error : errorList[i].errors) {
                errorBuilder.append(displayName).append(" : ");
                // A message equal to the due-date string, ignoring case, is swapped for the
                // localized "value should be in future" text; any other message passes through
                // unchanged.
                if (error.equalsIgnoreCase(context.getString(R.string.due_date_required_future))) {
                    error = context.getString(R.string.str_value_should_be_in_future);
                }
                errorBuilder.append(error).append("\n");
            }
        }

        return errorBuilder.toString().trim();
    }

    public static Animation slideInAnimation;
    public static Animation slideOutAnimation;

    public static int counter;
    public static int cachedCount;

    /**
     * Queues the file with the system DownloadManager, titled with fileName and described with the
     * attachments string. No destination is set, so DownloadManager's default location is used,
     * and its notification is visible while the download runs. The returned id identifies the
     * download for later queries.
     */
    public static long enqueueDownload(Context context, String url, String fileName) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setTitle(fileName);

        request.setDescription(context.getString(StringRes.hs_attachments));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.allowScanningByMediaScanner();

        long downloadId = downloadManager.enqueue(request);

        // The toast appears as soon as the request is queued, not when the download finishes.
        Toast.makeText(context, context.getString(StringRes.hs_attachments) + " " + fileName + ". " + context.getString(StringRes.hs_notify_download_complete), Toast.LENGTH_LONG).show();

        return downloadId;
    }

    /**
     * Replaces whatever is in the container with the fragment under fragmentTag. commit() is
     * asynchronous, so the swap runs later on the main thread, and it throws if the activity state
     * has already been saved.
     */
    public static void replaceFragmentView(BaseArticleActivity activity, int containerViewId, BaseArticleFragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    public static void replaceFragment(FragmentActivity activity, int containerViewId, Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, fragmentTag);
        fragmentTransaction.commit();
    }

}

/*
 * Drives the sign-in screen. It prefills the site field from logins stored in the local login
 * table, then normalizes and validates the site, username and password. SignInTask runs the login,
 * and its result either opens the main screen, shows an error dialog or asks for a one-time code.
 * The focus and clear listeners show, hide and empty the three fields. The sign-in button and the
 * keyboard Done action both reach attemptLogin with an empty OTP; startLogin passes its caller's
 * code. SignInTask reads and re-enables the activity's signInButton, so it depends on onCreate
 * having bound the views.
 */
package com.melnerix.happyfoxview.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.dranorex.data.DataCallback;
import app.dranorex.data.LoadResult;
import app.core.ApplicationCache;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.login.ClearTextClickListener;
import app.login.LoginDatabase;
import app.login.LoginTask;
import app.login.OtpSubmitListener;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

import java.util.HashSet;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public View signInButton;
    public EditText usernameEditText;
    public EditText passwordEditText;
    public AutoCompleteTextView urlEditText;

    public TextView tourTextView;
    public TextView helpTextView;
    public ImageView urlClearButton;
    public ImageView usernameClearButton;
    public ImageView passwordClearButton;

    /**
     * Shows each field's clear button only while that field has focus. When the site field loses
     * focus, its text is replaced by the normalized form; it is left unchanged when normalization
     * yields null, as it does for blank input.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == R.id.urlEditText) {
                urlClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

                if (!hasFocus) {
                    String url= normalizeUrl(urlEditText.getText().toString());
                    if (url != null) {
                        urlEditText.setText(url);

                    }

                }
            } else if (v.getId() == R.id.usernameEditText) {
                usernameClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            } else if (v.getId() == R.id.passwordEditText) {
                passwordClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Trims the ends, removes every inner space, returns null when nothing is left, appends a
     * fixed domain suffix when there is no dot, and drops a trailing /staff. Example: "
     * acme.example/staff " becomes acme.example. The input must be non-null, because trim is
     * called on it directly.
     */
    public final String normalizeUrl(String url) {

        url= url.trim().replaceAll(" ", "");

        if (url.length() == 0) {
            url = null;

        }

        // The suffix check runs before the /staff check, so the /staff strip applies to the text
        // after any suffix has been added.
        if (url != null && !url.contains(".")) {
            url += ".helpdesk.example";
        }

        if (url != null && url.endsWith("/staff")) {
            url = url.substring(0, url.length() - "/staff".length());
        }
        return url;
    }

    /**
     * Empties the field paired with the clicked clear button, matched by the button's view id.
     */
    public View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.url_clear_button) {
                urlEditText.setText("");
            } else if (v.getId() == R.id.username_clear_button) {
                usernameEditText.setText("");
            } else if (v.getId() == R.id.password_clear_button) {
                passwordEditText.setText("");
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        signInButton = findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);


        urlEditText = findViewById(R.id.urlEditText);
        usernameEditText = findViewById(R.id.usernameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);


        urlClearButton = findViewById(R.id.url_clear_button);
        urlClearButton.setOnClickListener(clearClickListener);
        urlEditText.setOnFocusChangeListener(focusChangeListener);
        urlClearButton.setVisibility(View.GONE);

        usernameClearButton = findViewById(R.id.username_clear_button);
        usernameClearButton.setOnClickListener(clearClickListener);
        usernameEditText.setOnFocusChangeListener(focusChangeListener);
        usernameClearButton.setVisibility(View.GONE);

        passwordClearButton = findViewById(R.id.password_clear_button);
        passwordClearButton.setOnClickListener(clearClickListener);
        passwordEditText.setOnFocusChangeListener(focusChangeListener);
        passwordClearButton.setVisibility(View.GONE);

        // Next on the site keyboard moves focus to the username field. Returning false leaves the
        // action unconsumed, so the default handling still runs.
        TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    usernameEditText.requestFocus();
                }
                return false;
            }
        };

        urlEditText.setOnEditorActionListener(editorAction);


        // The password keyboard's Done action goes through the static startLogin rather than
        // calling attemptLogin directly.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field logs in with an empty OTP, the same as the sign-in
                // button.
                if(actionId == EditorInfo.IME_ACTION_DONE) {

                    startLogin(LoginActivity.this, "");
                }
                return false;
            }
        });


        tourTextView     = findViewById(R.id.tourTextView);
        helpTextView     = findViewById(R.id.helpAndSupportTextView);

        tourTextView.setOnClickListener(this);
        helpTextView.setOnClickListener(this);


        // Reads the site, timestamp and username of every stored login, newest first, to build the
        // site suggestions.
        SyncManager syncManager = SyncManager.getInstance(this);
        LoginDatabase loginDatabase = syncManager.database;

        String[] columns = new String[] {
                "web_id",
                "last_updated",
                "username"
        };

        /*Query the database*/
        Cursor loginDetailsCursor = loginDatabase.database.query(
                false, // Distinct
                "tbl_login", // Name of the table
                columns, // Columns to return
                null, //Selections
                null, // No Selection Arguments
                null, //Group By
                null, // No Having Arguments
                "last_updated desc", // Sort Order
                null // Limit
        );

        // The loop runs by row count after moveToFirst, so with zero rows the cursor is never read
        // and the site field stays empty.
        int rows = loginDetailsCursor.getCount();
        loginDetailsCursor.moveToFirst();

        // The set keeps one entry per site when several accounts share it; its iteration order
        // does not follow the query order.
        HashSet<String> websites = new HashSet<String>();
        for (int i = 0; i < rows; i++) {
            String accountWebsite = loginDetailsCursor.getString(loginDetailsCursor.getColumnIndex("web_id"));

            if (accountWebsite != null) {
                accountWebsite = accountWebsite.replace("https://", "");
            }

            if (accountWebsite != null && accountWebsite.endsWith("/")) {

                accountWebsite = accountWebsite.subSequence(0, accountWebsite.length() -1).toString();
            }
            websites.add(accountWebsite);
            // Only the first row, the most recently updated login, prefills the site field and
            // moves focus on to the username.
            if (i == 0) {
                urlEditText.setText( accountWebsite);
                usernameEditText.requestFocus();

            }
            loginDetailsCursor.moveToNext();
        }

        String[] websitesArray = websites.toArray(new String[websites.size()]);



        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                websitesArray);

        // The adapter holds the deduplicated sites, and the auto-complete field suggests from them
        // as the user types.
        urlEditText.setAdapter(autoCompleteAdapter);


        // The cursor is closed only after every row has been copied into the set.
        loginDetailsCursor.close();


        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The tour flag uses the same preference key that SplashActivity writes; while it is
        // false, this screen also starts the activity for a fixed action on creation.
        boolean tourDone = defaultSharedPreferences.getBoolean("p_k_hide_tour_on_start1", false);


        if (!tourDone) {
            startActivity(new Intent("com.melnerix.dranorex.tour.done"));

        }

        // A url extra in the launching intent overrides the site prefilled from the database,
        // because it is applied after the loop.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("url")) {
            urlEditText.setText(this.getIntent().getExtras().getString("url"));
        }

    }


    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.hide();

    }


    /**
     * Entry point for a login that carries a code; it only forwards to attemptLogin on the given
     * activity.
     */
    public static void startLogin(LoginActivity activity, String otp) {
        activity.attemptLogin(otp);
    }

    public final void attemptLogin(String otp) {


        // Each field is cleaned and written back before validation, so the user sees the values
        // that are checked and sent.
        String url = normalizeUrl(urlEditText.getText().toString());

        boolean validUrl        = (url != null);


        urlEditText.setText(url);

        // The username loses every space, while the password is only trimmed, so spaces inside a
        // password are kept.
        String username = usernameEditText.getText().toString().trim().replaceAll(" ", "");

        if (username.length() == 0) {
            username = null;
        }

        boolean validUsername    = (username != null);


        usernameEditText.setText(username);


        String password = passwordEditText.getText().toString().trim();

        if (password.length() == 0) {
            password = null;
        }

        boolean validPass    = (password != null);


        passwordEditText.setText(password);

        // Only one problem is reported, checked in the order site, username, password. With
        // several blank fields, only the site message shows.
        if (!validUrl || !validUsername || !validPass) {
            String title = getString(R.string.login_message_invalid_detail);
            String message;

            if (!validUrl) {
                message = getString(R.string.login_message_no_url);
            } else if (!validUsername) {
                title = getString(R.string.login_message_invalid_detail);
                message = getString(R.string.login_message_no_username);
            } else if (!validPass) {
                title = getString(R.string.login_message_invalid_detail);
                message = getString(R.string.login_message_no_pass);
            } else {
                return; //no error
            }

            showMessage(title,message);

        } else {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // hide keybord

            // Hides the soft keyboard so it does not cover the progress dialog.
            inputManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);


            // The task takes its parameters in the order url, username, password, OTP.
            new SignInTask(this, this.callback).execute(url, username, password, otp);
        }
    }


    /**
     * Wraps LoginTask with an indeterminate progress dialog. The sign-in button stays disabled
     * while the task runs, which blocks a second submit, and the task's error value picks the next
     * step once it finishes.
     */
    public class SignInTask extends LoginTask {

        public ProgressDialog progressDialog;


        public SignInTask(Context context, DataCallback callback) {
            super(context, callback);

            progressDialog = new ProgressDialog(context);

            progressDialog.setMessage(getString(R.string.message_signing_in));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            // Touches outside the dialog are ignored, so only the back action cancels it.
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task and re-enables the button so the user
                    // can try again.
                    cancel(true);
                    signInButton.setEnabled(true);
                }
            });
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            signInButton.setEnabled(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void result) {

            // Returns before any dialog work when the activity's button field is null.
            if (LoginActivity.this.signInButton == null) {
                return;
            }


            super.onPostExecute(result);
            signInButton.setEnabled(true);

            progressDialog.dismiss();

            Log.d("LoginActivity", "onPostExecute: resultemum --->" + this.error);

            // On success the main screen opens and this activity finishes, so back does not return
            // to the login form.
            if (this.error == LoadResult.SUCCESS){
                ActivityUtils.openMainScreen(LoginActivity.this);

                LoginActivity.this.finish();
            } else if (this.error == LoadResult.AUTH_FAILURE_ERROR){
                showMessage(getString(R.string.login_message_invalid_credential), getString(R.string.login_message_invalid_username_or_pass));
            } else if (this.error == LoadResult.INVALID_URL) {
                // An INVALID_URL result from the task reuses the same message as a blank site
                // field.
                showMessage(getString(R.string.login_message_invalid_detail), getString(R.string.login_message_no_url));
            } else if (this.error == LoadResult.PARSE_ERROR) {
                showMessage(getString(R.string.login_message_invalid_credential), getString(R.string.login_message_failure));
            } else if (this.error == LoadResult.NO_NETWORK_CONNECTION) {
                // Network and timeout failures use prebuilt dialogs created on the task's context
                // instead of showMessage.
                AppUtils.createNoNetworkDialog(this.context).show();
            } else if (this.error == LoadResult.TIMEOUT_ERROR) {
                AppUtils.createTimeoutDialog(this.context).show();
            } else if (this.error == LoadResult.MFA_SETUP_REQUIRED) {
                showMessage(getString(R.string.mfa_required_title), getString(R.string.mfa_required_subtitle));
            } else if (this.error == LoadResult.MFA_OTP_REQUIRED) {
                // A code is required: a dialog asks for it. One OtpState instance is shared by the
                // clear listener and the submit listener, and the submit listener also receives
                // the activity and the dialog.
                LoginActivity activity = LoginActivity.this;
                OtpState otpState = activity.new OtpState();

                Dialog loginOtpDialog = new Dialog(activity);
                loginOtpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loginOtpDialog.setCancelable(true);
                loginOtpDialog.setContentView(R.layout.dialog_login_otp);

                EditText otpEditText = loginOtpDialog.findViewById(R.id.otpEditText);

                ImageView otpClearButton = loginOtpDialog.findViewById(R.id.otp_clear_button);
                otpClearButton.setOnClickListener(new ClearTextClickListener(otpState, otpEditText));


                Button authenticateButton = loginOtpDialog.findViewById(R.id.authenticateButton);
                authenticateButton.setOnClickListener(new OtpSubmitListener(otpState, otpEditText, activity, loginOtpDialog));

                loginOtpDialog.show();
            }else {
                showMessage(getString(R.string.unknown_error), getString(R.string.unknown_error_message));
            }
        }
    }

    /**
     * Shows a simple alert with the given title and message and a single OK button.
     */
    public final void showMessage(String title, String message) {
         ActivityUtils.createAlertDialog(LoginActivity.this, title, message, getString(R.string.str_ok)).show();

    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * The sign-in button logs in with an empty OTP.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInButton) {
            attemptLogin("");
        } else if (v.getId() == R.id.tourTextView) {
            startActivity(new Intent("com.melnerix.dranorex.tour.done"));
        }else if (v.getId() == R.id.helpAndSupportTextView) {

            ApplicationCache.getInstance(this);

            // Help and support starts the activity registered for a fixed action, after obtaining
            // the application cache for this context.
            startActivity(new Intent("com.melnerix.helpstack.ShowHelp"));
        }
    }


    /**
     * Has no members; a single instance is created per code dialog and passed to both of its
     * listeners.
     */
    public class OtpState {
    }

}

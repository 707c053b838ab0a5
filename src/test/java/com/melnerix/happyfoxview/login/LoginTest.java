/*
 * Tests the login screen against a local help desk server. setUp hides the tour and launches the
 * app, which then opens on the login screen. type fills the three fields, and signIn presses the
 * button and waits for it to be enabled again, which marks the request as answered. Results are
 * read from the session store, SyncManager, the next started activity and the latest alert dialog.
 * A second account requires a one-time code dialog, which otpDialog and submitCode drive.
 */
package com.melnerix.happyfoxview.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.api.Account;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    HelpdeskServer server;
    LoginActivity login;

    @Before
    public void setUp() {
        server = HelpdeskServer.start(0);
        // Without this flag, launch opens the tour first, as StartTest shows.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("p_k_hide_tour_on_start1", true).commit();
        login = (LoginActivity) AppRunner.launch();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    String site() {
        return "http://127.0.0.1:" + server.port();
    }

    void type(String site, String user, String password) {
        login.urlEditText.setText(site);
        login.usernameEditText.setText(user);
        login.passwordEditText.setText(password);
    }

    /** Presses login and waits until the request has been answered. */
    void signIn() {
        login.signInButton.performClick();
        AppRunner.waitFor(() -> login.signInButton.isEnabled());
    }

    String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert has appeared yet, and otherwise "title: message", the same
        // shape in which the tests build their expected strings.
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void loginStoresTheTokenAndTheDownloadedListsAndOpensTheMainScreen() {
        type(site(), "ann", "ann-pass");
        signIn();
        SyncManager sync = SyncManager.getInstance(login);
        // The screen moves on before the lists finish downloading, so the test waits for
        // syncFinished before reading them.
        AppRunner.waitFor(() -> sync.syncFinished);

        Account account = SessionStore.getLoginInfo(login);
        assertEquals("ann", account.getString("name"));
        // The address was typed without a trailing slash, but the stored web id ends with one.
        assertEquals(site() + "/", account.getWebId());
        assertNotNull(account.getString("token"));

        // The stored row is found by the account's key, and each list column must hold the
        // downloaded data.
        Cursor row = sync.database.findBySearchId(account.getKey());
        assertTrue(row.moveToFirst());
        for (String column : new String[] {"categories", "statuses", "priorities", "staff_info", "staffs", "ticket_custom", "user_custom"}) {
            assertNotNull(column, row.getString(row.getColumnIndex(column)));
        }
        row.close();
        // These counts come from the server's seed data: 3 categories and 4 staff members, plus
        // this login's close_tickets capability.
        assertEquals(3, sync.categories.length);
        assertEquals("ann@example.com", sync.staffInfo.staff.getString("email"));
        assertEquals(4, sync.staffs.length);
        assertTrue(sync.hasCapability("close_tickets"));

        assertTrue(login.isFinishing());
        Intent main = AppRunner.next(login);
        assertEquals("com.melnerix.happyfoxview.landing.LandingActivity", main.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheFailureMessage() {
        type(site(), "ann", "wrong");
        signIn();
        assertEquals(login.getString(R.string.login_message_invalid_credential) + ": "
                + login.getString(R.string.login_message_invalid_username_or_pass), lastMessage());
        assertNull(SessionStore.getLoginInfo(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void siteThatNeverAnswersShowsTheTimeoutMessage() throws Exception {
        // The socket is bound but nothing ever reads from it or answers. It stays open until
        // signIn returns, so the request times out instead of being refused.
        try (ServerSocket silent = new ServerSocket(0)) {
            type("http://127.0.0.1:" + silent.getLocalPort(), "ann", "ann-pass");
            signIn();
        }
        assertEquals(login.getString(R.string.alert_connection_timeout_title) + ": "
                + login.getString(R.string.alert_connection_timeout_desc), lastMessage());
        assertNull(SessionStore.getLoginInfo(login));
    }

    @Test
    public void emptyFieldShowsItsMessageWithoutARequest() {
        // A password of only spaces counts as empty. The check runs before any request is sent, so
        // the button is never disabled and no wait is needed.
        type(site(), "ann", "   ");
        login.signInButton.performClick();
        assertEquals(login.getString(R.string.login_message_invalid_detail) + ": " + login.getString(R.string.login_message_no_pass), lastMessage());
        assertTrue(login.signInButton.isEnabled());

        // An empty address gets its own message, checked after the password because the password
        // is now filled.
        type("", "ann", "ann-pass");
        login.signInButton.performClick();
        assertEquals(login.getString(R.string.login_message_invalid_detail) + ": " + login.getString(R.string.login_message_no_url), lastMessage());
        assertNull(SessionStore.getLoginInfo(login));
    }

    Dialog otpDialog() {
        // This account requires a one-time code, so sign-in stops at a dialog with the code field
        // instead of finishing.
        type(site(), "bob", "bob-pass");
        signIn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.otpEditText));
        return dialog;
    }

    void submitCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.otpEditText)).setText(code);
        dialog.findViewById(R.id.authenticateButton).performClick();
        // The dialog must close as soon as the code is submitted, before the server has answered.
        assertFalse(dialog.isShowing());
        AppRunner.waitFor(() -> login.signInButton.isEnabled());
    }

    @Test
    public void rightOneTimeCodeLogsIn() {
        submitCode(otpDialog(), "246810");
        assertEquals("bob", SessionStore.getLoginInfo(login).getString("name"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongOneTimeCodeFails() {
        submitCode(otpDialog(), "111111");
        assertNull(SessionStore.getLoginInfo(login));
        // A wrong code gives the same message as a wrong password.
        assertEquals(login.getString(R.string.login_message_invalid_credential) + ": "
                + login.getString(R.string.login_message_invalid_username_or_pass), lastMessage());
    }

    @Test
    public void clearButtonsEmptyTheirFields() {
        type(site(), "ann", "ann-pass");
        login.urlClearButton.performClick();
        login.usernameClearButton.performClick();
        login.passwordClearButton.performClick();
        assertEquals("", login.urlEditText.getText().toString());
        assertEquals("", login.usernameEditText.getText().toString());
        assertEquals("", login.passwordEditText.getText().toString());

        Dialog dialog = otpDialog();
        TextView code = dialog.findViewById(R.id.otpEditText);
        code.setText("123");
        // The code dialog has its own clear button, separate from the three on the main form.
        dialog.findViewById(R.id.otp_clear_button).performClick();
        assertEquals("", code.getText().toString());
    }
}

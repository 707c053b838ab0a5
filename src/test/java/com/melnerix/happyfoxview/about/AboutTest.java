/*
 * Exercises the about screen and the screens it leads to against a local HelpdeskServer, with a
 * user logged in through AppRunner before each test. Each test drives activities directly with
 * Robolectric and checks views, preferences, recorded intents and what the server kept. Teardown
 * stops the server and clears the singletons, so no session carries over between tests.
 */
package com.melnerix.happyfoxview.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.SyncInformationService;
import com.melnerix.happyfoxview.unused.SyncActivity;
import com.melnerix.happyfoxview.unused.TicketDetailWebViewActivity;
import com.melnerix.happyfoxview.whatsnew.WhatsNewActivity;
import com.melnerix.helpstack.activities.ArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.article.ui.ArticleFragment;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    HelpdeskServer server;

    @Before
    public void setUp() {
        // The login URL uses the port read back from the server, so it matches whatever port the
        // server took.
        server = HelpdeskServer.start(0);
        AppRunner.logIn("http://127.0.0.1:" + server.port(), "ann", "ann-pass");
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset();
    }

    /**
     * A progress bar set to GONE is taken as the sign that the server's settings have loaded into
     * the list.
     */
    PushNotificationSettingsActivity openSettings() {
        PushNotificationSettingsActivity settings = Robolectric.buildActivity(PushNotificationSettingsActivity.class).setup().get();
        AppRunner.waitFor(() -> settings.progressBar.getVisibility() == View.GONE);
        return settings;
    }

    @Test
    public void pushSettingsListTheServersSettingsAndSaveEdits() {
        PushNotificationSettingsActivity settings = openSettings();
        // The server returns three settings, and the third starts false; the click below turns it
        // on.
        assertEquals(3, settings.listView.getAdapter().getCount());
        assertTrue(AppRunner.texts(settings).contains("A new ticket arrives in my categories"));
        assertFalse((Boolean) settings.settings.get(2).fields.get("value"));

        // Clicking row 2's view toggles that setting, and item1 then sends the edits. The test
        // waits for the screen to finish before reading the settings again.
        settings.adapter.getView(2, null, settings.listView).performClick();
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.item1));
        AppRunner.waitFor(settings::isFinishing);

        // A fresh screen reloads the settings from the server, so true here shows the edit was
        // stored there and not only in the old screen.
        assertTrue((Boolean) openSettings().settings.get(2).fields.get("value"));
    }

    @Test
    public void soundToggleStaysOnTheDevice() {
        PushNotificationSettingsActivity settings = openSettings();
        CheckBox sound = settings.soundAlertCheckBox;
        assertTrue(sound.isChecked());
        // The click lands on the holder, not on the checkbox, yet it unchecks the box and relabels
        // it "No".
        settings.findViewById(R.id.alertswitchHolder).performClick();
        assertFalse(sound.isChecked());
        assertEquals("No", sound.getText().toString());
        // With true as the default, only a stored false passes, so this shows the preference was
        // written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("should_play_sound_on_alert", true));
    }

    ShowAboutSectionActivity openAbout() {
        // The names arrive only as extras, and the recreation test reuses this intent.
        Intent intent = new Intent(AppRunner.app(), ShowAboutSectionActivity.class)
                .putExtra("staff_name", "Ann Archer").putExtra("account_name", "ann");
        return Robolectric.buildActivity(ShowAboutSectionActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndNamesAndOpensItsScreens() {
        ShowAboutSectionActivity about = openAbout();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionValue)).getText().toString());
        assertEquals("Ann Archer", ((TextView) about.findViewById(R.id.staffNameValue)).getText().toString());
        about.findViewById(R.id.pushSettingButton).performClick();
        // Each click records a start and next consumes it, so the second check sees only the start
        // made for what's new.
        assertEquals(PushNotificationSettingsActivity.class.getName(), AppRunner.next(about).getComponent().getClassName());
        about.findViewById(R.id.whatsNewButton).performClick();
        assertEquals(WhatsNewActivity.class.getName(), AppRunner.next(about).getComponent().getClassName());
    }

    @Test
    public void aboutKeepsTheNamesWhenRecreated() {
        // recreate destroys and rebuilds the activity, so the names must come back from the intent
        // or from saved state.
        ShowAboutSectionActivity about = Robolectric.buildActivity(ShowAboutSectionActivity.class, openAbout().getIntent()).setup().recreate().get();
        assertEquals("Ann Archer", ((TextView) about.findViewById(R.id.staffNameValue)).getText().toString());
        assertEquals("ann", ((TextView) about.findViewById(R.id.accountNameValue)).getText().toString());
    }

    @Test
    public void cacheRefreshSyncsAgainInTheBackground() {
        ShowAboutSectionActivity about = openAbout();
        about.findViewById(R.id.refreshCacheButton).performClick();
        assertTrue(about.cacheRefreshing);

        SyncManager sync = SyncManager.getInstance(about);
        // syncFinished is cleared so this forced sync counts as a new run. The service is run by
        // hand with the force action, since nothing in the test schedules it.
        sync.syncFinished = false;
        SyncInformationService service = Robolectric.buildService(SyncInformationService.class).create().get();
        service.onHandleWork(new Intent("intent.ACTION.SYNC_INFORMATION_FORCE"));
        // Once the sync ends, the about screen clears cacheRefreshing and shows the success toast.
        AppRunner.waitFor(() -> !about.cacheRefreshing);
        assertEquals(about.getString(R.string.cache_refreshed_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndItsCachedFiles() {
        ShowAboutSectionActivity about = openAbout();
        SyncManager sync = SyncManager.getInstance(about);
        // A cache file is written first, so its deletion shows that logout removed cached files
        // and not just the login.
        File cached = sync.getCacheFile("saved_search");
        sync.writeFile(cached, "[]");
        about.findViewById(R.id.logoutButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idling the looper lets any work posted by the confirm click run before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(SessionStore.getLoginInfo(about));
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
        assertTrue(about.isFinishing());
        assertFalse(cached.exists());
    }

    @Test
    public void theMainScreenShowsWhatsNewOncePerVersion() {
        // The first launch shows what's new and records it as seen, so the second launch reaches
        // the landing screen. logIn sets no what's new flags.
        assertTrue(AppRunner.launch() instanceof WhatsNewActivity);
        assertTrue(AppRunner.launch() instanceof com.melnerix.happyfoxview.landing.LandingActivity);
    }

    @Test
    public void whatsNewShowsTheVersionAndClosesOnGotIt() {
        WhatsNewActivity whatsNew = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        // Settling lets the pager finish scrolling, so the version text is on screen where texts
        // can find it.
        AppRunner.settle(whatsNew);
        // Any visible text ending in v-1.0 passes, whatever comes before it.
        assertTrue(AppRunner.texts(whatsNew).stream().anyMatch(text -> text.endsWith("v-1.0")));
        whatsNew.gotItButton.performClick();
        assertTrue(whatsNew.isFinishing());
    }

    @Test
    public void syncScreenDownloadsAgainThenOpensTheMainScreen() {
        SyncActivity syncScreen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        SyncManager.getInstance(syncScreen).syncFinished = false;
        // Unlike logIn, only the screen's own task has to end here before its recorded start is
        // read.
        AppRunner.waitFor(() -> syncScreen.syncTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals("com.melnerix.happyfoxview.landing.LandingActivity", AppRunner.next(syncScreen).getComponent().getClassName());
    }

    @Test
    public void webViewShowsTheTicketsPage() {
        Intent intent = new Intent(AppRunner.app(), TicketDetailWebViewActivity.class)
                .putExtra("html_content", "<p>VPN drops</p>");
        TicketDetailWebViewActivity page = Robolectric.buildActivity(TicketDetailWebViewActivity.class, intent).setup().get();
        // The extra is handed to loadDataWithBaseURL unchanged.
        assertEquals("<p>VPN drops</p>", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void helpFromTheLoginScreenListsFiltersAndOpensItsArticles() {
        com.melnerix.happyfoxview.login.LoginActivity login =
                Robolectric.buildActivity(com.melnerix.happyfoxview.login.LoginActivity.class).setup().get();
        login.helpTextView.performClick();
        // follow resolves the start recorded by the help link and returns the activity it opened.
        ArticleActivity help = (ArticleActivity) AppRunner.follow(login);
        AppRunner.settle(help);
        assertTrue(AppRunner.texts(help).contains("Replying to a ticket"));

        // A single match for upper-case "PUSH" shows the filter ignores case; false sets the query
        // without submitting it.
        help.search.searchView.setQuery("PUSH", false);
        AppRunner.waitFor(() -> help.search.adapter.getCount() == 1);
        // A null view and zero id are enough for the list's item click listener to open the first
        // result.
        help.search.listView.performItemClick(null, 0, 0);
        ArticleActivity article = (ArticleActivity) AppRunner.follow(help);
        // The article's content lives in a fragment tagged "help", whose WebView received the
        // article text through loadData.
        ArticleFragment fragment = (ArticleFragment) article.getSupportFragmentManager().findFragmentByTag("help");
        assertTrue(shadowOf(fragment.webView).getLastLoadData().data.contains("Getting push notices"));
    }
}

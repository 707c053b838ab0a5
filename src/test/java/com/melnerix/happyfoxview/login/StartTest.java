/*
 * Checks what the app opens at start-up. On the first start it opens the tour, which then leads to
 * the login screen. Once the tour-hidden flag is set, a start without a login opens the login
 * screen. A kept login whose stored lists are missing still loads. AppRunner.reset clears state
 * between tests, and the second test also calls it partway through to restart the app with
 * prepared preferences and database rows.
 */
package com.melnerix.happyfoxview.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;
import com.melnerix.happyfoxview.tour.TourActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.api.Account;
import app.core.ApplicationCache;
import app.dranorex.sync.SyncManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        AppRunner.reset();
    }

    @Test
    public void firstStartShowsTheTourWhoseLoginButtonOpensTheLoginScreen() {
        // Both singletons must already exist before any activity is launched.
        assertNotNull(SyncManager.instance);
        assertNotNull(ApplicationCache.instance);

        TourActivity tour = (TourActivity) AppRunner.launch();
        assertEquals(TourActivity.TourMode.LOGIN, tour.mode);
        // The tour sets the flag on the first start itself, so later starts skip the tour.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tour).getBoolean("p_k_hide_tour_on_start1", false));

        ViewPager pager = tour.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        // On the first of the seven pages the restart button is hidden.
        assertEquals(View.INVISIBLE, tour.restartButton.getVisibility());

        // Moving the page indicator moves the pager with it. settle lets the page lay out before
        // its texts are read.
        tour.pageIndicator.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        AppRunner.settle(tour);
        assertTrue(AppRunner.texts(tour).contains("Read the whole conversation"));
        assertEquals(View.VISIBLE, tour.restartButton.getVisibility());
        // From page 3 the restart button is visible, and clicking it goes back to page 0.
        tour.restartButton.performClick();
        assertEquals(0, pager.getCurrentItem());

        // In LOGIN mode the action button finishes the tour and starts the login screen.
        tour.actionButton.performClick();
        assertTrue(tour.isFinishing());
        assertTrue(AppRunner.follow(tour) instanceof LoginActivity);
    }

    /**
     * A kept login whose lists were never stored, or were dropped by a logout, still loads, and
     * the start asks to sign in again.
     */
    @Test
    public void keptLoginWithoutStoredListsStillLoads() throws Exception {
        Account account = new Account();
        account.fields.put("name", "ann");
        account.fields.put("web_id", "https://help.example.com/");
        account.fields.put("token", "t1");
        // Stores a login that has no list row at all, then restarts; the start still has to reach
        // the login screen.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putString("HFLOGIN_KEY", account.toJson())
                .putBoolean("p_k_hide_tour_on_start1", true).commit();
        AppRunner.reset();
        assertTrue(AppRunner.launch() instanceof LoginActivity);

        // A tbl_login row holding only search_id leaves every list column null. After the restart,
        // loading must leave statuses null instead of failing.
        ContentValues row = new ContentValues();
        row.put("search_id", account.getKey());
        SyncManager.instance.database.database.insert("tbl_login", null, row);
        AppRunner.reset();
        assertNull(SyncManager.getInstance(AppRunner.app()).statuses);
    }

    @Test
    public void laterStartWithoutLoginOpensTheLoginScreen() {
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("p_k_hide_tour_on_start1", true).commit();

        LoginActivity login = (LoginActivity) AppRunner.launch();
        // The screen's texts must include the three field texts and the button label.
        assertTrue(AppRunner.texts(login).containsAll(java.util.Arrays.asList("[Help desk address]", "[User name]", "[Password]", "Login")));
    }
}

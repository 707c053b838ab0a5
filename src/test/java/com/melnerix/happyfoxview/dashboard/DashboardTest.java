/*
 * Checks the dashboard screen against a local help desk server that is started fresh for each
 * test. setUp starts the server and logs in, and open builds the activity and waits for its first
 * load to finish. Each test then reads the counter texts and checks whether the ring or the
 * no-tickets text is shown. The failure test stops the server before opening, so the same wait
 * also covers the error path.
 */
package com.melnerix.happyfoxview.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import helpdesk.HelpdeskServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    HelpdeskServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server take any free port, which port() reads back to build the login
        // address.
        server = HelpdeskServer.start(0);
        AppRunner.logIn("http://127.0.0.1:" + server.port(), "ann", "ann-pass");
    }

    @After
    public void tearDown() {
        // The server is stopped before the app state is reset, so no request from this test is
        // left waiting on a live server.
        server.stop();
        AppRunner.reset();
    }

    DashboardActivity open() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A gone progress bar only marks the response as handled; the counters are filled in by
        // work posted after it.
        AppRunner.waitFor(() -> dashboard.progressBar.getVisibility() == View.GONE);
        // Idling the main looper for two seconds runs that posted work before any view is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return dashboard;
    }

    @Test
    public void countersShowTheStandInsTicketsOfTheStaffMember() {
        DashboardActivity dashboard = open();
        String none = dashboard.getString(R.string.no_tickets_created);
        assertEquals("High Unresponded", dashboard.priorityTitle.getText().toString());
        assertEquals("1", dashboard.highestPriorityValue.getText().toString());
        assertEquals("2", dashboard.unrespondedValue.getText().toString());
        assertEquals(none, dashboard.slaValue.getText().toString());
        assertEquals(none, dashboard.dueTomorrowValue.getText().toString());
        // Nothing is due today, so the ring gives way to the no-tickets text.
        assertEquals(View.VISIBLE, dashboard.noTicketsText.getVisibility());
        assertEquals(View.INVISIBLE, dashboard.circle.getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorState() {
        // With the server stopped before the activity is built, the dashboard request fails, and
        // every counter is expected to fall back to "0".
        server.stop();
        DashboardActivity dashboard = open();
        assertEquals("0", dashboard.unrespondedValue.getText().toString());
        assertEquals(View.VISIBLE, dashboard.noTicketsText.getVisibility());
    }
}

/*
 * Routes an incoming link by its URI. With no saved login it opens the login screen with the
 * link's host. With a login for a different host it opens the landing screen to switch account.
 * For the same host it opens the ticket named by a numeric last path segment, or else the main
 * screen.
 */
package com.melnerix.happyfoxview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.util.ActivityUtils;

import app.api.JsonRecord;
import app.dranorex.sync.BaseActivity;
import app.login.SessionStore;

import com.melnerix.happyfoxview.landing.LandingActivity;
import com.melnerix.happyfoxview.login.LoginActivity;

public class ReadIntentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            JsonRecord loginInfo = SessionStore.getLoginInfo(this);
            if (loginInfo == null) {
                String webId = data.getHost();
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("url", webId);
                startActivity(loginIntent);
            } else {
                String webId = loginInfo.getString("web_id");
                // The saved web_id is parsed as a URI so that only its host is compared with the
                // link's host.
                String uriWebId = Uri.parse(webId).getHost();
                String incomingWebId = data.getHost();

                if (uriWebId.equals(incomingWebId) == false) {
                    Intent landingIntent = new Intent(this, LandingActivity.class);
                    // Clears activities above the landing screen, so the account switch starts
                    // from it.
                    landingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    landingIntent.putExtra("switchAccount", incomingWebId);
                    startActivity(landingIntent);
                } else {
                    if (data.getLastPathSegment() != null) {
                        String lastPathSegment = data.getLastPathSegment();
                        // -1 marks a non-numeric segment, so a literal "-1" segment also goes to
                        // the main screen.
                        int ticketId = -1;
                        try {
                            ticketId = Integer.parseInt(lastPathSegment);
                        } catch (NumberFormatException e) {
                            ticketId = -1;
                        }
                        if (ticketId != -1) {
                            Intent ticketIntent = new Intent(this,
                                    ShowTicketWithIdActivity.class);
                            // The parse only checks the segment: "42" parses to 42, but the string
                            // "42" is what is passed on.
                            ticketIntent.putExtra("ticketId", lastPathSegment);
                            startActivity(ticketIntent);
                        } else {
                            ActivityUtils.openMainScreen(this);

                        }
                    }
                }
            }
        }
        // Reached on every path, including a link with no data or no last segment, so this screen
        // never stays open.
        finish();
    }

    @Override
    public void setupActionBar(ActionBar supportActionBar) {
        supportActionBar.setTitle("");
    }

}

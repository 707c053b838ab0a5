/*
 * Routes app start. On the first launch it opens the tour and saves the tour flag. On later
 * launches it opens the login screen unless both a stored login and synced staff info exist; in
 * that case it records the site, name and staff email and opens the main screen. It finishes
 * itself in every case, so it does not stay on the back stack.
 */
package com.melnerix.happyfoxview.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.api.JsonRecord;
import app.dranorex.sync.SyncManager;
import app.login.SessionStore;
import app.util.ActivityUtils;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tourDone = defaultSharedPreferences.getBoolean("p_k_hide_tour_on_start1", false);


        if (tourDone) {
            JsonRecord loginInfo = SessionStore.getLoginInfo(this);

            // A login whose staff info was never stored (no sync finished) signs in again.
            if (loginInfo == null || SyncManager.getInstance(this).staffInfo == null) {
                ActivityUtils.openLoginScreen(this); //send to login screen
            } else {

                ActivityUtils.setUserInfo(loginInfo.getString("web_id"),
                        loginInfo.getString("name"),
                        SyncManager.getInstance(this).staffInfo.staff.getString("email"));


                ActivityUtils.openMainScreen(this);

            }


        } else {
            startActivity(new Intent("com.melnerix.dranorex.tour.login"));

            // commit writes the flag synchronously before finish, so every later launch takes the
            // login or main-screen branch.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("p_k_hide_tour_on_start1", true).commit();
        }

        this.finish();

    }

}

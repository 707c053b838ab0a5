/*
 * Hosts a TicketListFragment that shows ticket search results built from the launching intent's
 * query, catid and statid extras. A new intent delivered to the running activity replaces the
 * fragment with one for the new search. A ticket deletion reported back under request code 1000 is
 * passed on to this activity's own caller.
 */
package com.melnerix.happyfoxview.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.ticketinfo.TicketInfoFragment;
import app.tickets.TicketListFragment;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.landing.LandingActivity;

public class SearchTicketActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ticket);
        loadSearchFragment(getIntent());
    }

    /**
     * Only non-null extras are copied into the fragment arguments, renamed to catId, statId and
     * query. An empty query string is left out, so it is treated the same as a missing one.
     */
    public final void loadSearchFragment(Intent intent) {
        String query = intent.getStringExtra("query");
        String catId = intent.getStringExtra("catid");
        String statId = intent.getStringExtra("statid");
        Fragment fragment = new TicketListFragment();
        Bundle bundle = new Bundle();

        if (catId != null) {
            bundle.putString("catId", catId);
        }
        if (statId != null) {
            bundle.putString("statId", statId);
        }
        bundle.putString("titleText", "Search result");
        bundle.putString("pulldown_text", "");


        StringBuilder extraQueryBuilder = new StringBuilder();
        if (query != null) {
            extraQueryBuilder.append(query);
        }
        if(extraQueryBuilder.length()>0)
        {
            bundle.putString("query", extraQueryBuilder.toString());
        }


        fragment.setArguments(bundle);
        AppUtils.replaceFragment(this, R.id.fragmentHolder, fragment, "Search");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home navigates up to the landing screen and then also falls through to the
                // superclass handler.
                navigateUpTo(new Intent(this, LandingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 returning RESULT_TICKET_DELETED is forwarded, with its data, and
        // this screen then closes.
        if (requestCode == 1000) {
            if (resultCode == TicketInfoFragment.RESULT_TICKET_DELETED) {
                setResult(TicketInfoFragment.RESULT_TICKET_DELETED, data);
                finish();
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so the reloaded fragment uses the
        // new extras.
        setIntent(intent);
        loadSearchFragment(getIntent());
    }
}

/*
 * Shows a ticket's updates in a swipeable pager that starts at a chosen page, with the update time
 * and author in the action bar. loadArguments fills the fields from the intent extras on first
 * creation or from the saved bundle on re-creation. onSaveInstanceState copies the intent extras
 * into that bundle, so both paths see the same keys.
 */
package com.melnerix.happyfoxview.ticketdetail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.support.model.TicketDetails;
import app.ticket.detail.TicketPage;
import app.dranorex.sync.BaseActivity;

import com.melnerix.dranorex.R;

/**
 * An activity to represent the message in full screen.
 */
public class TicketDetailFullScreenActivity extends BaseActivity {

    public String time;
    public String author;
    public String baseUrl;
    public TicketDetails ticket;
    public Integer position;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_ticket_detail_full_screen_activity);
     // First creation reads the fields from the intent, a restore from the saved bundle; both
     // then build the pager.
     if( savedInstanceState == null) {
        loadArguments(getIntent().getExtras());
     }
     else {
      loadArguments(savedInstanceState);
     }
     final ViewPager fragmentPager = findViewById(R.id.fragmentPager);
     // The page count is the number of entries in ticket.updates, so a ticket must have been
     // supplied under "ticket" before this line runs.
     fragmentPager.setAdapter(new TicketPage(getSupportFragmentManager(),ticket,baseUrl,ticket.updates.length, getSupportActionBar()));
     fragmentPager.setCurrentItem(position);
    }
    
	@Override
    public void setupActionBar(ActionBar actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(time);
      actionBar.setSubtitle(author);
    }

    public final void loadArguments(Bundle bundle) {
     if( bundle != null) {
      time = bundle.getString("time");
      // The author is optional and is read as a CharSequence; when the key is absent, the field
      // keeps whatever value it already had.
      if( bundle.containsKey("author")) {
       author = bundle.getCharSequence("author").toString();
      
      }
      
      baseUrl = bundle.getString("baseUrl");
         ticket = (TicketDetails)bundle.getSerializable("ticket");
         // getInt yields 0 when "position" is missing, so the pager then opens on the first
         // update.
         position = bundle.getInt("position");
     }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
     getMenuInflater().inflate(R.menu.fullscreenmenu, menu);
     return true;
    }
    
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     if( item.getItemId() == android.R.id.home) {
      // Home finishes the activity but still falls through to the superclass handler.
      finish();
     }
      return super.onOptionsItemSelected(item); 
    }
    
    @Override
    public void onResume() {
     super.onResume();
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putAll(this.getIntent().getExtras());
	}
}

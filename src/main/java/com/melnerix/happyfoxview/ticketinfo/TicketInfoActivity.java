/*
 * Hosts a ticket-info ViewPager with an underline indicator and a custom action-bar title built on
 * a TextSwitcher that fades between two text views. onCreate wires the pager, its adapter and the
 * indicator, and reads from the default shared preferences whether the indicator should fade. It
 * also listens for page changes so it can reset the title on the first page and rebuild the
 * options menu. The title switcher is created in setupActionBar and is used by onCreate, so
 * setupActionBar has to run first. A ticket-update broadcast receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.melnerix.happyfoxview.ticketinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.ticketinfo.TicketInfoPagerAdapter;
import app.dranorex.sync.ActivityHelper;
import app.dranorex.sync.BaseActivity;

import com.melnerix.dranorex.R;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * An activity that shows the animated view pager with the title changing its style on view pager events.
 *
 */
public class TicketInfoActivity extends BaseActivity {

    public ViewPager pager;
    public UnderlinePageIndicator indicator;
    public TicketInfoPagerAdapter pagerAdapter;
    public TextSwitcher titleSwitcher;
    public String title;
    public GestureDetector gestureDetector;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_info);
        pagerAdapter = new TicketInfoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        UnderlinePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Fading stays off unless the "p_k_fade_dd_indicator" preference is set; when it is on,
        // the underline fades after a 1000 ms delay over 800 ms.
        indicator.setFades(pref.getBoolean("p_k_fade_dd_indicator", false));
        indicator.setFadeDelay(1000);
        indicator.setFadeLength(800);
        // The listener goes on the indicator rather than the pager because setViewPager has made
        // the indicator the pager's listener; the indicator passes page events on to this one.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            @SuppressLint("NewApi")
            public void onPageSelected(int position) {
                // just show the ticket title for the first one.
                if (position == 0) {
                    titleSwitcher.setText(title);
                }
                // The menu is rebuilt on each page selection, so onCreateOptionsMenu and
                // onPrepareOptionsMenu run again.
                invalidateOptionsMenu();
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        indicator.setSelectedColor(0xffdb6f2e);
        indicator.setBackgroundColor(0xcccccc);
        this.indicator = indicator;
        
        setup();
        this.indicator.setCurrentItem(0);
        
        gestureDetector = new GestureDetector(this,new GestureListener());

        // Touches on the title go to the gesture detector; this needs titleSwitcher to have been
        // set by setupActionBar already, otherwise this line throws a NullPointerException.
        titleSwitcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

        });
        
        // register the receiver.
        IntentFilter intentFilter = new IntentFilter("com.melnerix.receiver.updateticket");
        registerReceiver(updateReceiver, intentFilter);
    }

    public final void setup() {

    }


    /**
     * Consumes taps on the title without acting on them. onDown must return true because the touch
     * listener returns its result, and a false on the down event would stop the title from
     * receiving the rest of the gesture.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
    @Override
    public void setupActionBar(ActionBar actionBar) {
        LayoutInflater inflater = LayoutInflater.from(actionBar.getThemedContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
                View view = inflater.inflate(R.layout.actionbar_custom_detail_display, null);
                // load the animations.
                final TextSwitcher switcher = view.findViewById(R.id.abs__text);
                android.view.animation.Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.title_fade_in);
                switcher.setInAnimation(fadeIn);
                android.view.animation.Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.title_fade_out);
                switcher.setOutAnimation(fadeOut);
                // A TextSwitcher switches between exactly two child views, so two identical
                // left-aligned title views are added at indexes 0 and 1. setText puts the text on
                // the hidden view and fades it in while the current view fades out.
                TextView firstTitleView = (TextView)inflater.inflate(R.layout.title_textview, null);
                firstTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                switcher.addView(firstTitleView, 0, lp);
                TextView secondTitleView = (TextView)inflater.inflate(R.layout.title_textview, null);
                secondTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                switcher.addView(secondTitleView, 1, lp);
                titleSwitcher = switcher;
                actionBar.setCustomView(view, 
                        new ActionBar.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
                                Gravity.LEFT)); 
                  
                // show the custom view
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  

                actionBar.setTitle("");
        
        // setDisplayOptions replaced every display flag with DISPLAY_SHOW_CUSTOM alone, so
        // home-as-up and the home icon are turned back on only after it; reversing the order would
        // clear them again.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_ticket_info, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws, so the two calls must stay matched.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Opens the edit screen with request code 1004 and still falls through to the superclass
        // handler; onActivityResult here only forwards to the superclass.
        if (item.getItemId() == R.id.menu_edit_info) {
            Intent intent = new Intent(this, TicketInfoEditActivity.class);
            this.startActivityForResult(intent, 1004);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onResume() {
        super.onResume();
        
    }
    /**
     * Created along with the activity instance, so it already exists when onCreate registers it
     * and is the same object that onDestroy unregisters.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with the "com.melnerix.receiver.updateticket" action is handed to
            // ActivityHelper with this activity.
            ActivityHelper.onTicketUpdated(TicketInfoActivity.this);
        }
    };


}

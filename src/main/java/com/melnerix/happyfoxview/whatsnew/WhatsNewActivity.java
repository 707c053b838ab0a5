/*
 * Shows a pager of what's-new screens with a "Got it" button that closes the activity. The root
 * background colour follows the selected page, chosen from backgroundColors by cycling with a
 * modulo. When there is only one screen, the page indicator is removed and no page listener is
 * attached, so the first colour stays.
 */
package com.melnerix.happyfoxview.whatsnew;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.dranorex.sync.BaseActivity;
import app.whatsnew.WhatsNewPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import com.melnerix.dranorex.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WhatsNewActivity extends BaseActivity {
	public ViewPager pager;

	public WhatsNewPagerAdapter pagerAdapter;

	public PageIndicator pageIndicator;

	public Button gotItButton;
	
	/**
	 * Colours are cycled by page index, so with one entry every page shares it; each must be a
	 * string Color.parseColor accepts, or it throws IllegalArgumentException.
	 */
	public String backgroundColors[] = {"#212121"};

	public View.OnClickListener gotItListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		} 
	};

	public RelativeLayout rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whats_new);

		pagerAdapter = new WhatsNewPagerAdapter(getSupportFragmentManager());

		gotItButton = findViewById(R.id.gotItButton);

		rootLayout = findViewById(R.id.parentView);

		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// Sets the colour for the first page before any page change is reported; 0 % length always
		// picks entry 0.
		rootLayout.setBackgroundColor(Color.parseColor(backgroundColors[0 % backgroundColors.length]));

		gotItButton.setOnClickListener(gotItListener);

		// With a single screen the indicator is removed from layout entirely, and the background
		// is never updated again.
		if (WhatsNewPagerAdapter.screenTypes.length == 1) {
			findViewById(R.id.whatsNewIndicator).setVisibility(View.GONE);
		} else {
			CirclePageIndicator indicator = findViewById(R.id.whatsNewIndicator);
			indicator.setViewPager(pager);

			indicator.setPageColor(Color.WHITE);
			indicator.setFillColor(0xfff26522);
			indicator.setStrokeColor(Color.TRANSPARENT);
			pageIndicator = indicator;

			
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Wraps the page index onto the colour list, e.g. page 3 with 2 colours uses
					// entry 1.
					rootLayout.setBackgroundColor(Color.parseColor(backgroundColors[position % backgroundColors.length]));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			pageIndicator.setCurrentItem(0);
		}

	}

	/**
	 * Hides the action bar so the pager fills the screen.
	 */
	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.hide();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}

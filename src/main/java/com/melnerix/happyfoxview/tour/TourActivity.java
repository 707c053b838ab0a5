/*
 * Runs a swipeable tour screen: a pager of tour pages with a circle indicator, a restart button
 * and an action button whose label and handler depend on the launching intent's action. In LOGIN
 * mode the button opens the login screen and closes the tour; otherwise it closes the tour. A
 * page-change listener on the indicator hides the restart button on the first page and, in DONE
 * mode, shows the action button only on the first and last pages.
 */
package com.melnerix.happyfoxview.tour;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.util.ActivityUtils;

import app.dranorex.sync.BaseActivity;
import app.tour.TourPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import com.melnerix.dranorex.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TourActivity extends BaseActivity {

	public ViewPager pager;

	public TourPagerAdapter pagerAdapter;

	public PageIndicator pageIndicator;

	public TextView actionButton;

	public View restartButton;

	public TourMode mode;

	public enum TourMode {
		LOGIN, DONE
	}

	public View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtils.openLoginScreen(TourActivity.this);
			finish();
		}
	};

	public View.OnClickListener restartListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Jumps back to page 0 through the indicator, which moves the bound pager and triggers
			// the page listener that hides this button again.
			pageIndicator.setCurrentItem(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_happy_fox_tour);

		// If the action matches neither string, mode stays null, so the button reads "Done", stays
		// visible and just finishes the activity.
		mode = null;
		if (getIntent().getAction().equals("com.melnerix.dranorex.tour.login"))
			mode = TourMode.LOGIN; // Login
		else if (getIntent().getAction().equals("com.melnerix.dranorex.tour.done"))
			mode = TourMode.DONE; // Done

		pagerAdapter = new TourPagerAdapter(getSupportFragmentManager());

		restartButton = findViewById(R.id.imageView);
		// Starts hidden because the tour opens on page 0, where the page listener also keeps it
		// hidden.
		restartButton.setVisibility(View.INVISIBLE);
		restartButton.setOnClickListener(restartListener);

		actionButton = findViewById(R.id.login_button);
		if (mode == TourMode.DONE) {
			// In DONE mode the button starts hidden; later visibility is decided only by the page
			// listener below.
			actionButton.setVisibility(View.INVISIBLE);
		}
		actionButton.setText(mode == TourMode.LOGIN ? "Login" : "Done");
		actionButton
				.setOnClickListener(mode == TourMode.LOGIN ? loginListener
						: finishListener);

		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		CirclePageIndicator indicator = findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		indicator.setPageColor(0xffa6a5a6);
		indicator.setFillColor(0xff3a3a3a);
		indicator.setStrokeColor(Color.TRANSPARENT);
		pageIndicator = indicator;

		// Index of the final tour page, e.g. 5 screen types give 4; used to show the DONE button
		// on the last page.
		final int last = TourPagerAdapter.SCREEN_TYPES.length - 1;

		// Registered on the indicator rather than the pager because the indicator is now the
		// pager's page listener and forwards page changes to this one.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mode == TourMode.DONE) {
					if (position == 0 || position == last)
						actionButton.setVisibility(View.VISIBLE);
					else
						actionButton.setVisibility(View.INVISIBLE);
				}

				if (position == 0)
					restartButton.setVisibility(View.INVISIBLE);
				else
					restartButton.setVisibility(View.VISIBLE);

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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Hides the action bar so the tour fills the screen.
	 */
	@Override
	public void setupActionBar(ActionBar actionBar) {
		actionBar.hide();
	}

}

package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A component hosting pages that also listens for {@link ViewPager} page changes.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * @param listener The OnPageChangeListener to set
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	/**
	 * @param page Sets the currently selected page
	 */
	void setCurrentItem(int page);
}

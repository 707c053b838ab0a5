/*
 * Vertical LinearLayout, inflated from XML, for stacking menu items.
 */
package com.melnerix.happyfoxview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FabMenu extends LinearLayout {

    /**
     * Orientation is set after the superclass constructor, so it overrides any orientation given
     * in the XML attributes.
     */
    public FabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initVertical();
    }

    public void initVertical() {
        setOrientation(VERTICAL);
    }


}

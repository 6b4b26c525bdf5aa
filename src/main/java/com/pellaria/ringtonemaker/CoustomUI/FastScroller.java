/*
 * A LinearLayout subclass with no behaviour of its own; its three constructors pass straight to
 * the parent, so it can be built in code or inflated from layout XML.
 */
package com.pellaria.ringtonemaker.CoustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Side bar for scrolling long lists.
 */
public class FastScroller extends LinearLayout {
    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

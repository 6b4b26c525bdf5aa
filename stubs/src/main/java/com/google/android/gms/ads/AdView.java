// Stand-in for Google Mobile Ads' banner AdView: an empty view that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks nothing; no banner is ever served. */
    public void loadAd(AdRequest adRequest) {
    }
}

/*
 * Stand-in for the ad library's banner view (the ad service is not rebuilt here). It is an empty
 * View that layouts can hold; loadAd loads and shows nothing and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

// Stand-in for the ad mediation SDK's banner view: no ad is ever available here, so it shows a grey "Ad" box.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaxAdView extends TextView {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    // No listener can be set, so a load that finds no fill tells no one; the placeholder stays.
    public void loadAd() {
    }
}

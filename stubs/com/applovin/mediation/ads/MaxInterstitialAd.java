// Stand-in for the ad mediation SDK's interstitial: no ad is ever available here, so it is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    // No listener can be set, so a load that finds no fill tells no one.
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    // Nothing was loaded, so there is nothing to show.
    public void showAd() {
    }
}

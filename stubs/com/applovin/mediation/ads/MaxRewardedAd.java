// Stand-in for the ad mediation SDK's rewarded ad: no ad is ever available here, so a load reports no fill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    // The error every load ends with.
    private static final MaxError NO_FILL = new MaxError() {
        @Override
        public String getMessage() {
            return "No fill";
        }
    };

    private final String _adUnitId;
    private MaxRewardedAdListener _listener;

    private MaxRewardedAd(String adUnitId) {
        _adUnitId = adUnitId;
    }

    // Each call gives its own ad object, so one screen's listener never hears another's loads.
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        _listener = listener;
    }

    // The result comes later on the main thread, as a network answer would.
    public void loadAd() {
        final MaxRewardedAdListener listener = _listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(_adUnitId, NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    // Nothing was loaded, so there is nothing to show.
    public void showAd() {
    }
}

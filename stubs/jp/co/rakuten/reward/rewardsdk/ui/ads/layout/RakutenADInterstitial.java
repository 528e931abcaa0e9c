// Stand-in for the reward SDK's interstitial ad: no ad service here, so a load never fills.
package jp.co.rakuten.reward.rewardsdk.ui.ads.layout;

import android.content.Context;

public class RakutenADInterstitial {
    private final Context context;
    private String locationId;

    public RakutenADInterstitial(Context context) {
        this.context = context;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    // No ad is available, so nothing is shown.
    public void loadAd() {
    }
}

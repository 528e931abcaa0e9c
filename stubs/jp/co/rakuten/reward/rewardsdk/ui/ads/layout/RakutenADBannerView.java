// Stand-in for the reward SDK's banner view: no ad service here, so a load answers with the failure callback.
package jp.co.rakuten.reward.rewardsdk.ui.ads.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RAdSize;
import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RakutenAdViewListener;

public class RakutenADBannerView extends FrameLayout {
    // Error code passed to didFailedToReceiveAd when no ad is available.
    public static final int ERROR_NO_FILL = 1;

    private String locationId;
    private RAdSize size;
    private RakutenAdViewListener listener;

    public RakutenADBannerView(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setSize(RAdSize size) {
        this.size = size;
    }

    public void setListener(RakutenAdViewListener listener) {
        this.listener = listener;
    }

    // The failure is posted on the main looper, as a network answer would arrive later.
    public void load() {
        final RakutenAdViewListener target = listener;
        final String id = locationId;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.didFailedToReceiveAd(id, ERROR_NO_FILL));
        }
    }
}

// Stand-in for the reward SDK's banner listener: the result of a banner load.
package jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2;

public interface RakutenAdViewListener {
    void didReceiveAd();

    void didFailedToReceiveAd(String locationId, int errorCode);
}

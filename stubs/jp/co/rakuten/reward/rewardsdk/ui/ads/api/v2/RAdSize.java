// Stand-in for the reward SDK's banner sizes.
package jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2;

public enum RAdSize {
    BANNER,
    LARGEBANNER,
    RECTANGLE
}

// Stand-in for the reward SDK's session status: the states RewardController sets and compares.
package jp.co.rakuten.reward.rewardsdk.api.status;

public enum Status {
    ONLINE,
    OFFLINE,
    APPCODEINVALID
}

// Stand-in for the reward SDK's mission event: only the mission cache window RewardController reads.
package jp.co.rakuten.reward.rewardsdk.api;

public class RakutenMissionEvent {
    // Minutes after a session start before the missions are synced again.
    public static final int APPCACHEMINUTES = 30;
}

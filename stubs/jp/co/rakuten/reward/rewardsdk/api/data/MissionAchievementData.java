// Stand-in for the reward SDK's achievement data: an achieved mission the user may claim.
package jp.co.rakuten.reward.rewardsdk.api.data;

public class MissionAchievementData {
    // A claim goes to the reward server, which cannot be reached here, so nothing is claimed.
    public void claim() {
    }
}

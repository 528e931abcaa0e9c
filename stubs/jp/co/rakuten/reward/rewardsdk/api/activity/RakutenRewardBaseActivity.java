// Stand-in for the reward SDK's base activity: joins the activity lifecycle to RewardController.
package jp.co.rakuten.reward.rewardsdk.api.activity;

import android.app.Activity;
import android.os.Bundle;

import app.core.RewardController;

import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;

public class RakutenRewardBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardController.getInstance().attachActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RewardController.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RewardController.getInstance().onActivityPaused(this);
    }

    // Called for an achievement that has not been claimed; subclasses override it.
    public void onUnclaimedAchievement(MissionAchievementData missionAchievementData) {
    }
}

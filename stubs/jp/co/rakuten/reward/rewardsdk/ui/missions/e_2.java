// Stand-in for the reward SDK's mission view listener (obfuscated name kept): dismissed (d), claimed (a).
package jp.co.rakuten.reward.rewardsdk.ui.missions;

import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;

public interface e_2 {
    void d();

    void a(MissionAchievementData data);
}

// Stand-in for the reward SDK's reward button manager: keeps the last status it was told of.
package jp.co.rakuten.reward.rewardsdk.api.ui;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;

public class RewardButtonManager implements RakutenReward.StateListener {
    private static RewardButtonManager instance;
    private Status status;

    public static synchronized RewardButtonManager getInstance() {
        if (instance == null) {
            instance = new RewardButtonManager();
        }
        return instance;
    }

    @Override
    public void onSDKStateChanged(Status status) {
        this.status = status;
    }
}

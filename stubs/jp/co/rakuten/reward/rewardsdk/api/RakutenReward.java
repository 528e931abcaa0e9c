// Stand-in for the reward SDK's entry point: the status singleton, handing portal and actions to RewardController.
package jp.co.rakuten.reward.rewardsdk.api;

import app.core.RewardController;

import jp.co.rakuten.reward.rewardsdk.api.status.Status;

public class RakutenReward {
    // Told of every status change by RewardController.updateStatus.
    public interface StateListener {
        void onSDKStateChanged(Status status);
    }

    private static RakutenReward instance;
    // The version sent in the SDK version cookie.
    private static final String VERSION = "1.0.0";

    private Status status = Status.OFFLINE;
    private boolean uiEnabled = true;
    private boolean optedOut = false;
    private boolean analytics = false;

    private RakutenReward() {
    }

    public static synchronized RakutenReward getInstance() {
        if (instance == null) {
            instance = new RakutenReward();
        }
        return instance;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    // The app sets no state listener.
    public StateListener getListener() {
        return null;
    }

    // Without an ONLINE session the action is kept in the offline queue, to be sent once a session
    // succeeds. No reward server can be reached here, so the status stays OFFLINE.
    public void logAction(String actionCode) {
        if (status != Status.ONLINE) {
            RewardController.getInstance().saveOfflineAction(actionCode);
        }
    }

    public void openPortal() {
        RewardController.getInstance().loadRewardHome();
    }

    public boolean isAnalytics() {
        return analytics;
    }

    public String getVersion() {
        return VERSION;
    }

    public void syncUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }
}

// Stand-in for the reward SDK's server client: the reward server can't be had here, so every call fails.
package api;

import util.Callbacks;
import util.DebugLog;

public class RewardApiClient {
    // The status code given for a request that got no answer from a server.
    public static final int NO_RESPONSE = -1;

    private static RewardApiClient instance;

    public static synchronized RewardApiClient getInstance() {
        if (instance == null) {
            instance = new RewardApiClient();
        }
        return instance;
    }

    // No session can be opened: onFailure is told at once, onSuccess never runs.
    public void requestSession(boolean isStale, Runnable onSuccess, Callbacks.ResultCallback<Integer> onFailure) {
        DebugLog.log("RewardApiClient", "Session request failed: no reward server");
        onFailure.onResult(NO_RESPONSE);
    }

    public void syncMissions() {
        DebugLog.log("RewardApiClient", "Mission sync failed: no reward server");
    }

    public void updateAppLinks() {
        DebugLog.log("RewardApiClient", "App link update failed: no reward server");
    }
}

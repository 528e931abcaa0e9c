// Stand-in for the reward SDK's offline action sender: the reward server can't be had, so no send succeeds.
package offline;

import android.content.Context;

import action.OfflineAction;
import util.DebugLog;

public class OfflineActionSender {

    public static boolean send(Context context, OfflineAction action) {
        DebugLog.log("OfflineActionSender", "Send failed: no reward server for " + action.getActionCode());
        return false;
    }
}

// Stand-in for the reward SDK's network monitor: answers connectivity broadcasts and tells its listener.
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkMonitor extends BroadcastReceiver {
    private final NetworkListener listener;

    public NetworkMonitor(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            listener.onNetworkDisconnected();
        } else {
            listener.onNetworkConnected();
        }
    }
}

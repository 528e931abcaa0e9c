// Stand-in for the reward SDK's network listener: told when the connection comes and goes.
package network;

public interface NetworkListener {
    void onNetworkConnected();

    void onNetworkDisconnected();
}

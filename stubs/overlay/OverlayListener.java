// Stand-in for the reward SDK's overlay listener: told to close the overlay or to leave it for the portal.
package overlay;

public interface OverlayListener {
    void closeOverlay();

    void onShutdown();
}

// Stand-in for the map renderer's UI settings: keeps which controls and gestures are switched on.
package com.google.android.gms.maps;

/**
 * Flags are only stored; no control or gesture changes, unlike in the Maps SDK.
 */
public final class UiSettings {

    private boolean _mapToolbarEnabled;
    private boolean _zoomGesturesEnabled;
    private boolean _scrollGesturesEnabled;
    private boolean _rotateGesturesEnabled;
    private boolean _zoomControlsEnabled;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        _mapToolbarEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        _zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        _scrollGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        _rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        _zoomControlsEnabled = enabled;
    }
}

// Stand-in for the map renderer's marker: a pin on the map that can be removed again.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng _position;
    // The map's pins, which this one leaves on remove, and how the map is redrawn then.
    private final List<Marker> _markers;
    private final Runnable _redraw;

    public Marker(LatLng position, List<Marker> markers, Runnable redraw) {
        _position = position;
        _markers = markers;
        _redraw = redraw;
    }

    public LatLng getPosition() {
        return _position;
    }

    public void remove() {
        _markers.remove(this);
        _redraw.run();
    }
}

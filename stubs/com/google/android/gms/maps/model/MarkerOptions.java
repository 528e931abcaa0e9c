// Stand-in for the map renderer's marker options: where a new pin goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng _position;

    public MarkerOptions position(LatLng position) {
        _position = position;
        return this;
    }

    public LatLng getPosition() {
        return _position;
    }
}

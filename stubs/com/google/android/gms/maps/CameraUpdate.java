// Stand-in for the map renderer's camera update: a change of centre and/or zoom to apply to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    // A null target or a NaN zoom or bearing leaves that part of the camera as it is.
    private final LatLng _target;
    private final float _zoom;
    private final float _bearing;

    CameraUpdate(LatLng target, float zoom, float bearing) {
        _target = target;
        _zoom = zoom;
        _bearing = bearing;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition(_target != null ? _target : current.target,
                Float.isNaN(_zoom) ? current.zoom : _zoom,
                Float.isNaN(_bearing) ? current.bearing : _bearing);
    }
}

// Stand-in for the map renderer's map: keeps camera, map type and pins, calls the app's listeners and
// draws a plain placeholder of its state (a colour per map type, each pin a dot) instead of map tiles.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 3;

    // Size of a snapshot taken before the map's view has been laid out.
    private static final int DEFAULT_SIZE = 256;

    private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private int _mapType = MAP_TYPE_NORMAL;
    private boolean _buildingsEnabled;
    private final List<Marker> _markers = new ArrayList<>();
    private final UiSettings _uiSettings = new UiSettings();
    private OnMapClickListener _clickListener;
    private OnMapLongClickListener _longClickListener;
    private OnCameraMoveListener _cameraMoveListener;
    // The view that shows this map, redrawn on every change.
    private View _view;

    GoogleMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        _clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        _longClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        _cameraMoveListener = listener;
    }

    public UiSettings getUiSettings() {
        return _uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        _buildingsEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return _camera;
    }

    public void moveCamera(CameraUpdate update) {
        _camera = update.apply(_camera);
        redraw();
        if (_cameraMoveListener != null) {
            _cameraMoveListener.onCameraMove();
        }
    }

    // There are no frames to animate through: the camera goes straight to the end position.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int mapType) {
        _mapType = mapType;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), _markers, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
        _markers.add(marker);
        redraw();
        return marker;
    }

    // The picture comes later on the main thread, as a rendered frame would.
    public void snapshot(final SnapshotReadyCallback callback) {
        int width = DEFAULT_SIZE;
        int height = DEFAULT_SIZE;
        if (_view != null && _view.getWidth() > 0 && _view.getHeight() > 0) {
            width = _view.getWidth();
            height = _view.getHeight();
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void setView(View view) {
        _view = view;
    }

    // A tap or long press at (x, y) on the map's view, taken as the point drawn there.
    void click(float x, float y, boolean longPress) {
        LatLng latLng = toLatLng(x, y);
        if (longPress) {
            if (_longClickListener != null) {
                _longClickListener.onMapLongClick(latLng);
            }
        } else if (_clickListener != null) {
            _clickListener.onMapClick(latLng);
        }
    }

    // Fills the map type's colour and puts a dot at each pin, placed around the camera target.
    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(typeColor());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        float scale = pixelsPerDegree();
        for (Marker marker : _markers) {
            LatLng p = marker.getPosition();
            float x = width / 2f + (float) ((p.longitude - _camera.target.longitude) * scale);
            float y = height / 2f - (float) ((p.latitude - _camera.target.latitude) * scale);
            canvas.drawCircle(x, y, 8, paint);
        }
    }

    private int typeColor() {
        if (_mapType == MAP_TYPE_SATELLITE) {
            return Color.rgb(40, 70, 40);
        } else if (_mapType == MAP_TYPE_HYBRID) {
            return Color.rgb(100, 110, 60);
        }
        return Color.rgb(235, 230, 215);
    }

    // A plain flat projection: the whole world is 256 pixels wide at zoom 0 and doubles per zoom step.
    private float pixelsPerDegree() {
        return (float) (256 * Math.pow(2, _camera.zoom) / 360);
    }

    private LatLng toLatLng(float x, float y) {
        float scale = pixelsPerDegree();
        double longitude = _camera.target.longitude + (x - _view.getWidth() / 2f) / scale;
        double latitude = _camera.target.latitude - (y - _view.getHeight() / 2f) / scale;
        return new LatLng(latitude, longitude);
    }

    private void redraw() {
        if (_view != null) {
            _view.invalidate();
        }
    }
}

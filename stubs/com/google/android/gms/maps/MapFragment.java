// Stand-in for the map renderer's fragment: its view draws the map's placeholder and passes taps and
// long presses to the map; getMapAsync hands the map over on the main thread.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap _map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new PlaceholderView(inflater.getContext(), _map);
        _map.setView(view);
        return view;
    }

    /**
     * Calls back next main-loop turn even before onCreateView; the Maps SDK waits until the map is
     * ready.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(_map);
            }
        });
    }

    private static class PlaceholderView extends View {

        private final GoogleMap _map;
        private final GestureDetector _detector;

        PlaceholderView(Context context, final GoogleMap map) {
            super(context);
            _map = map;
            _detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    map.click(e.getX(), e.getY(), false);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    map.click(e.getX(), e.getY(), true);
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            _map.draw(canvas, getWidth(), getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only taps and long presses reach the map; unlike the Maps SDK, drags and pinches
            // never move the camera.
            return _detector.onTouchEvent(event);
        }
    }
}

/*
 * A page object that shows a map, either live or as a stored bitmap, with a hand icon in its
 * top-left corner. setMap supplies the live map view. changeWidthHeight shows it in save mode 1
 * and shows _mapBitmap in any other mode. Tapping the icon or the bitmap selects this object only
 * under the rule in the click handlers. It then saves and overwrites the page and object-tag
 * globals in Utility before calling the listener. initialize must run before changeWidthHeight,
 * and setListener before any tap.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

//地図部分
public class NSMapView extends ScrollView {
    public String _objectId = "";
    public int _frontBackType = 2;
    public String _frontBackDateTime = "20160101000000000";

    public int _width = 0;
    public int _height = 0;
    public int _realX = 0;
    public int _realY = 0;
    public int _objectTag = 0;
    public int _pageNo = 0;
    public Bitmap _mapBitmap;
    public int	_zoom = 0;
    public double _latitude = 0;
    public double _longitude = 0;
    public int _mapType = 0;
    public int _arrowFlag = 0;
    public double _annotationlatitude = 0;
    public double _annotatiionlongitude = 0;

    private View _mapView;
    private ImageView _imageMap;
    private ImageView _imageView;
    private NSMapListener _listener;
    private RelativeLayout layout;

    public NSMapView(Context context) {
        super(context);
    }

    public void setListener(NSMapListener listener) {
        _listener = listener;
    }

    public void initialize(Context context) {

        layout = new RelativeLayout(context);
        addView(layout);

        _imageView = new ImageView(context);
        _imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hand));
        _imageView.setAdjustViewBounds(true);

        _imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Selection is allowed when inputMode is 0 and no object is current (tag 0), or
                // when this object is already current. Example: current tag 5 and _objectTag 5
                // passes in any mode; current tag 3 is ignored. The previous page and tag go into
                // the before* fields first.
                if((Utility.inputMode == 0 && Utility.currentObjectTag == 0) || (Utility.currentObjectTag == _objectTag)) {
                    Utility.beforePdfPage = Utility.pdfPage;
                    Utility.pdfPage = _pageNo;
                    Utility.beforecurrentObjectTag = Utility.currentObjectTag;
                    Utility.currentObjectTag = _objectTag;

                    Utility.mapTouch = false;
                    _listener.selectMap(false);
                }
            }
        });

        // Runs for every touch event, not only taps, so the listener can be called several times
        // per gesture. Returning false lets the click listener above still fire.
        _imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if((Utility.inputMode == 0 && Utility.currentObjectTag == 0) || (Utility.currentObjectTag == _objectTag)) {
                    Utility.beforePdfPage = Utility.pdfPage;
                    Utility.pdfPage = _pageNo;

                    Utility.beforecurrentObjectTag = Utility.currentObjectTag;
                    Utility.currentObjectTag = _objectTag;

                    Utility.mapTouch = false;
                    _listener.selectMap(false);
                }
                return false;
            }
        });

        _imageMap = new ImageView(context);
        // Unlike the icon, tapping the snapshot sets mapTouch to true.
        _imageMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if((Utility.inputMode == 0 && Utility.currentObjectTag == 0) || (Utility.currentObjectTag == _objectTag)) {
                    Utility.beforePdfPage = Utility.pdfPage;
                    Utility.pdfPage = _pageNo;
                    Utility.beforecurrentObjectTag = Utility.currentObjectTag;
                    Utility.currentObjectTag = _objectTag;

                    Utility.mapTouch = true;
                    _listener.selectMap(false);
                }
            }
        });
    }

    public void setMap(View map) {

        try {
            _mapView = map;
        } catch (Exception error) {
            Utility.catchError("setMap", error);
        }
    }

    /**
     * saveMode 1 needs setMap first; a null _mapView throws and is only logged. Content is inset
     * by 2px on each side. The icon, a square Utility.buttonLength wide at 0,0, is added last so
     * it draws on top.
     */
    public void changeWidthHeight(int saveMode) {
        try {
            layout.removeAllViews();

            if(saveMode == 1) {
                // The one live map view may still sit in another map whose snapshot has not come
                // yet.
                if(_mapView.getParent() != null) {
                    ((ViewGroup) _mapView.getParent()).removeView(_mapView);
                }
                layout.addView(_mapView, Utility.getLayoutParams(2, 2, _width - 4, _height - 4));

                layout.addView(_imageView, Utility.getLayoutParams(0, 0, Utility.buttonLength, Utility.buttonLength));
                // Live mode marks the map as touchable.
                Utility.mapTouch = true;
            } else {
                // If _mapBitmap was never set, the snapshot area is left empty.
                _imageMap.setImageBitmap(_mapBitmap);
                layout.addView(_imageMap, Utility.getLayoutParams(2, 2, _width - 4, _height - 4));
                layout.addView(_imageView, Utility.getLayoutParams(0, 0, Utility.buttonLength, Utility.buttonLength));
            }

        } catch (Exception error) {
            Utility.catchError("changeWidthHeight", error);
        }
    }

    /**
     * Only drops the reference; a live view already added stays in the layout until the next
     * changeWidthHeight.
     */
    public void endMap() {

        _mapView = null;
    }

    /**
     * Never intercepting lets the child views, including a live map, receive every drag instead of
     * this ScrollView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return false;
    }
}

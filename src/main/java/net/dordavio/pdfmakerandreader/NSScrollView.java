/*
 * Vertical ScrollView that holds an NSHorizontalScrollView, which in turn holds _layout, so
 * content in _layout can move both ways. setScrollEnabled switches both levels together through
 * the horizontal view's scrollEnabled field. Each vertical scroll records its offsets and forwards
 * them to the optional listener.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

// スクロールのイベント処理部分
public class NSScrollView extends ScrollView {

    public int _minX = 0;
    public int _minY = 0;
    public RelativeLayout _layout;

    private boolean _scrollEnabled = true;
    private NSScrollViewListener _listener;
    private Context _context;
    private NSHorizontalScrollView _horizontal;


    public NSScrollView(Context context) {
        super(context);

        _context = context;

        _horizontal = new NSHorizontalScrollView(_context);
        _layout = new RelativeLayout(_context);

        addView(_horizontal);
        _horizontal.addView(_layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the outer view never intercepts, so touches reach the children.
        if (_scrollEnabled == false) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setScrollEnabled(boolean enabled) {
        try {
            _horizontal.scrollEnabled = enabled;

            _scrollEnabled = enabled;
        } catch (Exception error) {
            Utility.catchError("setScrollEnabled", error);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // These are this outer view's own offsets, not the horizontal child's.
        _minX = x;
        _minY = y;

        if (_listener != null) {
            _listener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    public void setListener(NSScrollViewListener listener) {
        _listener = listener;
    }
}

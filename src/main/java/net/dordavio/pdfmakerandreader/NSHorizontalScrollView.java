package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

// 横スクロールのイベント処理部分
public class NSHorizontalScrollView extends HorizontalScrollView {

    /**
     * NSScrollView.setScrollEnabled switches this together with its own flag.
     */
    public boolean scrollEnabled = true;

    public NSHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, touches pass straight to the children.
        if (scrollEnabled == false) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}

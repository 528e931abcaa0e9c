/*
 * A transparent view that draws an orange filled circle whose bounding square starts at its
 * top-left corner. It draws on every pass except the one where _counter is 1. initialize resets
 * the counter and requests a redraw.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class TouchPoint extends View {
    private int _counter = 0;

    public TouchPoint(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    // Draw object.
    @Override
    protected void onDraw(Canvas canvas) {
        int r;

        if (_counter != 1) {
            Paint p;
            p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(255, 192, 0));
            r = radius();
            canvas.drawCircle(r, r, r, p);
        }
        _counter += 1;
    }

    /**
     * Phones use 1/50 of the shorter screen side, at least 10 (1080 gives 21); tablets always use
     * 10.
     */
    static int radius() {
        if (Utility.smartphoneFlag) {
            return Math.max(Utility.baseLength / 50, 10);
        }
        return 10;
    }

    public void initialize() {
        _counter = 0;
        invalidate();
    }
}

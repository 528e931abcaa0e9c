/*
 * TextView that shrinks its text to fit its measured width. After each measure with a positive
 * width, it takes the largest whole pixel size from 32 down whose text width is no more than the
 * view's width.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

//テキスト表示2
public class NSTextView2 extends TextView {
    public NSTextView2(Context context) {
        super(context);
    }

    private Paint mPaint = new Paint();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > 0) {
            shrinkTextSize();

        }
    }

    private void shrinkTextSize() {

        float size = 32; // 開始フォントサイズ

        // テキストが横幅より短くなるまでループ
        while (getMeasuredWidth() < this.getTextWidth(size)) {
            // Stops at 1, so very long text can still be wider than the view.
            size -= 1; if (size <= 1) break;
        }
        // フォントサイズセット
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    float getTextWidth(float size) {
        // Paintクラスに計算して欲しい相手のフォントサイズを設定
        mPaint.setTextSize(size);
        // テキストの幅を計測
        float width = mPaint.measureText(getText().toString());

        return width;
    }

}

/*
 * Draws one straight line between (_minX, _minY) and (_maxX, _maxY) with antialiasing, the color
 * Utility.getColor(_colorTag) and a stroke width of _lineSize, adding arrowheads when _arrowFlag
 * asks for them. drawLine() stores new endpoints and invalidates the view so onDraw() repaints.
 * getBitmap() captures the drawn result through the drawing cache.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 線を描くViewクラス
 */
public class LineView extends View {

    /** 線(X)の始点 */
    public int _minX;
    /** 線(Y)の始点 */
    public int _minY;
    /** 線(X)の終点 */
    public int _maxX;
    /** 線(Y)の終点 */
    public int _maxY;
    /** 線のタグ番号 */
    public String _objectId = "";
    /** 背面、前面タグ番号 */
    public int _frontBackType = 2;
    /** 前面、背面編集日付 */
    public String _frontBackDateTime ="20160101000000000";

    //格納系
    /** 線の色タグ */
    public int _colorTag = 1;
    /** アローフラグ */
    public int _arrowFlag = 0;

    //サイズ系
    /** View幅 */
    public int _width = 0;
    /** View高さ */
    public int _height = 0;

    /** 元ページX座標 */
    public int _realX = 0;
    /** 元ページY座標 */
    public int _realY = 0;

    public int _lineSize = 1;

    //コンストラクタ
    public LineView(Context context) {
        super(context);
    }

    //線を描画
    @Override
    protected void onDraw(Canvas canvas) {

        // Paint クラスのインスタンス生成
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(_lineSize);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Utility.getColor(_colorTag));

        // Path で線を引く
        Path path = new Path();

        path.moveTo(_minX, _minY);
        // 終了地点を定める
        path.lineTo(_maxX, _maxY);

        int mX;
        int mY;
        int l;
        double _sqrt;
        double _a;
        double _b;

        // Flag 1 puts an arrowhead at the end point only; flag 2 also passes this test and adds a
        // second one at the start.
        if (_arrowFlag >= 1) {
            mX = _maxX - _minX;
            mY = _maxY - _minY;
            l = mX * mX + mY * mY;
            _sqrt = Math.sqrt(l);

            // (_a, _b) is the unit vector along the line toward the tip; each wing ends 10 units
            // back along it and 5 units to either side. Example: from (0, 0) to (100, 0) gives _a
            // 1 and _b 0, with wings ending at (90, 5) and (90, -5).
            _a = mX / _sqrt;
            _b = mY / _sqrt;

            path.moveTo(_maxX, _maxY);
            path.lineTo((float) (_maxX - (_b * 5) - (_a * 10)), (float) (_maxY + (_a * 5) - (_b * 10)));
            path.moveTo(_maxX, _maxY);
            path.lineTo((float) (_maxX + (_b * 5) - (_a * 10)), (float) (_maxY - (_a * 5) - (_b * 10)));
        }
        if (_arrowFlag == 2) {
            // Same construction with the direction reversed, so the second head points out of the
            // start point.
            mX = _minX - _maxX;
            mY = _minY - _maxY;
            l = mX * mX + mY * mY;
            _sqrt = Math.sqrt(l);

            _a = mX / _sqrt;
            _b = mY / _sqrt;

            path.moveTo(_minX, _minY);
            path.lineTo((float) (_minX - (_b * 5) - (_a * 10)), (float) (_minY + (_a * 5) - (_b * 10)));
            path.moveTo(_minX, _minY);
            path.lineTo((float) (_minX + (_b * 5) - (_a * 10)), (float) (_minY - (_a * 5) - (_b * 10)));

        }
        // ペイントをキャンバスで描く
        canvas.drawPath(path, paint);
    }

    //線の表示
    public void drawLine(int minX, int minY, int maxX, int maxY) {
        _minX = minX;
        _minY = minY;
        _maxX = maxX;
        _maxY = maxY;
        invalidate();
    }

    //ＶｉｅｗをＢｉｔｍａｐに変換
    public Bitmap getBitmap() {
        this.setDrawingCacheEnabled(true);
        // The bitmap is created from the cache before the cache is switched off again.
        Bitmap ret = Bitmap.createBitmap(this.getDrawingCache());
        this.setDrawingCacheEnabled(false);
        return ret;
    }
}

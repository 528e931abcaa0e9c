/*
 * Records freehand strokes and draws them into an offscreen bitmap that onDraw paints, with the
 * stroke in progress drawn on top from mPath. Each touch event is taken only when
 * Utility.inputMode is 20; it re-reads the pen through changePen and appends x, y, a type (1 down,
 * 2 move, 3 up), the colour and the size to five parallel lists. inputStart must run after the
 * view has a size and before drawing, because touch_up draws into mCanvas. setPenData trims the
 * newest events and replays the rest onto the bitmap; allErase clears the picture but keeps the
 * record, and clearPenData empties the record.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CanvasView extends View {
    private CanvasListener _listener;
    /**
     * Moves shorter than 4 along both axes are left out of the path, though onTouchEvent still
     * records them.
     */
    private static final float TOUCH_TOLERANCE = 4;
    public Bitmap  mBitmap;
    private Canvas mCanvas;
    /**
     * True at construction and after allErase; any handled touch or setPenData call sets it to
     * false.
     */
    public boolean allEraseFlag=true;
    private Path    mPath;
    private Paint   mBitmapPaint;
    private Paint   mPaint;
    private final static float MAXP = (float) 0.75;
    private final static float MINP = (float) 0.25;
    private float mX, mY;

    /**
     * Parallel lists: every add and remove touches all five, so index i describes one touch event.
     */
    private ArrayList<Float>    _x = new ArrayList<Float>();
    private ArrayList<Float>    _y = new ArrayList<Float>();
    private ArrayList<Integer> _type = new ArrayList<Integer>();
    private ArrayList<Integer> _color = new ArrayList<Integer>();
    private ArrayList<Integer> _size = new ArrayList<Integer>();

    /**
     * Colour and width from the last changePen call, stored with every recorded event so a replay
     * uses the pen that was active at the time.
     */
    private int _selectColor=0,_selectSize=0;

    public CanvasView(Context c) {
        super(c);
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Finished strokes come from the bitmap; mPath adds only the stroke still being drawn,
            // since touch_up resets it.
            if (this.mBitmap != null) {
                canvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
            }
            if (this.mPath != null && this.mPaint != null) {
                canvas.drawPath(this.mPath, this.mPaint);
            }
        }catch(Exception e){
            e.toString();
        }
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smoothing: the previous point is the control point and the midpoint is the end, so
            // moving from (10,10) to (20,14) ends the curve at (15,12).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }
    private void touch_up() {
        // Closes the stroke at the last accepted point, which is why an up event needs no
        // coordinates of its own.
        mPath.lineTo(mX, mY);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            // Returning false outside mode 20 declines the gesture, so this view gets none of its
            // later events and other views can handle it.
            if(Utility.inputMode!=20){
                return false;
            }
            this.changePen();
        float x = event.getX();
        float y = event.getY();
            allEraseFlag=false;
        // 種別: 1=ペンダウン, 2=移動, 3=ペンアップ
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                // Inserting at size() is a plain append.
                _x.add(_x.size(), x);
                _y.add(_y.size(), y);
                _type.add(1);
                _color.add(_selectColor);
                _size.add(_selectSize);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();

                _x.add(_x.size() , x);
                _y.add(_y.size() ,y);
                _type.add(2);
                _color.add(_selectColor);
                _size.add(_selectSize);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();

                // Up events are stored as (0, 0); replay ignores these values and ends the stroke
                // at the last path point.
                _x.add(0f);
                _y.add(0f);
                _type.add(3);
                _color.add(_selectColor);
                _size.add(_selectSize);

                break;
        }
            } catch (Exception e) {

                Utility.catchError("onTouchEvent", e);
            }
        // True is also returned for other actions and after a caught error, so the view keeps
        // receiving the gesture.
        return true;
    }
    public void inputStart(){
        try{
            // An existing bitmap is kept, so earlier strokes survive, and the canvas is rebuilt on
            // it each time. With zero width or height createBitmap throws, the error is dropped,
            // and mCanvas is not replaced.
            if(mBitmap==null){
                mBitmap = Bitmap.createBitmap(
                        getWidth(), getHeight(), Bitmap.Config.ARGB_8888
                );
            }

            mCanvas = new Canvas(mBitmap);
        }catch(Exception e){
            e.toString();
        }
    }
    public void inputEnd(){
    }
    // ペン設定の変更
    public void changePen() {
        try {
            int color = 0, size = 0;
            // Type 1 uses pen1Size with a floor of 1; type 2 uses ten times pen2Size with a floor
            // of 10, so 3 gives 30. Any other type leaves the colour and the width at 0.
            switch (Utility.penType) {
                case 1:
                    color = Utility.getColor(Utility.penColorTag);
                    if (Utility.pen1Size < 1) {
                        size = 1;
                    } else {
                        size = Utility.pen1Size;
                    }
                    break;

                case 2:
                    color = Utility.getColor(Utility.penColorTag);
                    if (Utility.pen2Size < 1) {
                        size = 10;
                    } else {
                        size = Utility.pen2Size * 10;
                    }
                    break;
            }
            _selectColor=color;
            _selectSize=size;
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(size);
        } catch (Exception e) {

            Utility.catchError("changePen", e);
        }
    }
    //全消し
    public void allErase(){
        try{
            // Only the picture is replaced, by an empty bitmap of the current size; the recorded
            // lists are kept for a later setPenData.
            allEraseFlag = true;

            mBitmap = null;
            mBitmap = Bitmap.createBitmap(
                    getWidth(), getHeight(), Bitmap.Config.ARGB_8888
            );

            mCanvas = new Canvas(mBitmap);
            mPath.reset();
            invalidate();
        }catch (Exception e) {

            Utility.catchError("allErase", e);
        }
    }

    //ペン情報の set
    // Drops the last count recorded events (fewer if there are fewer) and replays the rest.
    public void setPenData(int count){
        try{
            if(_type.size()==0){
                return;
            }
            for(int n=0;n<count && _type.size()>0;n++){
                _x.remove(_x.size()-1);
                _y.remove(_y.size()-1);
                _type.remove(_type.size()-1);
                _color.remove(_color.size()-1);
                _size.remove(_size.size()-1);
            }
            // With fewer than three events left the record is cleared and nothing is drawn; for
            // example, 10 events with count 4 leave 6 to replay.
            if(_type.size()<3){
                clearPenData();
            } else {
                Boolean doubleFlag=false;
                // Replay draws on top of whatever the bitmap already holds and does not clear it;
                // doubleFlag marks a stroke that has started but not yet reached its up event.
                mPath.reset();
                for(int i=0;i<_x.size();i++){
                    // Each event restores its own colour and width, so every stroke keeps the pen
                    // it was recorded with.
                    switch (_type.get(i)) {
                        case 1:
                            // A new down while a stroke is still open first closes that stroke
                            // with a line to its last point and commits it.
                            if(doubleFlag){
                                mPath.lineTo(mX, mY);
                                if (this.mBitmap != null) {
                                    mCanvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
                                }
                                mCanvas.drawPath(this.mPath, this.mPaint);
                            }
                            // ペン設定
                            mPaint.setColor(_color.get(i));
                            mPaint.setStrokeWidth(_size.get(i));
                            touch_start(_x.get(i), _y.get(i));
                            if (this.mBitmap != null) {
                                mCanvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
                            }
                            mCanvas.drawPath(this.mPath, this.mPaint);
                            doubleFlag=true;

                            break;
                        case 2:
                            doubleFlag=true;
                            // ペン設定
                            mPaint.setColor(_color.get(i));
                            mPaint.setStrokeWidth(_size.get(i));

                            touch_move(_x.get(i), _y.get(i));
                            if (this.mBitmap != null) {
                                mCanvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
                            }
                            mCanvas.drawPath(this.mPath, this.mPaint);

                            break;
                        case 3:
                            // ペン設定
                            mPaint.setColor(_color.get(i));
                            mPaint.setStrokeWidth(_size.get(i));
                            mPath.lineTo(mX, mY);
                            if (this.mBitmap != null) {
                                mCanvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
                            }
                            mCanvas.drawPath(this.mPath, this.mPaint);
                            doubleFlag=false;
                            break;
                    }
                }
                // Reset so that onDraw does not paint the last replayed stroke a second time over
                // the bitmap.
                mPath.reset();
            }
            allEraseFlag=false;
        } catch (Exception e) {
            Utility.catchError("setPenData", e);
        }
    }
    //ペンデータの初期化
    public void clearPenData(){
        try{
        // Empties the record only; the bitmap keeps whatever has been drawn.
        _x.clear();
        _y.clear();
        _type.clear();
        _color.clear();
        _size.clear();
    } catch (Exception e) {
        Utility.catchError("clearPenData", e);
    }
    }
}

/*
 * Shows and edits one page of a document as a stack of child views, and writes each change to the
 * database through CommonData. initialize rebuilds the page from its stored rows. The show methods
 * make text boxes, pictures, lines, shapes and maps, either from a stored row (restore) or from a
 * tap in the current input mode. Touches go through onInterceptTouchEvent and onTouchEvent to
 * isDrag, moveObject and touchUp, which select, move or create objects. The toolbar's changes
 * arrive through the public change methods and act on Utility.currentObjectTag. The selection is
 * shared with the other pages through Utility's static fields, and the host hears of each step
 * through ViewPDFListener.
 */
package net.dordavio.pdfmakerandreader;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

//******************************************************************************
//PDF編集　1ページ分のビュー
//******************************************************************************
public class ViewPDF extends RelativeLayout implements NSMapListener {

    /**
     * One page in edit mode. Child 0 is the page image, then the objects from back to front, then
     * the pen layer (CanvasView), then the selection frame and touch points. Object tags are
     * 1000 + n text, 2000 + n picture, 3000 + n line, 4000 + n shape and 10000 + n map, where n is
     * the index in that kind's list. A deleted object leaves null in its list, so later tags stay
     * valid.
     */
    public String _pdfId = "";
    /**
     * Id of this page's row; every object row read or written here is keyed by _pdfId and this
     * value.
     */
    public String _pdfPageId = "";
    /**
     * Compared with Utility.pdfPage to tell whether the current selection is on this page.
     */
    public int _pdfPageNo = 0;
    /**
     * Page size in pixels; the page image, the pen layer, a fresh pen bitmap and the print bitmap
     * all use it, so it must be set before initialize.
     */
    public int _width = 0;
    public int _height = 0;
    public int _minX = 0;
    public int _minY = 0;
    public boolean _displayFlag = false;
    /**
     * Set to true by every edit made here and never cleared in this class, so it stays true once
     * the page has been edited.
     */
    public boolean _changeFlag = false;
    public FragmentManager fragmentManager;
    public ArrayList<NSMapView> _mapView = new ArrayList<>();

    private Context _context;
    private ViewPDFListener _listener;
    /**
     * Reused for every read and write; initialize clears its object rows once they have been used.
     */
    private CommonData _commonData = new CommonData();

    /**
     * These lists only grow during a session: show methods append and deleteObject nulls a slot,
     * so an index, and with it a tag, is never reused until destoryAllObjects clears them.
     */
    private ArrayList<NSEditText> _editText = new ArrayList<>();
    private ArrayList<NSImageView> _imageView = new ArrayList<>();
    private ArrayList<LineView> _lineView = new ArrayList<>();
    private ArrayList<BoxView> _boxView = new ArrayList<>();
    private TouchPoint _touchPoint;     //線の始点（null: 始点なし）

    private ImageView _imagePage;       //ページの画像
    private CanvasView _canvasView;     //手書きレイヤー
    /**
     * The pen layer as it was loaded. Take back replays this session's strokes over it.
     */
    private Bitmap _penBitmap;
    /**
     * True once the pen layer differs from what was stored; inputEnd writes the layer only then.
     */
    private boolean _penChangeFlag = false;
    /**
     * Number of touch events of each pen stroke, as CanvasView records one entry per event.
     */
    private ArrayList<Integer> _penEvents = new ArrayList<>();
    /**
     * Events of the stroke in progress: 1 for the down, then one per move and one for the up, so a
     * down, five moves and an up give 7.
     */
    private int _penEventCount = 0;

    private View _viewFrame;    //選択枠
    /**
     * Tag of the object the frame surrounds, 0 when no frame is shown; hideFrame removes the frame
     * only for this tag.
     */
    private int _frameTag = 0;

    /**
     * Where the page was last tapped. New objects are placed there; initialize sets it to the
     * stored position before rebuilding an object. _row is the stored row being rebuilt.
     */
    private int _tapX = 0;
    private int _tapY = 0;
    private ContentValues _row;

    //線の始点
    private int _lineX = 0;
    /**
     * Start of a line in page coordinates, kept between the first and second tap of line mode.
     */
    private int _lineY = 0;

    //ドラッグ
    private int _touchTag = 0;
    /**
     * _downX/_downY are where the touch began, for the slop test; _lastX/_lastY hold the previous
     * event, for the move delta.
     */
    private float _downX = 0, _downY = 0, _lastX = 0, _lastY = 0;
    /**
     * Set to true once a touch has left the slop area, so later small moves still count as
     * dragging.
     */
    private boolean _dragFlag = false;
    private int _touchSlop;

    //コンストラクタ
    public ViewPDF(Context context) {
        super(context);
        _context = context;
        // A page without a stored image shows white.
        setBackgroundColor(Color.WHITE);
        // Distance in pixels, scaled for screen density, that a touch may wander before it counts
        // as a drag; isDrag tests both axes against it.
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // One frame view is reused for whatever is selected; showFrame moves it instead of making
        // a new one.
        _viewFrame = new View(context);
        GradientDrawable g = new GradientDrawable();
        g.setStroke(2, Utility.Color_Orange);
        // The fill is transparent, so only the 2 px orange stroke shows over the object.
        g.setColor(Color.argb(0, 255, 255, 255));
        _viewFrame.setBackground(g);
    }

    /**
     * Must be set before touches or edits arrive, because many paths here call _listener without a
     * null check.
     */
    public void setListener(ViewPDFListener listener) {
        _listener = listener;
    }

//******************************************************************************
//initializeメソッド　DBからページを組み立てる
//******************************************************************************
    public void initialize() {

        try {
            // Clearing views and lists first means a second call rebuilds the page from the
            // database instead of adding duplicates.
            destoryAllObjects();

            _imagePage = new ImageView(_context);
            _imagePage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Added first, the page image stays child 0; toFrontBack's send-to-back depends on
            // that index.
            addView(_imagePage, Utility.getLayoutParams(0, 0, _width, _height));

            _canvasView = new CanvasView(_context);
            // The pen layer is added before any object, and addObject inserts each object at the
            // pen layer's index, so every object lies between the page image and the pen layer.
            addView(_canvasView, Utility.getLayoutParams(0, 0, _width, _height));

            // Rows come from back to front, so each object is added above the ones before it.
            _commonData.getObjectMaster(_context, _pdfId, _pdfPageId);
            for(int i = 0; i < _commonData._objectData.size(); i++) {
                _row = _commonData._objectData.get(i);
                int type = getInt(_row, "objectType");
                byte[] data = _row.getAsByteArray("data");
                // The show methods place each view at _tapX/_tapY and read _row in their restore
                // branches, so both are set from the row before the call.
                _tapX = getInt(_row, "xPosition");
                _tapY = getInt(_row, "yPosition");
                int w = getInt(_row, "width");
                int h = getInt(_row, "height");

                if(type == 0) {     //ページ画像
                    if(data != null) {
                        _imagePage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    }
                } else if(type == 20) {     //手書き
                    if(data != null) {
                        _penBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The pen layer draws on a mutable copy; the decoded original stays in
                        // _penBitmap as the base that inputBack replays onto.
                        _canvasView.mBitmap = _penBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                } else if(type == 1) {      //テキスト
                    showEditText(w, h, true);
                } else if(type == 2) {      //写真
                    if(data != null) {
                        // A picture row without data is skipped, so it leaves no view and takes no
                        // tag.
                        showImageView(BitmapFactory.decodeByteArray(data, 0, data.length), w, h, true);
                    }
                } else if(type == 3) {      //線
                    // For a line, x/y/width/height are the view's rect and lineMin/Max are the
                    // ends inside it, so drawLine gets view coordinates directly.
                    showLineView(getInt(_row, "lineMinX"), getInt(_row, "lineMinY"), getInt(_row, "lineMaxX"), getInt(_row, "lineMaxY"), true);
                } else if(type >= 4 && type <= 6) {     //図形
                    // Shape types 4, 5 and 6 become shapes 1, 2 and 3; getObjectType adds the 3
                    // back when the shape is saved.
                    showBoxView(type - 3, w, h, true);
                } else if(type == 10) {     //地図
                    // Maps are rebuilt in mode 2 and show the stored snapshot, not a live map.
                    showMapView(null, w, h, 2, _row.getAsString("objectId"), true);
                }
            }
            // _row and the fetched rows are dropped once every object is built; a later restore
            // call would need _row to be set again.
            _row = null;
            _commonData._objectData.clear();
            // A page without stored handwriting gets an empty pen layer here, so drawing does not
            // depend on a layout pass.
            if(_canvasView.mBitmap == null) {
                _canvasView.mBitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
            }

        } catch (Exception e) {
            Utility.catchError("ViewPDF_initialize", e);
        }
    }

//******************************************************************************
//destoryAllObjectsメソッド　全オブジェクトを破棄
//******************************************************************************
    public void destoryAllObjects() {

        try {
            // This also removes the frame and any touch point, since both are children.
            removeAllViews();
            _editText.clear();
            _imageView.clear();
            _lineView.clear();
            _boxView.clear();
            _mapView.clear();
            _touchPoint = null;
            _penEvents.clear();
            _imagePage = null;
            _canvasView = null;
            _penBitmap = null;
            _penChangeFlag = false;
            // _frameTag is reset because the frame view was removed with the others; Utility's
            // selection fields are left as they are.
            _frameTag = 0;

        } catch (Exception e) {
            Utility.catchError("destoryAllObjects", e);
        }
    }

//******************************************************************************
//getPrintBitmapメソッド　表示どおりのページ画像（枠・タッチポイントなし）
//******************************************************************************
    public Bitmap getPrintBitmap() {

        Bitmap bitmap = null;
        try {
            // No text cursor in the image.
            clearFocus();

            bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filling with white first makes transparent areas print like the page background set
            // in the constructor.
            canvas.drawColor(Color.WHITE);

            // Children are drawn in child order, back to front, so the print keeps the page's
            // stacking, with the pen layer over the objects.
            for(int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if(v == _viewFrame || v instanceof TouchPoint) continue;

                // Each child is drawn at its layout-param rect rather than its laid-out position,
                // so the print follows the stored geometry even before a layout pass.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                canvas.save();
                canvas.translate(lp.leftMargin, lp.topMargin);
                if(v instanceof NSMapView) {
                    // A map prints as its snapshot, inset as NSMapView shows it.
                    Bitmap map = ((NSMapView) v)._mapBitmap;
                    if(map != null) {
                        // A map without a snapshot leaves its area blank in the print.
                        canvas.drawBitmap(map, null, new Rect(2, 2, lp.width - 2, lp.height - 2), null);
                    }
                } else {
                    // An object that has not been laid out yet (e.g. just inserted) is laid out here.
                    if(v.getWidth() != lp.width || v.getHeight() != lp.height) {
                        v.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
                        v.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
                    }
                    v.draw(canvas);
                }
                canvas.restore();
            }

        } catch (Exception e) {
            Utility.catchError("getPrintBitmap", e);
        }
        // If an error stops the loop, whatever was drawn so far is still returned; the result is
        // null only when the bitmap could not be made.
        return bitmap;
    }

//******************************************************************************
//タッチ処理
//******************************************************************************
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            // Pen input goes to the CanvasView; only the events are counted for take back.
            if(Utility.inputMode == 20) {
                // Returning false leaves the gesture with the children, so the pen layer receives
                // it and draws.
                countPenEvent(event);
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _downX = _lastX = event.getX();
                    _downY = _lastY = event.getY();
                    _dragFlag = false;
                    _touchTag = 0;
                    // In a creation mode every tap belongs to the page.
                    if(Utility.inputMode != 0) {
                        // Taking the gesture here sends the rest of it to onTouchEvent, whose up
                        // calls touchUp and so touchPage; _touchTag stays 0 in these modes.
                        return true;
                    }
                    // In select mode (0) the object under the finger is remembered; 0 means the
                    // page itself.
                    _touchTag = getTouchTag(_downX, _downY);
                    if(_touchTag != 0) {
                        // A drag that starts on an object moves the object, not the pages.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // An object that took the touch itself (a text box) is dragged by the page.
                    if(_touchTag != 0 && isDrag(event)) {
                        // Returning true takes the gesture from the text box: the box gets a
                        // cancel, and the remaining moves reach onTouchEvent.
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap on a text box selects it; the box still gets the tap for its cursor.
                    if(_touchTag != 0) {
                        // touchUp clears _touchTag, so this up is not handled a second time.
                        touchUp(event);
                    }
                    break;
            }

        } catch (Exception e) {
            Utility.catchError("onInterceptTouchEvent", e);
        }
        // Returning false lets the children keep the gesture unless a case above took it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A move with no object tag does nothing; an object that does not take touches
                    // itself gets its moves here, since the page then holds the gesture.
                    if(_touchTag != 0 && isDrag(event)) {
                        moveObject(event);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Ends every gesture that reached this method: a finished drag is stored, and
                    // a tap either selects an object or acts on the page.
                    touchUp(event);
                    break;
            }

        } catch (Exception e) {
            Utility.catchError("ViewPDF_onTouchEvent", e);
        }
        // Always true, so once the page has the down it keeps the rest of the gesture.
        return true;
    }

    //手書きイベント数を数える
    private void countPenEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke makes this page the current one before the host refreshes its page
                // lines.
                Utility.pdfPage = _pdfPageNo;
                _listener.showPDFLine();
                _penEventCount = 1;
                _penChangeFlag = true;
                _changeFlag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                _penEventCount++;
                break;
            case MotionEvent.ACTION_UP:
                _penEventCount++;
                // Each finished stroke adds its event count to _penEvents; inputBack removes the
                // last one.
                _penEvents.add(_penEventCount);
                break;
        }
    }

    //ドラッグ判定（動き始めたオブジェクトを選択）
    private boolean isDrag(MotionEvent event) {

        // Example: with a slop of 8 px, a move of 5 px in x and 3 px in y is not yet a drag, while
        // 9 px on either axis starts one.
        if(!_dragFlag && Math.abs(event.getX() - _downX) <= _touchSlop && Math.abs(event.getY() - _downY) <= _touchSlop) {
            return false;
        }
        if(!_dragFlag) {
            _dragFlag = true;
            // The object is selected when the drag starts, unless it is already the selection on
            // this page.
            if(_touchTag != Utility.currentObjectTag || Utility.pdfPage != _pdfPageNo) {
                selectObject(_touchTag);
            }
        }
        return true;
    }

    //オブジェクト移動
    private void moveObject(MotionEvent event) {

        View v = getObject(_touchTag);
        if(v == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The view moves by the finger's travel since the last event: with _lastX at 100 and x at
        // 112.5, leftMargin grows by 12.
        setRect(v, lp.leftMargin + (int)(event.getX() - _lastX), lp.topMargin + (int)(event.getY() - _lastY), lp.width, lp.height);
        // The frame follows the object on every move, but the database is written only in touchUp.
        showFrame(v);
        _lastX = event.getX();
        _lastY = event.getY();
    }

    //指を離した時
    private void touchUp(MotionEvent event) {

        if(_dragFlag) {
            // The move is stored once, when the drag ends.
            View v = getObject(_touchTag);
            if(v != null) {
                updateObject(v);
                _changeFlag = true;
            }
        } else if(_touchTag != 0) {
            // A tap on the object already selected on this page does nothing more here.
            if(_touchTag != Utility.currentObjectTag || Utility.pdfPage != _pdfPageNo) {
                selectObject(_touchTag);
            }
        } else {
            // Only a tap on no object reaches touchPage, whatever the input mode.
            touchPage((int) event.getX(), (int) event.getY());
        }
        _touchTag = 0;
        _dragFlag = false;
    }

    //ページをタップ（入力モードでオブジェクト作成）
    private void touchPage(int x, int y) {

        int beforeTag = Utility.currentObjectTag;
        // Any selection, on this page or another, is dropped before the tap is handled; beforeTag
        // keeps whether there was one.
        selectPage(0);
        // New objects are placed with their top-left corner at the tapped point.
        _tapX = x;
        _tapY = y;

        switch (Utility.inputMode) {
            case 1:     //テキスト
                // A new text box is four buttons wide and one button high.
                showEditText(Utility.buttonLength * 4, Utility.buttonLength, false);
                break;

            case 2:     //写真　showImageViewで戻る
                _listener.showGallery();
                break;

            case 3:     //線　2回のタップで始点・終点
                // The first tap marks the start with a touch point; the second removes it and
                // draws the line from the stored start to this tap.
                if(_touchPoint == null) {
                    _lineX = x;
                    _lineY = y;
                    showTouchPoint(x, y);
                } else {
                    hideTouchPoint();
                    showLineView(_lineX, _lineY, x, y, false);
                }
                break;

            case 4:     //図形　showBoxViewで戻る
                _listener.showSelectBox();
                break;

            case 10:    //地図　showMapViewで戻る
                _listener.showMap(false, _pdfPageNo, 0);
                break;

            default:
                // A tap beside the selected object deselects it.
                if(beforeTag != 0) {
                    _listener.showObjectsButton();
                }
                break;
        }
    }

    //(x, y)にある一番上のオブジェクトのタグ
    private int getTouchTag(float x, float y) {

        // Searching from the last child down means the topmost object under the point wins.
        for(int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            // Only addObject gives views an Integer tag; the page image, pen layer and frame get
            // none here, so they are skipped.
            if(!(v.getTag() instanceof Integer)) continue;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Bounds are half-open layout-param rects: a 100-wide object at left 50 is hit for x
            // from 50 up to, but not including, 150.
            if(x >= lp.leftMargin && x < lp.leftMargin + lp.width && y >= lp.topMargin && y < lp.topMargin + lp.height) {
                // A map handles its own touches (selectMap).
                return (v instanceof NSMapView) ? 0 : (Integer) v.getTag();
            }
        }
        return 0;
    }

    /**
     * Makes this page current with the given tag (0 for none). The previous selection is hidden
     * first, because for a map that snapshots it and clears Utility.currentObjectTag.
     */
    private void selectPage(int tag) {

        int beforePage = Utility.pdfPage;
        int beforeTag = Utility.currentObjectTag;
        // The old selection is hidden only when the tag or page differs; selecting the same object
        // again keeps its state.
        if(beforeTag != 0 && (beforeTag != tag || beforePage != _pdfPageNo)) {
            _listener.hideObjectLine(beforePage, beforeTag);
        }
        // The previous page and tag stay in Utility, where selectMap compares them to detect a
        // second tap on the same map.
        Utility.beforePdfPage = beforePage;
        Utility.beforecurrentObjectTag = beforeTag;
        Utility.pdfPage = _pdfPageNo;
        Utility.currentObjectTag = tag;
        _listener.showPDFLine();
    }

    //オブジェクト選択
    private void selectObject(int tag) {

        // A deleted or unknown tag gives null and leaves the selection as it is.
        View v = getObject(tag);
        if(v == null) return;
        selectPage(tag);
        showFrame(v);

        // The toolbar shows the selected object's values.
        if(v instanceof NSEditText) {
            NSEditText editText = (NSEditText) v;
            // The stored font type goes through changeFontType before it reaches the toolbar, as
            // the toolbar value does when showEditText and changeTextFont store it.
            Utility.fontType = Utility.changeFontType(editText._fontType);
            Utility.fontStyle = editText._fontStyle;
            Utility.fontSize = editText._fontSize;
            Utility.fontColorTag = editText._colorTag;
        } else if(v instanceof LineView) {
            Utility.lineColorTag = ((LineView) v)._colorTag;
            Utility.lineSize = ((LineView) v)._lineSize;
        } else if(v instanceof BoxView) {
            Utility.boxColorTag = ((BoxView) v)._colorTag;
        }
        _listener.showOperateButton();

        if(v instanceof NSEditText) {
            _listener.displayFont();
            // Focus and keyboard come after the toolbar update, so the box is ready for typing
            // once selected.
            v.requestFocus();
            _listener.showSoftKeyboard((EditText) v);
        }
    }

//******************************************************************************
//selectMapメソッド　地図をタップ（NSMapViewから）
//******************************************************************************
    @Override
    public void selectMap(boolean isLongTap) {

        try {
            // NSMapView has already set the page and tag. A tap on the map being edited does
            // nothing more.
            Utility.pdfPage = _pdfPageNo;
            if(Utility.beforecurrentObjectTag == Utility.currentObjectTag && Utility.beforePdfPage == Utility.pdfPage) {
                return;
            }
            // The map is found through the tag NSMapView set, so a stale tag gives null and
            // nothing is shown.
            View v = getObject(Utility.currentObjectTag);
            if(v == null) return;

            _listener.showPDFLine();
            showFrame(v);
            _listener.showOperateButton();
            _listener.showMapSupportView();
            // The live map comes back in place of the snapshot.
            _listener.showMapPlace();

        } catch (Exception e) {
            Utility.catchError("selectMap", e);
        }
    }

//******************************************************************************
//オブジェクト作成
//******************************************************************************
    //テキストボックス
    private void showEditText(int w, int h, boolean restore) {

        try {
            final NSEditText editText = new NSEditText(_context);
            // The tag comes from the list size before the add: the first text box of a page is
            // 1000 and the third is 1002, even if the second was deleted.
            int tag = 1000 + _editText.size();
            _editText.add(editText);

            // No underline; the frame shows the selection.
            editText.setBackground(Utility.getUnselectDrawable());
            editText.setGravity(Gravity.TOP | Gravity.START);

            if(restore) {
                // A rebuilt box takes its font and colour from the row; a new one takes the
                // toolbar's current values.
                editText._fontType = getInt(_row, "fontType");
                editText._fontStyle = getInt(_row, "fontStyle");
                editText._fontSize = _row.getAsFloat("size");
                editText._colorTag = getInt(_row, "colorTag");
                // The text is set before the watcher below is added, so rebuilding a box does not
                // write the row back.
                editText.setText(_row.getAsString("textString"));
            } else {
                editText._fontType = Utility.changeFontType(Utility.fontType);
                editText._fontStyle = Utility.fontStyle;
                editText._fontSize = Utility.fontSize;
                editText._colorTag = Utility.fontColorTag;
            }
            setTextFont(editText);

            // Every edit is stored at once.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // saveObject writes the whole row, position included, on each change of
                        // the text.
                        saveObject(editText);
                        _changeFlag = true;
                    } catch (Exception e) {
                        Utility.catchError("afterTextChanged", e);
                    }
                }
            });

            setRect(editText, _tapX, _tapY, w, h);
            addObject(editText, tag, restore);

        } catch (Exception e) {
            Utility.catchError("showEditText", e);
        }
    }

    //写真
    public void showImageView(Bitmap bitmap, int w, int h, boolean restore) {

        try {
            // With no bitmap there is no object, and no tag is taken.
            if(bitmap == null) return;
            NSImageView imageView = new NSImageView(_context);
            int tag = 2000 + _imageView.size();
            _imageView.add(imageView);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);

            // A new picture fits the w × h box with its own aspect ratio.
            if(!restore) {
                // Example: a 400 × 400 box and an 800 × 600 picture give h = 400 × 600 / 800 =
                // 300, while a 600 × 800 picture gives w = 300; integer division rounds down.
                if(bitmap.getWidth() > bitmap.getHeight()) {
                    h = w * bitmap.getHeight() / bitmap.getWidth();
                } else {
                    w = h * bitmap.getWidth() / bitmap.getHeight();
                }
            }

            // A rebuilt picture keeps its stored size unchanged.
            setRect(imageView, _tapX, _tapY, w, h);
            addObject(imageView, tag, restore);

        } catch (Exception e) {
            Utility.catchError("showImageView", e);
        }
    }

    //線（新規はページ座標の両端、復元はView内の両端）
    private void showLineView(int x1, int y1, int x2, int y2, boolean restore) {

        try {
            LineView lineView = new LineView(_context);
            int tag = 3000 + _lineView.size();
            _lineView.add(lineView);

            if(restore) {
                lineView._colorTag = getInt(_row, "colorTag");
                lineView._arrowFlag = getInt(_row, "arrowFlag");
                // The size is stored as a float and cut to an int for the line width.
                lineView._lineSize = (int)(float)_row.getAsFloat("size");
                lineView.drawLine(x1, y1, x2, y2);
                // A rebuilt line uses its stored rect as it is; a new one gets its rect from
                // setLineRect.
                setRect(lineView, _tapX, _tapY, getInt(_row, "width"), getInt(_row, "height"));
            } else {
                lineView._colorTag = Utility.lineColorTag;
                lineView._lineSize = Utility.lineSize;
                setLineRect(lineView, x1, y1, x2, y2);
            }
            addObject(lineView, tag, restore);

        } catch (Exception e) {
            Utility.catchError("showLineView", e);
        }
    }

    //図形（1:四角 2:円 3:三角）
    public void showBoxView(int shape, int w, int h, boolean restore) {

        try {
            BoxView boxView = new BoxView(_context);
            int tag = 4000 + _boxView.size();
            _boxView.add(boxView);

            boxView._shape = shape;
            // The shape and colour are set before the view is added, so its first draw uses them.
            boxView._colorTag = restore ? getInt(_row, "colorTag") : Utility.boxColorTag;

            setRect(boxView, _tapX, _tapY, w, h);
            addObject(boxView, tag, restore);

        } catch (Exception e) {
            Utility.catchError("showBoxView", e);
        }
    }

    /**
     * Map object. mode 1 shows the live map view passed in, mode 2 the snapshot. A new map is
     * stored when it is first deselected (hideMapLine), with its snapshot.
     */
    public void showMapView(View mapView, int w, int h, int mode, String objectId, boolean restore) {

        try {
            NSMapView map = new NSMapView(_context);
            int tag = 10000 + _mapView.size();
            _mapView.add(map);

            map.initialize(_context);
            map.setListener(this);
            // The map is given its tag and page, and it reports taps back through selectMap.
            map._objectTag = tag;
            map._pageNo = _pdfPageNo;

            if(restore) {
                map._latitude = _row.getAsDouble("latitude");
                map._longitude = _row.getAsDouble("longitude");
                map._annotationlatitude = _row.getAsDouble("annotationlatitude");
                map._annotatiionlongitude = _row.getAsDouble("annotationlongitude");
                map._zoom = getInt(_row, "zoom");
                map._mapType = getInt(_row, "mapType");
                map._arrowFlag = getInt(_row, "arrowFlag");
                byte[] data = _row.getAsByteArray("data");
                if(data != null) {
                    map._mapBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }

            // A rebuilt map passes null with mode 2, so setMap is skipped.
            if(mode == 1) {
                map.setMap(mapView);
            }
            setRect(map, _tapX, _tapY, w, h);
            // changeWidthHeight runs after setRect, which stores the size the map uses.
            map.changeWidthHeight(mode);
            addObject(map, tag, restore);

            if(!restore) {
                _listener.showMapSupportView();
            }

        } catch (Exception e) {
            Utility.catchError("showMapView", e);
        }
    }

    /**
     * Puts a made object on the page below the pen layer. A new one gets its ids, is stored and
     * becomes selected; a rebuilt one takes its ids from _row.
     */
    private void addObject(View v, int tag, boolean restore) {

        // The tag goes on the view first, because getTouchTag and showFrame read it.
        v.setTag(tag);
        if(restore) {
            setObjectData(v, _row.getAsString("objectId"), getInt(_row, "frontBackType"), _row.getAsString("frontBackDateTime"));
        } else {
            // A new object's id is getMyId() with the tag appended, so tag 3002 appends "3002";
            // frontBackType 2 marks an object never sent to front or back.
            setObjectData(v, Utility.getMyId() + tag, 2, Utility.getMyId());
        }
        // Inserting at the pen layer's index puts the object just below that layer and above every
        // object added earlier.
        addView(v, indexOfChild(_canvasView));

        if(!restore) {
            _changeFlag = true;
            // A new map is not stored yet; hideMapLine stores it once its snapshot exists.
            if(!(v instanceof NSMapView)) {
                saveObject(v);
            }
            _listener.changeButtonColor(0);
            // Selecting it last draws the frame and sets the toolbar to the new object's values.
            selectObject(tag);
        }
    }

//******************************************************************************
//選択の解除（MainActivity.hideObjectLineから）
//******************************************************************************
    public void hideEditTextLine(int tag) {

        try {
            View v = getObject(tag);
            if(v == null) return;
            v.clearFocus();
            // Only text tags may reach here, since the view is cast to EditText.
            _listener.hideSoftKeyboard((EditText) v);
            hideFrame(tag);

        } catch (Exception e) {
            Utility.catchError("hideEditTextLine", e);
        }
    }

    public void hideImageLine() {

        try {
            // Pictures use tags 2000–2999, and no tag is passed in, so the frame is removed only
            // when it surrounds a picture.
            if(_frameTag >= 2000 && _frameTag <= 2999) {
                hideFrame(_frameTag);
            }

        } catch (Exception e) {
            Utility.catchError("hideImageLine", e);
        }
    }

    public void hideLineLine(int tag) {

        try {
            hideFrame(tag);

        } catch (Exception e) {
            Utility.catchError("hideLineLine", e);
        }
    }

    public void hideBoxLine(int tag) {

        try {
            hideFrame(tag);

        } catch (Exception e) {
            Utility.catchError("hideBoxLine", e);
        }
    }

    /**
     * Called once MainActivity has put the snapshot into the map object. The map is stored with
     * it.
     */
    public void hideMapLine(int tag) {

        try {
            View v = getObject(tag);
            if(v == null) return;
            ((NSMapView) v).endMap();
            hideFrame(tag);
            saveObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("hideMapLine", e);
        }
    }

    //タッチポイントを消す（線の始点も取り消し）
    public void hideTouchPoint() {

        try {
            removeView(_touchPoint);
            // Clearing _touchPoint also cancels a half-made line, so the next tap in line mode
            // starts a new one.
            _touchPoint = null;

        } catch (Exception e) {
            Utility.catchError("hideTouchPoint", e);
        }
    }

    //タッチポイント表示
    private void showTouchPoint(int x, int y) {

        // TouchPoint draws a dot of radius r at (r, r).
        int r = TouchPoint.radius();
        // Example: with r = 10, a tap at (100, 50) places a 20 × 20 view at (90, 40), which
        // centres the dot on the tap.
        _touchPoint = new TouchPoint(_context);
        addView(_touchPoint, Utility.getLayoutParams(x - r, y - r, r * 2, r * 2));
    }

    //選択枠
    private void showFrame(View v) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The frame sits 2 px outside the object on each side, so it is 4 px wider and 4 px
        // taller.
        RelativeLayout.LayoutParams frame = Utility.getLayoutParams(lp.leftMargin - 2, lp.topMargin - 2, lp.width + 4, lp.height + 4);
        // The frame view is added only once and afterwards only its params change, because adding
        // a view that already has a parent throws.
        if(_viewFrame.getParent() == this) {
            _viewFrame.setLayoutParams(frame);
        } else {
            // Added last, the frame draws above the pen layer.
            addView(_viewFrame, frame);
        }
        _frameTag = (Integer) v.getTag();
    }

    //選択枠を消す（その枠がtagのものの時だけ）
    private void hideFrame(int tag) {

        if(_frameTag == tag) {
            removeView(_viewFrame);
            _frameTag = 0;
        }
    }

//******************************************************************************
//手書き
//******************************************************************************
    public void inputStart() {

        try {
            if(_canvasView != null) {
                _canvasView.inputStart();
            }

        } catch (Exception e) {
            Utility.catchError("inputStart", e);
        }
    }

    //手書き終了　手書きレイヤーを保存
    public void inputEnd() {

        try {
            if(_canvasView == null) return;
            _canvasView.inputEnd();
            // Only a changed layer is written, as a type-20 row the size of the page.
            if(_penChangeFlag) {
                _commonData.insertObjectMasterForImage(_context, _pdfId, _pdfPageId, Utility.getMyId(), 20, _width, _height, getBytes(_canvasView.mBitmap));
                _penChangeFlag = false;
            }

        } catch (Exception e) {
            Utility.catchError("inputEnd", e);
        }
    }

    /**
     * Takes back the last stroke: CanvasView.setPenData drops the stroke's recorded events and
     * replays the rest over the layer as it was loaded.
     */
    public void inputBack() {

        try {
            if(_canvasView == null || _penEvents.size() == 0) return;
            // Example: counts [12, 30] leave [12] and pass 30 on to setPenData.
            int count = _penEvents.remove(_penEvents.size() - 1);
            // The layer restarts from the loaded handwriting, or blank when there was none or it
            // was erased.
            if(_penBitmap != null) {
                _canvasView.mBitmap = _penBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                _canvasView.mBitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
            }
            _canvasView.inputStart();
            _canvasView.setPenData(count);
            _canvasView.invalidate();
            // The replayed layer has to be stored again at inputEnd.
            _penChangeFlag = true;
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("inputBack", e);
        }
    }

    //全消し（読み込んだ手書きも消す）
    public void allErase() {

        try {
            if(_canvasView == null) return;
            _canvasView.allErase();
            _canvasView.clearPenData();
            _penEvents.clear();
            // With no base left, a later take back restarts from a blank layer.
            _penBitmap = null;
            _penChangeFlag = true;
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("allErase", e);
        }
    }

    public void changePenSize() {

        try {
            if(_canvasView != null) {
                _canvasView.changePen();
            }

        } catch (Exception e) {
            Utility.catchError("changePenSize", e);
        }
    }

//******************************************************************************
//選択オブジェクトの変更
//******************************************************************************
    //フォント（種類・スタイル・サイズ）
    public void changeTextFont() {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(!(v instanceof NSEditText)) return;
            NSEditText editText = (NSEditText) v;
            editText._fontType = Utility.changeFontType(Utility.fontType);
            editText._fontStyle = Utility.fontStyle;
            editText._fontSize = Utility.fontSize;
            setTextFont(editText);
            saveObject(editText);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("changeTextFont", e);
        }
    }

    public void changeLineSize() {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(!(v instanceof LineView)) return;
            LineView lineView = (LineView) v;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            lineView._lineSize = Utility.lineSize;
            // The margin around the line follows its size.
            setLineRect(lineView, lp.leftMargin + lineView._minX, lp.topMargin + lineView._minY, lp.leftMargin + lineView._maxX, lp.topMargin + lineView._maxY);
            showFrame(v);
            saveObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("changeLineSize", e);
        }
    }

    //0:直線 1:矢印 2:双方向矢印
    public void changeLineType(int type) {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(!(v instanceof LineView)) return;
            ((LineView) v)._arrowFlag = type;
            v.invalidate();
            saveObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("changeLineType", e);
        }
    }

    //色（テキスト・線・図形、手書きはペン設定）
    public void setViewColor(int colorTag) {

        try {
            // Tag 20000 stands for the pen and has no object list, so it is handled before
            // getObject.
            if(Utility.currentObjectTag == 20000) {
                changePenSize();
                return;
            }
            View v = getObject(Utility.currentObjectTag);
            if(v instanceof NSEditText) {
                // The toolbar colour for this kind changes with the object, so the next new object
                // of that kind uses it too.
                Utility.fontColorTag = colorTag;
                ((NSEditText) v)._colorTag = colorTag;
                setTextFont((NSEditText) v);
            } else if(v instanceof LineView) {
                Utility.lineColorTag = colorTag;
                ((LineView) v)._colorTag = colorTag;
            } else if(v instanceof BoxView) {
                Utility.boxColorTag = colorTag;
                ((BoxView) v)._colorTag = colorTag;
            } else {
                // Pictures, maps and an empty selection keep their colours and are not saved.
                return;
            }
            v.invalidate();
            saveObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("setViewColor", e);
        }
    }

    //図形の塗りを透明に（色タグ0）
    public void clearColor() {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(!(v instanceof BoxView)) return;
            // Tag 0 makes BoxView draw a black outline instead of a fill.
            Utility.boxColorTag = 0;
            ((BoxView) v)._colorTag = 0;
            v.invalidate();
            saveObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("clearColor", e);
        }
    }

    //拡大・縮小（1回10%）
    public void scaleChange(float scale) {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(v == null) return;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // scale is a step count: 1 gives a rate of 1.1 and -1 gives 0.9.
            float rate = 1.0f + scale / 10.0f;

            if(v instanceof LineView) {
                // A line grows or shrinks about its centre.
                LineView lineView = (LineView) v;
                // Example: ends at 10 and 110 in a view at left 50 give cx 110 and, at rate 1.1,
                // hx 55, so the new ends are at 55 and 165.
                float cx = lp.leftMargin + (lineView._minX + lineView._maxX) / 2.0f;
                float cy = lp.topMargin + (lineView._minY + lineView._maxY) / 2.0f;
                float hx = (lineView._maxX - lineView._minX) / 2.0f * rate;
                float hy = (lineView._maxY - lineView._minY) / 2.0f * rate;
                setLineRect(lineView, (int)(cx - hx), (int)(cy - hy), (int)(cx + hx), (int)(cy + hy));
                showFrame(v);
                saveObject(v);
                _changeFlag = true;
            } else {
                // Other objects keep their top-left corner: 100 × 50 at scale -1 becomes 90 × 45,
                // and setObjectSize ignores any result under 10.
                setObjectSize(v, (int)(lp.width * rate), (int)(lp.height * rate));
            }

        } catch (Exception e) {
            Utility.catchError("scaleChange", e);
        }
    }

    //幅・高さ変更
    public void whChange(int w, int h) {

        try {
            View v = getObject(Utility.currentObjectTag);
            // A line's size is changed only through its ends.
            if(v == null || v instanceof LineView) return;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            setObjectSize(v, lp.width + w, lp.height + h);

        } catch (Exception e) {
            Utility.catchError("whChange", e);
        }
    }

    //1:前面へ 0:背面へ
    public void toFrontBack(int type) {

        try {
            View v = getObject(Utility.currentObjectTag);
            if(v == null) return;
            // Read after the removal, the pen layer's index puts the object just below that layer,
            // above all other objects.
            removeView(v);
            if(type == 1) {
                addView(v, indexOfChild(_canvasView));
            } else {
                // Index 0 is the page image.
                addView(v, 1);
            }
            // initialize orders rows by these: sent to back (0) first, the latest lowest, then
            // the rest by time.
            setObjectData(v, getObjectId(v), type, Utility.getMyId());
            // updateObject stores the new front/back fields together with the position.
            updateObject(v);
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("toFrontBack", e);
        }
    }

    //選択オブジェクトの削除確認
    public void showEraseDialog() {

        try {
            // The tag is read now, so the dialog deletes the object that was selected when it
            // opened, even if the selection changes meanwhile.
            final int tag = Utility.currentObjectTag;
            if(getObject(tag) == null) return;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
            alertDialog.setTitle("");
            alertDialog.setMessage(_context.getString(R.string.delete_this_object));
            alertDialog.setPositiveButton(_context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteObject(tag);
                }
            });
            alertDialog.setNegativeButton(_context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.create().show();

        } catch (Exception e) {
            Utility.catchError("showEraseDialog", e);
        }
    }

    //オブジェクト削除
    private void deleteObject(int tag) {

        try {
            View v = getObject(tag);
            if(v == null) return;

            if(v instanceof NSMapView) {
                // MainActivity resets the map through the current tag, so this comes first.
                _listener.deleteMap();
                _listener.hideMapSupportView();
                // Gives the live map view back before the object goes.
                ((NSMapView) v).changeWidthHeight(2);
                ((NSMapView) v).endMap();
            } else if(v instanceof NSEditText) {
                _listener.hideSoftKeyboard((EditText) v);
            }
            // The row is deleted by id and type; the view and its list slot follow.
            _commonData.deleteObjectMasterPerObject(_context, _pdfId, _pdfPageId, getObjectId(v), getObjectType(v));

            removeView(v);
            hideFrame(tag);
            // Example: tag 2003 sets index 3 of the picture list to null, and later tags keep
            // their indices.
            getList(tag).set(tag - getBaseTag(tag), null);

            // The deleted tag becomes the previous selection, and nothing is current.
            Utility.beforecurrentObjectTag = tag;
            Utility.currentObjectTag = 0;
            _listener.showObjectsButton();
            _changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("deleteObject", e);
        }
    }

//******************************************************************************
//保存
//******************************************************************************
    //オブジェクトの全データを保存（作成時・内容の変更時）
    private void saveObject(View v) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // BoxView is checked before NSImageView because it extends it; otherwise a shape would be
        // stored as a picture.
        if(v instanceof NSEditText) {
            NSEditText t = (NSEditText) v;
            _commonData.insertObjectMasterForText(_context, _pdfId, _pdfPageId, t._objectId, lp.leftMargin, lp.topMargin, lp.width, lp.height, t._frontBackType, t._frontBackDateTime, t.getText().toString(), t._colorTag, t._fontType, t._fontStyle, t._fontSize);
        } else if(v instanceof BoxView) {
            BoxView b = (BoxView) v;
            _commonData.insertObjectMasterForBox(_context, _pdfId, _pdfPageId, b._objectId, getObjectType(v), lp.leftMargin, lp.topMargin, lp.width, lp.height, b._frontBackType, b._frontBackDateTime, b._colorTag);
        } else if(v instanceof NSImageView) {
            NSImageView p = (NSImageView) v;
            // A picture is stored as PNG bytes of its drawable's full bitmap, whatever size the
            // view shows it at.
            _commonData.insertObjectMasterForImage(_context, _pdfId, _pdfPageId, p._objectId, 2, lp.leftMargin, lp.topMargin, lp.width, lp.height, p._frontBackType, p._frontBackDateTime, getBytes(((BitmapDrawable) p.getDrawable()).getBitmap()));
        } else if(v instanceof LineView) {
            LineView l = (LineView) v;
            _commonData.insertObjectMasterForLine(_context, _pdfId, _pdfPageId, l._objectId, lp.leftMargin, lp.topMargin, lp.width, lp.height, l._minX, l._minY, l._maxX, l._maxY, l._frontBackType, l._frontBackDateTime, l._colorTag, l._arrowFlag, l._lineSize);
        } else if(v instanceof NSMapView) {
            NSMapView m = (NSMapView) v;
            // A map without a snapshot is stored with null data.
            _commonData.insertObjectMasterForMap(_context, _pdfId, _pdfPageId, m._objectId, lp.leftMargin, lp.topMargin, lp.width, lp.height, m._frontBackType, m._frontBackDateTime, m._arrowFlag, m._latitude, m._longitude, m._annotationlatitude, m._annotatiionlongitude, m._zoom, m._mapType, getBytes(m._mapBitmap));
        }
    }

    //位置・サイズ・前面背面の保存（移動・サイズ変更時）
    private void updateObject(View v) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int frontBackType;
        String frontBackDateTime;
        // A shape is an NSImageView and takes the picture branch; any view that is not text,
        // picture or line is taken as a map.
        if(v instanceof NSEditText) {
            frontBackType = ((NSEditText) v)._frontBackType;
            frontBackDateTime = ((NSEditText) v)._frontBackDateTime;
        } else if(v instanceof NSImageView) {
            frontBackType = ((NSImageView) v)._frontBackType;
            frontBackDateTime = ((NSImageView) v)._frontBackDateTime;
        } else if(v instanceof LineView) {
            frontBackType = ((LineView) v)._frontBackType;
            frontBackDateTime = ((LineView) v)._frontBackDateTime;
        } else {
            frontBackType = ((NSMapView) v)._frontBackType;
            frontBackDateTime = ((NSMapView) v)._frontBackDateTime;
        }
        // Only position, size and front/back are updated; the content stays as last saved.
        _commonData.updateObjectMasterForImage(_context, _pdfId, _pdfPageId, getObjectId(v), getObjectType(v), lp.leftMargin, lp.topMargin, lp.width, lp.height, frontBackType, frontBackDateTime);
    }

    //サイズ変更（10px未満にはしない）
    private void setObjectSize(View v, int w, int h) {

        // Example: a width of 9 returns with no change, so nothing is stored.
        if(w < 10 || h < 10) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        setRect(v, lp.leftMargin, lp.topMargin, w, h);
        if(v instanceof NSMapView) {
            // A map being edited shows the live map.
            ((NSMapView) v).changeWidthHeight(1);
        }
        showFrame(v);
        updateObject(v);
        _changeFlag = true;
    }

//******************************************************************************
//補助
//******************************************************************************
    //位置・サイズをLayoutParamsに設定（地図は自分の枠にも使う）
    private void setRect(View v, int x, int y, int w, int h) {

        v.setLayoutParams(Utility.getLayoutParams(x, y, w, h));
        if(v instanceof NSMapView) {
            ((NSMapView) v)._width = w;
            ((NSMapView) v)._height = h;
        }
    }

    /**
     * Places a line view around the two ends (page coordinates), with a margin for the line width
     * and the arrow heads.
     */
    private void setLineRect(LineView lineView, int x1, int y1, int x2, int y2) {

        // Example: size 4 gives pad 14; ends (100, 200) and (50, 260) give a 78 × 88 view at (36,
        // 186), with the line drawn from (64, 14) to (14, 74).
        int pad = 10 + lineView._lineSize;
        int x = Math.min(x1, x2) - pad;
        int y = Math.min(y1, y2) - pad;
        lineView.drawLine(x1 - x, y1 - y, x2 - x, y2 - y);
        setRect(lineView, x, y, Math.abs(x2 - x1) + pad * 2, Math.abs(y2 - y1) + pad * 2);
    }

    private void setTextFont(NSEditText editText) {

        // The font type is converted on its way into Typeface.create, and the stored style is
        // passed as the Typeface style.
        editText.setTypeface(Typeface.create(Utility.changeFontType(editText._fontType), editText._fontStyle));
        // The size is in scaled pixels, which is how TextView.setTextSize(float) takes it.
        editText.setTextSize(editText._fontSize);
        editText.setTextColor(Utility.getColor(editText._colorTag));
    }

    private void setObjectData(View v, String objectId, int frontBackType, String frontBackDateTime) {

        // Shapes go through the NSImageView branch, since BoxView extends it.
        if(v instanceof NSEditText) {
            ((NSEditText) v)._objectId = objectId;
            ((NSEditText) v)._frontBackType = frontBackType;
            ((NSEditText) v)._frontBackDateTime = frontBackDateTime;
        } else if(v instanceof NSImageView) {
            ((NSImageView) v)._objectId = objectId;
            ((NSImageView) v)._frontBackType = frontBackType;
            ((NSImageView) v)._frontBackDateTime = frontBackDateTime;
        } else if(v instanceof LineView) {
            ((LineView) v)._objectId = objectId;
            ((LineView) v)._frontBackType = frontBackType;
            ((LineView) v)._frontBackDateTime = frontBackDateTime;
        } else if(v instanceof NSMapView) {
            ((NSMapView) v)._objectId = objectId;
            ((NSMapView) v)._frontBackType = frontBackType;
            ((NSMapView) v)._frontBackDateTime = frontBackDateTime;
        }
    }

    private String getObjectId(View v) {

        if(v instanceof NSEditText) return ((NSEditText) v)._objectId;
        if(v instanceof NSImageView) return ((NSImageView) v)._objectId;
        if(v instanceof LineView) return ((LineView) v)._objectId;
        // Any other view is taken as a map; shapes are caught by the NSImageView line above.
        return ((NSMapView) v)._objectId;
    }

    //ObjectMasterのobjectType
    private int getObjectType(View v) {

        if(v instanceof NSEditText) return 1;
        // BoxView is tested before NSImageView: shapes 1–3 give types 4–6, the reverse of the
        // mapping in initialize.
        if(v instanceof BoxView) return 3 + ((BoxView) v)._shape;
        if(v instanceof NSImageView) return 2;
        if(v instanceof LineView) return 3;
        return 10;
    }

    //タグの種類のリスト
    private ArrayList<? extends View> getList(int tag) {

        // Maps are checked first because 10000 / 1000 is 10, which the switch below does not
        // cover.
        if(tag >= 10000 && tag <= 10999) return _mapView;
        switch (tag / 1000) {
            case 1: return _editText;
            case 2: return _imageView;
            case 3: return _lineView;
            case 4: return _boxView;
        }
        // Any other tag, such as 0 or 20000, gives null, which makes getObject return null.
        return null;
    }

    private int getBaseTag(int tag) {

        // Example: 4005 gives 4000 and so index 5; 10002 gives 10000 and index 2.
        return (tag >= 10000) ? 10000 : tag / 1000 * 1000;
    }

    //タグのオブジェクト（なければnull）
    private View getObject(int tag) {

        ArrayList<? extends View> list = getList(tag);
        // A tag past the end of its list gives null, and a deleted slot also gives null through
        // list.get.
        if(list == null || tag - getBaseTag(tag) >= list.size()) return null;
        return list.get(tag - getBaseTag(tag));
    }

    private int getInt(ContentValues row, String key) {

        // getAsInteger gives null for a missing or unconvertible value, which is read here as 0.
        Integer value = row.getAsInteger(key);
        return (value == null) ? 0 : value;
    }

    //BitmapをPNGのバイト列に
    private byte[] getBytes(Bitmap bitmap) {

        if(bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

//******************************************************************************
//図形View
//******************************************************************************
    private static class BoxView extends NSImageView {
        /** 1 square, 2 circle, 3 triangle */
        public int _shape = 1;
        /** Fill colour tag; 0 is clear, drawn as a black outline only. */
        public int _colorTag = 1;

        public BoxView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The colour tag is read at draw time, so invalidate is enough after a colour change.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            if(_colorTag == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(Utility.getColor(_colorTag));
            }

            int w = getWidth();
            int h = getHeight();
            Path path = new Path();
            if(_shape == 2) {
                // Shapes sit 1 px inside the view, so the 2 px outline stays visible at the edges.
                path.addOval(new RectF(1, 1, w - 1, h - 1), Path.Direction.CW);
            } else if(_shape == 3) {
                // The triangle's apex is at the top centre and its base runs along the bottom; in
                // a 100-wide view the apex is at (50, 1).
                path.moveTo(w / 2.0f, 1);
                path.lineTo(w - 1, h - 1);
                path.lineTo(1, h - 1);
                path.close();
            } else {
                path.addRect(1, 1, w - 1, h - 1, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}

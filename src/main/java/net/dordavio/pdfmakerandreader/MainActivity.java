/*
 * Shows one stored PDF as a vertical column of pages and lets the user edit, reorder, export and
 * delete it. In view mode the column holds scaled ImagePDF images, and in edit mode it holds
 * ViewPDF editors kept in parallel lists (index i is page i+1). On the first window focus,
 * getPDFData and changeScreen run; after that, every scroll goes through setPDFView, which loads
 * pages near the visible area and unloads the rest. Edit, input and object state lives in static
 * Utility fields shared with ViewPDF, which reports back through listener methods such as
 * showOperateButton and hideObjectLine. Done saves changed pages through savePage, and the output
 * list turns the stored page images into a PDF file to save, print, share or view.
 */
package net.dordavio.pdfmakerandreader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;
import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;

//******************************************************************************
//PDF Reader 画面クラス（PDF表示処理クラス）
//******************************************************************************
public class MainActivity extends RakutenRewardBaseActivity implements PDFInfoViewListener, ViewPDFListener, OnMapReadyCallback, LocationListener, FontListListener, SizeViewListener, MapSupportViewListener, NSScrollViewListener, SaveFileViewListener {

    /**
     * Application context used to build most views and to read and write preferences; it is set
     * first in onCreate, before any other field needs it.
     */
    private Context _context;

    /**
     * Root layout built in code; changeScreen clears it and re-adds every child on each relayout,
     * so the order of addView calls there sets the drawing order.
     */
    private RelativeLayout _relativeLayout;

    /**
     * Header buttons: back, zoom out and zoom in on the left, and edit info, output and delete on
     * the right. changeScreen places them all.
     */
    private ImageButton _buttonList;
    private ImageButton _buttonPDFScaleDown;
    private ImageButton _buttonPDFScaleUp;
    private ImageButton _buttonEdit;
    private ImageButton _buttonOutput;
    private ImageButton _buttonPDFTrash;

    /**
     * Header and footer strips share the same grey-to-white gradient with a one-pixel grey border.
     */
    private NSView _viewHeader;
    private NSView _viewFooter;

    /**
     * Page column; its _layout holds ViewPDF children in edit mode or ImagePDF children in view
     * mode, never both. Its scroll events come back through onScrollChanged.
     */
    private NSScrollView _scrollView;
    /**
     * One editor per page, indexed from zero. Insert, delete and move rebuild this list and
     * _imagePDF in the same order, so both always describe the same pages.
     */
    private List<ViewPDF> _viewPDF = new ArrayList<>();
    /**
     * Read-only page images, parallel to _viewPDF. Only pages near the scroll position hold a
     * bitmap at any time.
     */
    private List<ImagePDF> _imagePDF = new ArrayList<>();
    /**
     * Key of the document in the store; every CommonData call and the PDF export query use it.
     */
    private String _pdfId = "";
    private String _pdfName = "";
    /**
     * Store accessor; getPageMasterPerPage fills one-element lists, which this class always reads
     * at index 0.
     */
    private CommonData _commonData = new CommonData();

    /**
     * Set after the first focused layout so that later focus gains, for example after a dialog, do
     * not reload the pages.
     */
    private boolean _loadFlag = false;  //初回描画時　TRUE
    /**
     * Screen size in pixels, taken from the root layout rather than the display, so it excludes
     * system bars.
     */
    private int _screenWidth = 0;
    private int _screenHeight = 0;

    private PDFInfoView _pdfInfoView;

    /**
     * Zoom used only in view mode. The buttons step it by 0.2 and stop below 0.3: from 1.0 it goes
     * 0.8, 0.6, 0.4, 0.2 and then stays. Upward it steps until it is no longer below 2.0.
     */
    private float _pdfRate = 1.0f;  //表示倍率
    /**
     * Width of the edit tool strip, 1.2 button lengths; with a button length of 100 the strip is
     * 120 wide and each button is inset by 10.
     */
    private int _toolbarWidth = (int)(Utility.buttonLength * 1.2);

    /**
     * Footer button that switches between view mode (text Edit) and edit mode (text Done). Its
     * text turns grey while a switch is pending.
     */
    private Button _buttonPDFEdit;

    /**
     * Vertical edit tool strip; showObjectsButton and showOperateButton swap its contents between
     * the insert tools and the tools for the selected object.
     */
    private NSScrollView _scrollButton;

    private ImageButton _buttonInput;     //入力
    private ImageButton _buttonKeyboard;     //キーボード
    private ImageButton _buttonPicture;     //写真
    private ImageButton _buttonLine;     //線
    private ImageButton _buttonRectangle;     //四角
    private ImageButton _buttonMap;     //地図
    private ImageButton _buttonUpPage;     //1ページUP
    private ImageButton _buttonDownPage;     //1ページDOWN
    private ImageButton _buttonNewPage;     //ページ挿入
    private ImageButton _buttonDeletePage;     //ページ削除
    /**
     * Moves the tool strip between the right side (position 1) and the left side (position 2).
     */
    private NSButton _buttonChangeToolBar;

    private NSButton _buttonFontType;     //フォントタイプ
    private NSButton _buttonFontSize;     //フォントサイズ
    private NSButton _buttonLineSize;     //線のサイズ
    private ImageButton _buttonFillColor;     //背景色
    private ImageButton _buttonClearColor;     //背景透明

    private ImageButton _buttonScaleUp;     //拡大
    private ImageButton _buttonScaleDown;     //縮小

    private ImageButton _buttonWidthUp;     //幅　拡大
    private ImageButton _buttonWidthDown;     //幅　縮小

    private ImageButton _buttonHeightUp;     //高さ　拡大
    private ImageButton _buttonHeightDown;     //高さ　縮小

    private ImageButton _buttonToFront;     //前面へ
    private ImageButton _buttonToBack;     //背面へ

    private ImageButton _buttonStraight;     //線：直線
    private ImageButton _buttonArrow;     //線：矢印
    private ImageButton _buttonDoubleArrow;     //線：双方向矢印

    private ImageButton _buttonCurrentPlace;     //現在地へ
    private ImageButton _buttonDeletePin;     //ピン削除
    private ImageButton _buttonPlus;     //地図　ズーム
    private ImageButton _buttonMinus;     //地図　ズーム
    private ImageButton _buttonLineScaleUp;     //線のサイズUP
    private ImageButton _buttonLineScaleDown;     //線のサイズDown

    private ImageButton _buttonObjectTrash;     //ゴミ箱

    private NSButton _buttonEraseAll;     //すべて消す

    private NSButton _buttonBack;     //完了
    private ImageButton _buttonPen1;     //ペンの種類１
    private ImageButton _buttonPen2;     //ペンの種類２
    private ImageButton _buttonInputBack;     //1画戻す
    private NSButton _buttonPenSize;     //手書きサイズ

    /**
     * Shared popup for the shape picker and the colour grid; each open replaces the previous
     * instance.
     */
    private PopupWindow _popup;     //選択ボックス用

    /**
     * Popup hosting PDFInfoView for renaming; endPDFInfoView closes it.
     */
    private PopupWindow _popupPDFInfo;  //PDF情報ポップアップウインドウ
    private RelativeLayout _popupRelative;

    /**
     * Font style popup; its result arrives in endFontList.
     */
    private PopupWindow _popupFontList;     //フォント選択
    private FontList _fontList;
    private RelativeLayout _relativeFontList;

    /**
     * Size popup shared by font, line and pen size; SizeView._mode tells endSizeView which one was
     * edited.
     */
    private PopupWindow _popupSize;     //サイズ
    private SizeView _sizeView;
    private RelativeLayout _relativeSize;

    /**
     * Search and map-type strip laid over the header while a map object is edited.
     */
    private MapSupportView _mapSupportView;     //地図サポート

    /**
     * Output popup pieces: a list of targets above a gradient footer with a cancel button.
     */
    private View _viewOutput;   //印刷
    private Button _buttonCancelOutput;
    private RelativeLayout _layoutOutput;
    private PopupWindow _popupOutput;

    /**
     * Output target list, fed by shareListAdapter from the four parallel row lists.
     */
    private ListView _listView1; //一覧リスト
    /**
     * Yellow frame drawn around the current page in edit mode; showPDLine inserts it at index 0 so
     * it sits behind the pages.
     */
    private View _viewFocus;

    /**
     * Wait dialog shown while pages are saved or a PDF is written; its _showFlag lets changeScreen
     * re-add it after a relayout.
     */
    private SaveDialog _saveDialog;    //ダイアログ

    /**
     * Non-null only while a location request is active; onLocationChanged and onDestroy remove the
     * listener.
     */
    private LocationManager _locationManager;   //GPS情報（地図用）

    /**
     * File save popup whose result arrives in endSaveFile.
     */
    private PopupWindow _popupSaveFile;     //ファイル保存
    private SaveFileView _saveFileView;
    private RelativeLayout _layoutSaveFile;

    //Google Map
    private GoogleMap _googleMap;
    /**
     * The one pin on the shared map; showMapPin removes the old marker before adding a new one.
     */
    private Marker _marker;
    /**
     * Inflated map layout shared by every map object on every page; it is inflated once and moved
     * between objects.
     */
    private View _mapView;

    /**
     * Four parallel lists describing the output rows, one entry per row. Type "0" is save, "1" is
     * print, "2" is an app taking ACTION_SEND and "3" is an app taking ACTION_VIEW.
     */
    private ArrayList<String> _packageName = new ArrayList<>();
    private ArrayList<String> _displayName = new ArrayList<>();
    private ArrayList<Bitmap> _icon = new ArrayList<>();
    private ArrayList<String> _packageType = new ArrayList<>();
    private shareListAdapter _shareListAdapter = new shareListAdapter();

    /**
     * True while the output popup is open, so changeScreen can reopen it at the new screen size.
     */
    private boolean _showPrintList = false;    //アウトプットリスト

    /**
     * Re-entry guard for showOperateButton and showObjectsButton, which both rebuild the tool
     * strip.
     */
    boolean _makeButtonFlag = false;    //ボタン作成フラグ
    /**
     * True while _viewFocus is attached to the scroll layout; changeScrollView clears it because
     * removeAllViews also drops the frame.
     */
    private boolean _showFocusFlag = false; //フォーカス表示
    /**
     * Set by the snapshot callback; checkMapBitmap reads it two seconds later to see whether a
     * snapshot arrived.
     */
    private boolean _makeMapBitmap = false; //マップBitmap作成

    /**
     * Makes getMapBitmap run once per map editing session; showMapSupportView clears it.
     */
    private boolean _mapEnd = false;    //getMapBitmap実行済みフラグ
    /**
     * Busy flag that keeps a page move from starting while another one is being processed.
     */
    private boolean isUpDownOK = false;   //Up Down Button F


    private MaxAdView _adView1;

    /**
     * Path and file name of the most recently written temporary PDF, read by printPDF and by the
     * print adapter.
     */
    private String _pdfPath = "";
    private String _pdfFile = "";
    /**
     * Selected output row, or -1 when none; the adapter highlights this row.
     */
    private int _pdfIndex = -1;


//******************************************************************************
//onCreateメソッド
//******************************************************************************
    @Override
    public   void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            this._context = getApplicationContext();
            Intent intent = getIntent();
            // Both values come from the launching intent; getStringExtra gives null for a missing
            // key.
            _pdfId = intent.getStringExtra("pdfId");
            _pdfName = intent.getStringExtra("pdfName");

            // Restores the pen type; any stored value other than 1 or 2 is reset to 1 and written
            // back, so later code only ever sees 1 or 2.
            Utility.penType = CommonClass.getIntPreferences(_context, "penType");
            if(Utility.penType != 1 && Utility.penType != 2) {
                Utility.penType = 1;
                CommonClass.saveIntPreference(_context, "penType", Utility.penType);
            }

            // Colour tags start at 1, so anything below 1 is stored back as 1.
            Utility.penColorTag = CommonClass.getIntPreferences(_context, "penColor");
            if(Utility.penColorTag < 1) {
                Utility.penColorTag = 1;
                CommonClass.saveIntPreference(_context, "penColor", Utility.penColorTag);
            }

            // Pen sizes below 1 are raised to 1 and saved, so both pens always have a positive
            // width.
            Utility.pen1Size = CommonClass.getIntPreferences(_context, "pen1Size");
            if(Utility.pen1Size < 1) {
                Utility.pen1Size = 1;
                CommonClass.saveIntPreference(_context, "pen1Size", Utility.pen1Size);
            }

            Utility.pen2Size = CommonClass.getIntPreferences(_context, "pen2Size");
            if(Utility.pen2Size < 1) {
                Utility.pen2Size = 1;
                CommonClass.saveIntPreference(_context, "pen2Size", Utility.pen2Size);
            }

            // A stored font size below 1.0 is treated as unset and replaced with 20.
            Utility.fontSize = CommonClass.getFloatPreferences(_context, "fontSize");
            if(Utility.fontSize < 1.0f) {
                Utility.fontSize = 20;
                CommonClass.saveFloatPreference(_context, "fontSize", Utility.fontSize);
            }
            

            // The whole screen is built in code on one RelativeLayout; children are positioned by
            // absolute layout params from Utility.getLayoutParams.
            _relativeLayout = new RelativeLayout(_context);
            setContentView(_relativeLayout);

//            ad
            createAdView();

//ヘッダー
            _viewHeader = new NSView(_context);
            GradientDrawable g2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.rgb(217, 217, 217), Color.WHITE});
            g2.setStroke(1, Color.GRAY);
            _viewHeader.setBackground(g2);

//フッター
            _viewFooter = new NSView(_context);
            GradientDrawable g3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.rgb(217, 217, 217), Color.WHITE});
            g3.setStroke(1, Color.GRAY);
            _viewFooter.setBackground(g3);

//ボタン
            _buttonList = Utility.MakeImageButton(_context);
            // Back closes the screen with RESULT_OK, but only outside edit mode, so unsaved edits
            // cannot be left this way.
            _buttonList.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.back));
            _buttonList.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    try {
                        if(Utility.editMode) return;
                        // Clears the reward interstitial flag before finishing.
                        Utility.isShowRakutenInterstitial = false;
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    } catch(Exception e) {
                        Utility.catchError("_buttonList_onClick", e);
                    }
                }
            });

//ボタン
            _buttonPDFScaleDown = Utility.MakeImageButton(_context);
            _buttonPDFScaleDown.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.magnifyingglassminus));
            _buttonPDFScaleDown.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if(Utility.editMode) return;
                    // Zoom-out step; the guard lets 0.4 step to about 0.2 and then blocks further
                    // steps. changeScrollView relays the images at the new size.
                    if(_pdfRate > 0.3) {
                        _pdfRate = (float)(_pdfRate - 0.2);
                        changeScrollView();
                    }
                }
            });

//ボタン
            _buttonPDFScaleUp = Utility.MakeImageButton(_context);
            _buttonPDFScaleUp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.magnifyingglassplus));
            _buttonPDFScaleUp.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if(Utility.editMode) return;
                    // Zoom-in step, refused once the rate is 2.0 or more.
                    if(_pdfRate < 2.0) {
                        _pdfRate = (float)(_pdfRate + 0.2);
                        changeScrollView();
                    }
                }
            });

//ボタン
            _buttonEdit = Utility.MakeImageButton(_context);
            // Opens the rename popup; ignored in edit mode like the other header buttons.
            _buttonEdit.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.edit));
            _buttonEdit.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if(Utility.editMode) return;
                    showPDFInfoView();
                }
            });

//ボタン
            _buttonOutput = Utility.MakeImageButton(_context);
            // Builds and shows the output target list.
            _buttonOutput.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.print));
            _buttonOutput.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if(Utility.editMode) return;
                    Utility.isShowRakutenInterstitial = false;
                    showPrintShareList();
                }
            });

//ボタン
            _buttonPDFTrash = Utility.MakeImageButton(_context);
            // Asks for confirmation before deleting the whole document.
            _buttonPDFTrash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trash));
            _buttonPDFTrash.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if(Utility.editMode) return;
                    touchUpButtonPDFTrash();
                }
            });

//NSScrollView
            _scrollView = new NSScrollView(_context);
            _scrollView.setBackgroundColor(Color.GRAY);
            // Scroll events from the page column arrive in onScrollChanged, which loads and
            // unloads pages.
            _scrollView.setListener(this);


//PDF情報ポップアップウインドウ
            _popupPDFInfo = new PopupWindow(_context);
            _popupRelative = new RelativeLayout(_context);   //ポップアップ用
            _popupPDFInfo.setContentView(_popupRelative);

            //　編集ボタン
            _buttonPDFEdit = new Button(_context);
            _buttonPDFEdit.setPadding(0, 0, 0, 0);
            _buttonPDFEdit.setGravity(Gravity.CENTER);
            _buttonPDFEdit.setText(getString(R.string.Edit));
            // Larger text only on tablets with pdfScale 2.
            if(!Utility.smartphoneFlag && Utility.pdfScale == 2) {
                _buttonPDFEdit.setTextSize(18);
            }
            _buttonPDFEdit.setBackgroundColor(Color.argb(0, 255,255, 255));
            _buttonPDFEdit.setTextColor(Color.BLUE);
            _buttonPDFEdit.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // The same button enters edit mode or runs Done, depending on the current
                    // mode.
                    if(!Utility.editMode) {
                        touchUpButtonEdit();
                    } else {
                        touchUpButtonDone();
                    }
                }
            });

//フォント選択
            _popupFontList = new PopupWindow(_context);
            _relativeFontList = new RelativeLayout(_context);   //ポップアップ用
            _popupFontList.setContentView(_relativeFontList);
            _fontList = new FontList(_context);

//サイズ
            _popupSize = new PopupWindow(_context);
            _relativeSize = new RelativeLayout(_context);   //ポップアップ用
            _popupSize.setContentView(_relativeSize);
            _sizeView = new SizeView(_context);

//地図サポート
            _mapSupportView = new MapSupportView(_context);
            _mapSupportView.setListener(this);
            _mapSupportView.initialize();

//出力
            _popupOutput = new PopupWindow(_context);
            _layoutOutput = new RelativeLayout(_context);   //ポップアップ用

            //背景
            _viewOutput = new View(_context);
            GradientDrawable g22 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.rgb(217, 217, 217), Color.WHITE});
            _viewOutput.setBackground(g22);

            // Cancel closes the output popup without choosing a target.
            _buttonCancelOutput = new Button(_context);
            _buttonCancelOutput.setGravity(Gravity.CENTER);
            _buttonCancelOutput.setText(getString(R.string.Cancel));
            _buttonCancelOutput.setTextColor(Color.BLUE);
            _buttonCancelOutput.setBackgroundColor(Color.argb(0, 255, 255, 255 ));
            if(Utility.smartphoneFlag) {
                _buttonCancelOutput.setTextSize(12);
            }
            _buttonCancelOutput.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonCancelOutput();
                }
            });

            _popupOutput.setContentView(_layoutOutput);

            // リストビューの生成
            _listView1 = new ListView(_context);
            // Scrolling cache disabled; each row is rebuilt by the adapter from the shared lists.
            _listView1.setScrollingCacheEnabled(false); // スクロールを軽くする
            _listView1.setAdapter(_shareListAdapter);
            GradientDrawable g35 = new GradientDrawable();
            g35.setStroke(1, Color.LTGRAY);
            g35.setColor(Color.WHITE);
            _listView1.setBackground(g35);
            ColorDrawable g23 = new ColorDrawable();
            g23.setColor(Color.LTGRAY);
            _listView1.setDivider(g23);
            _listView1.setDividerHeight(1);
            // Choosing a row records it, shows the wait dialog and runs savePDFFile 300 ms later.
            _listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        _pdfIndex = position;
                        _shareListAdapter.notifyDataSetChanged();

                        // The dialog is two-thirds of the shorter screen side: 1080×1920 gives 720
                        // wide and twice the button length high.
                        if(_screenWidth < _screenHeight) {
                            _saveDialog._width = _screenWidth / 3 * 2;
                        } else {
                            _saveDialog._width = _screenHeight / 3 * 2;
                        }
                        _saveDialog._height = Utility.buttonLength * 2;
                        _saveDialog._showFlag = true;
                        // Row 0 (save) uses dialog type 1 and every other row type 2.
                        if(_pdfIndex == 0) {
                            _saveDialog.initialize(1);
                        } else {
                            _saveDialog.initialize(2);
                        }
                        // Centred on the screen.
                        _relativeLayout.addView(_saveDialog, Utility.getLayoutParams(_screenWidth / 2 - _saveDialog._width / 2, _screenHeight / 2 - _saveDialog._height / 2, _saveDialog._width, _saveDialog._height));

                        // The delay lets the dialog draw before savePDFFile runs its blocking work
                        // on the same main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                savePDFFile();
                            }
                        }, 300);

                    } catch(Exception e) {
                        Utility.catchError("onItemClick", e);
                    }
                }
            });

            // Transparent frame with a two-pixel yellow border, reused for whichever page is
            // current.
            _viewFocus = new View(_context);
            GradientDrawable g33 = new GradientDrawable();
            g33.setStroke(2, Color.YELLOW);
            g33.setColor(Color.argb(0, 255, 255, 255 ));
            _viewFocus.setBackground(g33);

            // The list click handler above only reaches _saveDialog when clicked, which is after
            // this assignment.
            _saveDialog = new SaveDialog(_context);     //ダイアログ

            _popupSaveFile = new PopupWindow(_context);
            _layoutSaveFile = new RelativeLayout(_context);   //ポップアップ用
            _popupSaveFile.setContentView(_layoutSaveFile);
            _saveFileView = new SaveFileView(_context);

            // Toolbar buttons must exist before changeScreen first runs, because showObjectsButton
            // and changeButtonColor touch them.
            initializeToolbar();
            initializeOperateButton();

            // Sets the interstitial flag read elsewhere through Utility.
            Utility.isShowInterstitial = true;

        } catch(Exception e) {
            Utility.catchError("onCreate", e);
        }
    }

//******************************************************************************
//initializeToolbarメソッド　ツールバー
//******************************************************************************
    private void initializeToolbar() {

        try {

//toolbar
            _scrollButton = new NSScrollView(_context);
            // Semi-transparent strip so page content behind it stays partly visible.
            _scrollButton.setBackgroundColor(Color.argb(200, 255,222,184));

//入力
            _buttonInput = MakeOperationImageButton(51, R.drawable.touch);
            _buttonInput.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonInput();
                }
            });

//キーボード
            _buttonKeyboard = MakeOperationImageButton(52, R.drawable.text2);
            _buttonKeyboard.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Tapping the active tool again turns it off. Otherwise the tool is selected,
                    // inputMode becomes 1 (text) and a hint toast appears.
                    if(Utility.inputMode == 1) {
                        changeButtonColor(0);
                        Utility.inputMode = 0;
                    } else {
                        changeButtonColor(1);
                        showHintMessage();
                        Utility.inputMode = 1;
                    }
                }
            });

//写真
            _buttonPicture = MakeOperationImageButton(53, R.drawable.camera);
            _buttonPicture.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Image tool, inputMode 2; ViewPDF reads the mode when the page is touched.
                    if(Utility.inputMode == 2) {
                        changeButtonColor(0);
                        Utility.inputMode = 0;
                    } else {
                        changeButtonColor(2);
                        showHintMessage();
                        Utility.inputMode = 2;
                    }
                }
            });


//線
            _buttonLine = MakeOperationImageButton(54, R.drawable.line);
            _buttonLine.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    // Line tool, inputMode 3. Turning it off also hides the touch point drawn on
                    // the current page.
                    if(Utility.inputMode == 3) {
                        changeButtonColor(0);
                        _viewPDF.get(Utility.pdfPage - 1).hideTouchPoint();
                        Utility.inputMode = 0;
                    } else {
                        changeButtonColor(3);
                        showLineHintMessage();
                        Utility.inputMode = 3;
                    }
                }
            });

//四角
            _buttonRectangle= MakeOperationImageButton(55, R.drawable.box);
            _buttonRectangle.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    // Box tool, inputMode 4.
                    if(Utility.inputMode == 4) {
                        changeButtonColor(0);
                        Utility.inputMode = 0;
                    } else {
                        changeButtonColor(4);
                        showHintMessage();
                        Utility.inputMode = 4;
                    }
                }
            });

//地図
            _buttonMap= MakeOperationImageButton(56, R.drawable.earth);
            _buttonMap.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    try {
                        // Map tool, inputMode 10. Turning it off hides the current page's touch
                        // point, as the line tool does.
                        if(Utility.inputMode == 10) {
                            changeButtonColor(0);
                            _viewPDF.get(Utility.pdfPage - 1).hideTouchPoint();
                            Utility.inputMode = 0;
                        } else {
                            changeButtonColor(10);
                            showHintMessage();
                            Utility.inputMode = 10;
                        }
                    } catch (Exception e) {
                        Utility.catchError("onClick", e);
                    }
                }
            });

//ページ挿入
            _buttonNewPage= MakeOperationImageButton(57, R.drawable.newpage);
            // Inserts a blank page after the current one.
            _buttonNewPage.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpNewPage();
                }
            });

//ページ削除
            _buttonDeletePage= MakeOperationImageButton(58, R.drawable.deletepage);
            // Deletes the current page after confirmation.
            _buttonDeletePage.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpDeletePage();
                }
            });

//ツールバー位置変更
            _buttonChangeToolBar = MakeOperationButton(59, "<<");
            _buttonChangeToolBar.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Moves the strip between right (1) and left (2), saves the choice and re-lays
                    // out only the affected views.
                    if(Utility.toolbarPosition == 1) {
                        Utility.toolbarPosition = 2;
                    } else {
                        Utility.toolbarPosition = 1;
                    }
                    CommonClass.saveIntPreference(_context, "toolbarPosition", Utility.toolbarPosition);
                    changeToolBar(false);
                }
            });

//1ページUP
            _buttonUpPage= MakeOperationImageButton(60, R.drawable.uppage);
            // Swaps the current page with the one above it.
            _buttonUpPage.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpUpPage();
                }
            });

//1ページDOWN
            _buttonDownPage= MakeOperationImageButton(61, R.drawable.downpage);
            // Swaps the current page with the one below it.
            _buttonDownPage.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpDownPage();
                }
            });

        } catch(Exception e) {
            Utility.catchError("initializeToolbar", e);
        }
    }

//******************************************************************************
//initializeOperateButtonメソッド　ツールバー　操作ボタン
//******************************************************************************
    private void initializeOperateButton() {

        try {

//フォントタイプ
            _buttonFontType = MakeOperationButton(1, "");
            _buttonFontType.setTextSize(7);
            setButtonFontType();
            _buttonFontType.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Opens the font style list.
                    touchUpButtonFontType();
                }
            });

//フォントサイズ
            _buttonFontSize = MakeOperationButton(2, "");
            setButtonFontSize();
            _buttonFontSize.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Opens the size popup in mode 1 (font size).
                    touchUpButtonSize(1);
                }
            });

//線のサイズ
            _buttonLineSize = MakeOperationButton(3, "");
            setButtonLineSize();
            _buttonLineSize.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Size popup in mode 2 (line width).
                    touchUpButtonSize(2);
                }
            });

//背景透明
            _buttonClearColor = MakeOperationImageButton(4, R.drawable.clearcolor);
            _buttonClearColor.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Makes the selected box background transparent.
                    touchUpButtonClearColor();
                }
            });

//背景色
            _buttonFillColor= MakeOperationImageButton(5, R.drawable.fillcolor);
            _buttonFillColor.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Opens the 25-colour grid.
                    touchUpButtonFillColor();
                }
            });

//拡大
            _buttonScaleUp= MakeOperationImageButton(6, R.drawable.sizeup);
            _buttonScaleUp.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Grows the selected object.
                    touchUpButtonScaleUp();
                }
            });

//縮小
            _buttonScaleDown= MakeOperationImageButton(7, R.drawable.sizedown);
            _buttonScaleDown.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Shrinks the selected object.
                    touchUpButtonScaleDown();
                }
            });

//幅　拡大
            _buttonWidthUp= MakeOperationImageButton(8, R.drawable.widthup);
            _buttonWidthUp.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Changes the selected object's width or height by 10 per tap, through
                    // ViewPDF.whChange.
                    touchUpButtonWidthUp();
                }
            });

//幅　縮小
            _buttonWidthDown= MakeOperationImageButton(9, R.drawable.widthdown);
            _buttonWidthDown.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonWidthDown();
                }
            });

//高さ　拡大
            _buttonHeightUp= MakeOperationImageButton(10, R.drawable.heightup);
            _buttonHeightUp.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonHeightUp();
                }
            });

//高さ　縮小
            _buttonHeightDown= MakeOperationImageButton(11, R.drawable.heightdown);
            _buttonHeightDown.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonHeightDown();
                }
            });

//前面へ
            _buttonToFront= MakeOperationImageButton(12, R.drawable.tofront);
            _buttonToFront.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Moves the selected object in front of or behind the other objects.
                    touchUpButtonToFront();
                }
            });

//背面へ
            _buttonToBack= MakeOperationImageButton(13, R.drawable.toback);
            _buttonToBack.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonToBack();
                }
            });

//直線
            _buttonStraight= MakeOperationImageButton(14, R.drawable.straight);
            _buttonStraight.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Sets the selected line's style: plain, arrow or double arrow.
                    touchUpButtonStraight();
                }
            });

//矢印
            _buttonArrow= MakeOperationImageButton(15, R.drawable.arrow);
            _buttonArrow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonArrow();
                }
            });

//現在地へ
            _buttonCurrentPlace= MakeOperationImageButton(16, R.drawable.currentplace);
            _buttonCurrentPlace.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Recentres the edited map on the current location.
                    touchUpButtonCurrentPlace();
                }
            });

//ピン削除
            _buttonDeletePin= MakeOperationImageButton(17, R.drawable.deletepin);
            _buttonDeletePin.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Resets the map type and removes the pin.
                    touchUpButtonDeletePin();
                }
            });

//地図プラス
            _buttonPlus= MakeOperationImageButton(18, R.drawable.plus);
            _buttonPlus.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Zooms the edited map by one level, clamped in mapScaleChange.
                    touchUpButtonPlus();
                }
            });

//地図マイナス
            _buttonMinus= MakeOperationImageButton(19, R.drawable.minus);
            _buttonMinus.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonMinus();
                }
            });

//ゴミ箱
            _buttonObjectTrash = MakeOperationImageButton(29, R.drawable.trash);
            _buttonObjectTrash.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Asks the current page to confirm deleting the selected object.
                    touchUpButtonObjectTrash();
                }
            });

//線のサイズ
            _buttonLineScaleUp= MakeOperationImageButton(20, R.drawable.linescaleup);
            _buttonLineScaleUp.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Line size buttons send the same scaleChange calls as the object size
                    // buttons.
                    touchUpButtonLineScaleUp();
                }
            });

//線のサイズ
            _buttonLineScaleDown= MakeOperationImageButton(21, R.drawable.linescaledown);
            _buttonLineScaleDown.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonLineScaleDown();
                }
            });

//すべて消す
            _buttonEraseAll = MakeOperationButton(22, getString(R.string.Erase_All));
            _buttonEraseAll.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Clears all handwriting on the current page.
                    touchUpButtonEraseAll();
                }
            });

//ペン
            _buttonPen1 = MakeOperationImageButton(23, Utility.getPen1ImageName(Utility.penColorTag));
            _buttonPen1.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Picks pen type 1 or 2 and saves the choice.
                    touchUpButtonPen1();
                }
            });

            _buttonPen2 = MakeOperationImageButton(24, Utility.getPen2ImageName(Utility.penColorTag));
            _buttonPen2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonPen2();
                }
            });

//1つ戻す
            _buttonInputBack = MakeOperationImageButton(25, R.drawable.inputback);
            _buttonInputBack.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Removes the last handwritten stroke.
                    touchUpButtonInputBack();
                }
            });

//手書きサイズ
            _buttonPenSize = MakeOperationButton(26, "");
            setButtonPenSize();
            _buttonPenSize.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Opens the size popup in mode 3 (pen size).
                    touchUpButtonPenSize();
                }
            });

//双方向矢印
            _buttonDoubleArrow= MakeOperationImageButton(27, R.drawable.arrow2);
            _buttonDoubleArrow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    touchUpButtonDoubleArrow();
                }
            });

//完了
            _buttonBack = MakeOperationButton(28, getString(R.string.Done));
            // Done ends handwriting on every loaded page. The finally block restores the insert
            // tools and clears the selection even if inputEnd throws.
            _buttonBack.setTextSize(12);
            _buttonBack.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    try {
                        for(int i = 1; i <= _viewPDF.size(); i++) {
                            if(_viewPDF.get(i - 1)._displayFlag) {
                                _viewPDF.get(i - 1).inputEnd();
                            }
                        }
                    } catch(Exception e) {
                        Utility.catchError("onClick", e);
                    } finally {

                        showObjectsButton();
                        changeButtonColor(0);
                        // The previous tag is kept in beforecurrentObjectTag before the current
                        // one is cleared.
                        Utility.beforecurrentObjectTag = Utility.currentObjectTag;
                        Utility.currentObjectTag = 0;
                        Utility.inputMode = 0;
                    }
                }
            });


        } catch(Exception e) {
            Utility.catchError("initializeOperateButton", e);
        }
    }

//******************************************************************************
//MakeOperationImageButtonメソッド　ツールバー（イメージボタン作成）
//******************************************************************************
    private ImageButton MakeOperationImageButton(int buttonId, int imageId){

        ImageButton button1 = new ImageButton(this);
        // Offsets ids by 300 so a tool numbered n gets id 300+n.
        buttonId = buttonId + 300;
        try {

            button1.setId(buttonId);
            button1.setPadding(0,0,0,0);

            GradientDrawable g = new GradientDrawable();
            g.setStroke(1, Color.LTGRAY);
            g.setColor(Color.argb(200, 255,255, 255 ));
            g.setCornerRadius(Utility.cornerRadius);

            button1.setBackground(g);

            button1.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageId));
            button1.setAdjustViewBounds(true);

        } catch(Exception e) {
            Utility.catchError("MakeOperationImageButton", e);
        }

        return  button1;
    }

//******************************************************************************
//MakeOperationButtonメソッド　ツールバー　操作ボタン　ボタン
//******************************************************************************
    private NSButton MakeOperationButton(int buttonId, String buttonText){

        // Text version of MakeOperationImageButton, with black text, the same background and the
        // same id offset.
        NSButton button1 = new NSButton(this);
        buttonId = buttonId + 300;
        try {

            button1.setId(buttonId);
            button1.setPadding(0,0,0,0);
            button1.setText(buttonText);
            button1.setTextColor(Color.BLACK);

            GradientDrawable g = new GradientDrawable();
            g.setStroke(1, Color.LTGRAY);
            g.setColor(Color.argb(200, 255,255, 255 ));
            g.setCornerRadius(Utility.cornerRadius);

            button1.setBackground(g);

        } catch(Exception e) {
            Utility.catchError("MakeOperationButton", e);
        }

        return  button1;
    }


//******************************************************************************
//onWindowFocusChangedメソッド　ウインドウフォーカス変更時
//******************************************************************************
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Work here is done once, on the first focus gain, because the root layout has real sizes
        // only by then.
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus) {
            return;
        }

        // Later focus changes, for example after a popup closes, must not reload the document.
        if(_loadFlag) return;

        _screenWidth = _relativeLayout.getWidth();
        _screenHeight = _relativeLayout.getHeight();

        // getPDFData needs _screenHeight to decide how many page bitmaps to load up front.
        getPDFData();

        changeScreen();

        _loadFlag = true;     //初回起動済み
    }



//******************************************************************************
//onConfigurationChangedメソッド
//******************************************************************************
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The 100 ms delay lets the root layout take its new size before changeScreen reads
            // its width and height.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    changeScreen();
                }
            }, 100);

        } catch (Exception e) {
            Utility.catchError("onConfigurationChanged", e);
        }
    }

//******************************************************************************
//changeScreenメソッド
//******************************************************************************
    private void changeScreen() {

        try {
            // Sizes are re-read each time, so a rotation swaps width and height here.
            _screenWidth = _relativeLayout.getWidth();
            _screenHeight = _relativeLayout.getHeight();

            // Margin is a fifth of a button: a button length of 100 gives m 20 and a header 140
            // high.
            int m = Utility.buttonLength / 5;

            // Everything is removed and re-added, so the later additions (map strip, wait dialog)
            // end up on top.
            _relativeLayout.removeAllViews();

            _relativeLayout.addView(_viewHeader, Utility.getLayoutParams(0, 0, _screenWidth, Utility.buttonLength + m * 2));
            _relativeLayout.addView(_buttonList, Utility.getLayoutParams(m, m, Utility.buttonLength, Utility.buttonLength));
            _relativeLayout.addView(_buttonPDFScaleDown, Utility.getLayoutParams(Utility.buttonLength + m * 2, m, Utility.buttonLength, Utility.buttonLength));
            _relativeLayout.addView(_buttonPDFScaleUp, Utility.getLayoutParams(Utility.buttonLength * 2 + m * 3, m, Utility.buttonLength, Utility.buttonLength));
            // The right cluster is measured from the right edge: with width 1080, button 100 and m
            // 20, the edit, output and trash buttons sit at x 720, 840 and 960.
            _relativeLayout.addView(_buttonEdit, Utility.getLayoutParams(_screenWidth - Utility.buttonLength * 3 - m * 3, m, Utility.buttonLength, Utility.buttonLength));
            _relativeLayout.addView(_buttonOutput, Utility.getLayoutParams(_screenWidth - Utility.buttonLength * 2 - m * 2, m, Utility.buttonLength, Utility.buttonLength));
            _relativeLayout.addView(_buttonPDFTrash, Utility.getLayoutParams(_screenWidth - Utility.buttonLength - m, m, Utility.buttonLength, Utility.buttonLength));

            // The toolbar is laid out before the page column so changeScrollView works with the
            // final column width.
            changeToolBar(true);
            changeScrollView();

            if(_showPrintList) {
                // The popup is four-fifths of the width. The list gets the height minus 2.5 button
                // lengths, and the cancel footer gets 1.5 lengths (100/2*3 = 150 with integer
                // division).
                int w = _screenWidth / 5 * 4;
                _popupOutput.setWidth(w);
                _popupOutput.setHeight(_screenHeight - Utility.buttonLength);

                _popupOutput.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);
                _layoutOutput.removeAllViews();

                _layoutOutput.addView(_listView1, Utility.getLayoutParams(0, 0, w, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3));
                _layoutOutput.addView(_viewOutput, Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3, w, Utility.buttonLength / 2 * 3));
                _layoutOutput.addView(_buttonCancelOutput, Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3, Utility.buttonLength * 2, Utility.buttonLength / 2 * 3));
            }

            // The map support strip covers the header and is added after it, so it stays on top.
            if(_mapSupportView._showFlag) {
                _relativeLayout.addView(_mapSupportView, Utility.getLayoutParams(0, 0, _screenWidth, Utility.buttonLength + m * 2));
                _mapSupportView._width = _screenWidth;
                _mapSupportView._height = Utility.buttonLength + m * 2;
                _mapSupportView.changeWidthHeight();
            }

            // A visible wait dialog is re-attached because removeAllViews above took it off.
            if(_saveDialog._showFlag) {
                _relativeLayout.addView(_saveDialog, Utility.getLayoutParams(_screenWidth / 2 - _saveDialog._width / 2, _screenHeight / 2 - _saveDialog._height / 2, _saveDialog._width, _saveDialog._height));
            }

        } catch(Exception e) {
            Utility.catchError("changeScreen", e);
        }

    }

//******************************************************************************
//changeScrollViewメソッド
//******************************************************************************
    private void changeScrollView() {

        try {

            // Pages are separated by half a button length, also used as the top margin.
            int y = Utility.buttonLength / 2;   //ページ間の隙間

            // Rebuilding the column drops the focus frame too, so its flag is reset.
            _scrollView._layout.removeAllViews();
            _showFocusFlag = false;

            for(int i = 0; i < _viewPDF.size(); i++) {

                if(Utility.editMode) {      //編集モード
                    // Pages are centred horizontally and pinned to the left edge when wider than
                    // the screen: width 1080 and page 800 give x 140; a 1200-wide page gives x 0.
                    int x = (_screenWidth - _viewPDF.get(i)._width) / 2;
                    if(x < 0) x = 0;
                    _scrollView._layout.addView(_viewPDF.get(i), Utility.getLayoutParams(x, y, _viewPDF.get(i)._width, _viewPDF.get(i)._height));

                    // _minX and _minY record each page's position inside the column; setPDFView,
                    // page moves and the edit/Done scroll restore read them.
                    _viewPDF.get(i)._minX = x;  //NSScrollView向け位置
                    _viewPDF.get(i)._minY = y;  //NSScrollView向け位置

                    y = y + _viewPDF.get(i)._height + Utility.buttonLength / 2;   //ページ間の隙間
                } else {    //表示専用
                    // View mode scales by _pdfRate: an 800×1100 page at 0.8 is laid out as
                    // 640×880.
                    int w = (int)((float)_viewPDF.get(i)._width * _pdfRate);
                    int h = (int)((float)_viewPDF.get(i)._height * _pdfRate);
                    int x = (_screenWidth - w) / 2;
                    if(x < 0) x = 0;
                    _scrollView._layout.addView(_imagePDF.get(i), Utility.getLayoutParams(x, y, w, h));

                    _imagePDF.get(i)._minX = x;  //NSScrollView向け位置
                    _imagePDF.get(i)._minY = y;  //NSScrollView向け位置

                    y = y + h + Utility.buttonLength / 2;   //ページ間の隙間
                }
            }

            // Updates which pages hold content for the scroll position the column now has.
            setPDFView(_scrollView._minX, _scrollView._minY);

        } catch(Exception e) {
            Utility.catchError("changeScrollView", e);
        }
    }

//******************************************************************************
//changeToolBarメソッド
//******************************************************************************
    private void changeToolBar(boolean changeScreenFlag) {

        try {
                // Margin m matches changeScreen so the strips line up with the header and footer.
                int m = Utility.buttonLength / 5;

//まず削除
            if(!changeScreenFlag) {
                _relativeLayout.removeView(_scrollView);
                _relativeLayout.removeView(_scrollButton);
                _relativeLayout.removeView(_viewFooter);
                _relativeLayout.removeView(_buttonPDFEdit);
            }

            int ha = 0;
            // The ad shows only in view mode, in portrait, when appPurchase is not 1. Its height
            // keeps a 320:50 ratio of the width: 1080 gives floor(168.75) = 168.
            if(isShowAdView() && !Utility.editMode && _screenWidth < _screenHeight) {
                ha = (int)Math.floor(((float)_screenWidth) / 320.0f * 50);
                _adView1.setVisibility(View.VISIBLE);
            } else {
                _adView1.setVisibility(View.GONE);
            }

            if(!Utility.editMode) {
                // In view mode the column fills the space between the header and footer, less the
                // ad height.
                _relativeLayout.addView(_scrollView, Utility.getLayoutParams(0, Utility.buttonLength + m * 2, _screenWidth, _screenHeight - (Utility.buttonLength + m * 2) * 2 - ha));
            } else {
                // Position 1 puts the strip on the right and the column on its left; position 2
                // mirrors that.
                if(Utility.toolbarPosition == 1) {
                    _relativeLayout.addView(_scrollView, Utility.getLayoutParams(0, Utility.buttonLength + m * 2, _screenWidth - _toolbarWidth, _screenHeight - (Utility.buttonLength + m * 2) * 2));
                    _relativeLayout.addView(_scrollButton, Utility.getLayoutParams(_screenWidth - _toolbarWidth, Utility.buttonLength + m * 2, _toolbarWidth, _screenHeight - (Utility.buttonLength + m * 2) * 2));
                } else {
                    _relativeLayout.addView(_scrollView, Utility.getLayoutParams(_toolbarWidth, Utility.buttonLength + m * 2, _screenWidth - _toolbarWidth, _screenHeight - (Utility.buttonLength + m * 2) * 2));
                    _relativeLayout.addView(_scrollButton, Utility.getLayoutParams(0, Utility.buttonLength + m * 2, _toolbarWidth, _screenHeight - (Utility.buttonLength + m * 2) * 2));
                }
                // The strip contents are refilled only on a full relayout; a side switch keeps
                // whatever tools it already shows.
                if(changeScreenFlag) {
                    showObjectsButton();
                }
                // The arrow points to the side the strip moves to on the next tap.
                if(Utility.toolbarPosition == 1) {
                    _buttonChangeToolBar.setText("<<");
                } else {
                    _buttonChangeToolBar.setText(">>");
                }
            }
            _relativeLayout.addView(_viewFooter, Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - m * 2, _screenWidth, Utility.buttonLength + m * 2));

            if(Utility.editMode) {      //編集モード
                // In edit mode the Edit/Done button sits in the footer on the side away from the
                // strip; in view mode it takes the other side for the same position.
                if(Utility.toolbarPosition == 1) {
                    _relativeLayout.addView(_buttonPDFEdit, Utility.getLayoutParams(m, _screenHeight - Utility.buttonLength - m, Utility.buttonLength * 2, Utility.buttonLength));
                } else {
                    _relativeLayout.addView(_buttonPDFEdit, Utility.getLayoutParams(_screenWidth - m - Utility.buttonLength * 2, _screenHeight - Utility.buttonLength - m, Utility.buttonLength * 2, Utility.buttonLength));
                }
            } else {        //閲覧モード
                if(Utility.toolbarPosition == 1) {
                    _relativeLayout.addView(_buttonPDFEdit, Utility.getLayoutParams(_screenWidth - m - Utility.buttonLength * 2, _screenHeight - Utility.buttonLength - m, Utility.buttonLength * 2, Utility.buttonLength));
                } else {
                    _relativeLayout.addView(_buttonPDFEdit, Utility.getLayoutParams(m, _screenHeight - Utility.buttonLength - m, Utility.buttonLength * 2, Utility.buttonLength));
                }
            }

            // The ad sits directly above the footer, in the height taken off the page column.
            if(ha > 0) {
                _relativeLayout.addView(_adView1,
                        Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - m * 2 - ha, _screenWidth, ha));
            }

        } catch(Exception e) {
            Utility.catchError("changeToolBar", e);
        }
    }

//******************************************************************************
//getPDFDataメソッド　PDFデータ取得
//******************************************************************************
    private void getPDFData() {

        try {
            // Both lists are rebuilt from the store, so calling this again discards unsaved editor
            // state.
            _viewPDF.clear();
            _imagePDF.clear();

            // Pages are loaded one by one in order 1..pageCount.
            int pageCount = _commonData.getPageCount(_context, _pdfId);

            int hh = 0;
            for(int i = 0; i < pageCount; i++){

                // Fills _commonData's one-element lists with page i+1.
                _commonData.getPageMasterPerPage(_context, _pdfId, i + 1);

                _viewPDF.add(new ViewPDF(this));
                // The editor gets the fragment manager it needs to host map views.
                _viewPDF.get(i).fragmentManager = getFragmentManager();
                _viewPDF.get(i)._pdfId = _pdfId;
                _viewPDF.get(i)._pdfPageId = _commonData._pdfPageId.get(0);
                // Stored values are text and are parsed here. A non-numeric value throws and the
                // catch below ends loading, leaving the pages read so far.
                _viewPDF.get(i)._pdfPageNo = Integer.parseInt(_commonData._pdfPageNo.get(0));

                _viewPDF.get(i)._width = Integer.parseInt(_commonData._pdfImageWidth.get(0));
                _viewPDF.get(i)._height = Integer.parseInt(_commonData._pdfImageHeight.get(0));

                _viewPDF.get(i).setListener(this);

                // Running total of native page heights, used for the upfront bitmap limit.
                hh = hh + Integer.parseInt(_commonData._pdfImageHeight.get(0));
                _imagePDF.add(new ImagePDF(_context));
                // Only pages whose running total height stays under three screen heights get their
                // bitmap now; the rest are filled lazily by setPDFView. The sum uses native page
                // heights, not the zoomed ones. Example: screen 1920 gives a limit of 5760, so
                // with 1500-high pages pages 1–3 (total 4500) get their bitmap and page 4 (total
                // 6000) does not.
                if(hh < _screenHeight * 3) {
                    _imagePDF.get(i).setImageBitmap(_commonData._pdfImage.get(0));
                    _imagePDF.get(i)._displayFlag = true;
                } else {
                    _imagePDF.get(i)._displayFlag = false;
                }

                // The image keeps its page number; page moves update it later.
                _imagePDF.get(i)._pageNo = Integer.parseInt(_commonData._pdfPageNo.get(0));
                _imagePDF.get(i).setBackgroundColor(Color.WHITE);
            }

        } catch(Exception e) {
            Utility.catchError("getPDFData", e);
        }
    }

//******************************************************************************
//onScrollChangedメソッド　スクロール
//******************************************************************************
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

        try {
            // Only the new top offset t matters; setPDFView keeps pages within two visible heights
            // of it loaded.
            setPDFView(l, t);
        } catch(Exception e) {
            Utility.catchError("onScrollChanged", e);
        }

    }

//******************************************************************************
//setPDFViewメソッド　スクロール
//******************************************************************************
    private void setPDFView(int l, int t) {

        try {
            int m = Utility.buttonLength / 5;
            // hh is the visible column height. With screen 1920, button 100 and m 20, hh = 1920 −
            // 280 = 1640, so at t = 5000 pages whose top lies strictly between 1720 and 8280 are
            // kept.
            int hh = _screenHeight- (Utility.buttonLength + m * 2) * 2;

            if(Utility.editMode) { //編集モード

                for(int i = 0; i < _viewPDF.size(); i++) {
                    if(_viewPDF.get(i)._minY > t - (hh * 2) &&
                            _viewPDF.get(i)._minY < t + (hh * 2)) {
                        // Editors entering the window are initialized once; the flag stops
                        // repeated initialize calls on every scroll event.
                        if(!_viewPDF.get(i)._displayFlag) {
                            _viewPDF.get(i).initialize();
                            _viewPDF.get(i)._displayFlag = true;
                        }
                    } else {
                        if(_viewPDF.get(i)._displayFlag) {
                            // A leaving editor is written out (savePage only writes changed pages)
                            // and marked unloaded, so its edits are stored before its objects go.
                            savePage(i + 1);
                            _viewPDF.get(i)._displayFlag = false;
                        }
                    }
                }

            } else {    //閲覧モード
                for(int i = 0; i < _imagePDF.size(); i++) {
                    if(_imagePDF.get(i)._minY > t - (hh * 2) &&
                            _imagePDF.get(i)._minY < t + (hh * 2)) {
                        // A view-mode image entering the window reloads its bitmap from the store,
                        // which uses the same page number i+1.
                        if(!_imagePDF.get(i)._displayFlag) {
                            _commonData.getPageMasterPerPage(_context, _pdfId, i + 1);
                            _imagePDF.get(i).setImageBitmap(_commonData._pdfImage.get(0));
                            _imagePDF.get(i)._displayFlag = true;
                        }
                    } else {
                        if(_imagePDF.get(i)._displayFlag) {
                            // Leaving images drop their bitmap so only pages near the viewport
                            // stay in memory.
                            _imagePDF.get(i).setImageBitmap(null);
                            _imagePDF.get(i)._displayFlag = false;
                        }
                    }
                }
            }
        } catch(Exception e) {
            Utility.catchError("setPDFView", e);
        }
    }

//******************************************************************************
//showPDFInfoViewメソッド  PDF情報変更画面開始
//******************************************************************************
    private void showPDFInfoView(){

        try {

            // Created on demand; endPDFInfoView drops it, so each opening starts from a fresh
            // view.
            if(_pdfInfoView == null) {
                _pdfInfoView = new PDFInfoView(_context);
                _pdfInfoView.setListener(this);
            }

            // _mode 2 is the value used for this screen.
            _pdfInfoView._mode = 2;
            // The popup starts with the current name; endPDFInfoView reads the edited name back
            // from the same field.
            _pdfInfoView._pdfName = _pdfName;
            _pdfInfoView.showIn(_popupPDFInfo, _popupRelative, _scrollView, _screenWidth, _screenHeight);

        } catch (Exception e) {
            Utility.catchError("showPDFInfoView", e);
        }
    }

//******************************************************************************
//endPDFInfoViewメソッド  PDF情報変更画面終了（リスナーから呼ばれる）
//******************************************************************************
    @Override
    public void endPDFInfoView(boolean cancel) {

        try {
            // Cancel only closes the popup. Otherwise the new name and today's date are written to
            // the document row.
            if(!cancel) {
                _pdfName = _pdfInfoView._pdfName;
                _commonData.updatePdfMaster(_context, _pdfId, _pdfName, Utility.getTodayDate());
            }

            _popupPDFInfo.dismiss();
            _pdfInfoView = null;

        } catch (Exception e) {
            Utility.catchError("endPDFInfoView", e);
        }

    }

//******************************************************************************
//touchUpButtonInputメソッド
//******************************************************************************
    private void touchUpButtonInput() {

        try {

            // Handwriting uses inputMode 20 and the fixed tag 20000, which is outside every object
            // range, so showOperateButton takes its handwriting branch.
            changeButtonColor(20);
            Utility.inputMode = 20;    //手書き入力
            Utility.currentObjectTag = 20000;

            showOperateButton();


            // Every page enters drawing, not only loaded ones; Done and the Back tool end it on
            // loaded pages.
            for(int i = 1; i <= _viewPDF.size(); i++) {
                _viewPDF.get(i - 1).inputStart();
            }

            // Scrolling is locked so pen strokes do not move the column.
            _scrollView.setScrollEnabled(false);

            // The first run reposts itself after 200 ms and the second clears the highlight, so
            // the Input button flashes instead of staying selected.
            Handler handler1 = new Handler();
            handler1.post(new Runnable(){
                int i = 0;
                @Override
                public void run() {

                    if(i == 0) {
                        i = 1;
                        handler1.postDelayed(this, 200);
                    } else {
                        changeButtonColor(0);
                    }
                }
            });

        } catch(Exception e) {
            Utility.catchError("touchUpButtonInput", e);
        }
    }



//******************************************************************************
//touchUpButtonEditメソッド
//******************************************************************************
    private void touchUpButtonEdit() {

        try {

            // editMode is set at once so the header buttons ignore taps during the 300 ms before
            // execEdit; the grey text shows the switch is pending.
            Utility.editMode = true;
            _buttonPDFEdit.setTextColor(Color.GRAY);

            // Two-step runnable: run once now, repost after 300 ms, then call execEdit.
            Handler handler = new Handler();
            handler.post(new Runnable(){
                int i = 0;
                @Override
                public void run() {

                    if(i == 0) {
                        i = 1;
                        handler.postDelayed(this, 300);
                    } else {
                        execEdit();
                    }
                }
            });

        } catch (Exception e) {
            Utility.catchError("touchUpButton", e);
        }
    }


//******************************************************************************
//execEditメソッド
//******************************************************************************
    private void execEdit() {

        try {
            boolean findFlag = false;
            int minX = 0;
            int minY = 0;

            // The current page's stored editor position is read before the relayout, and the
            // column scrolls there afterwards.
            if(Utility.pdfPage > 0 && Utility.pdfPage <= _viewPDF.size()) {
                minX = _viewPDF.get(Utility.pdfPage - 1)._minX;
                minY = _viewPDF.get(Utility.pdfPage - 1)._minY;
                findFlag = true;
            }

            _buttonPDFEdit.setTextColor(Color.BLUE);
            _buttonPDFEdit.setText(getString(R.string.Done));

            // changeScreen rebuilds with editors and the tool strip because editMode is already
            // true.
            changeScreen();

            if(findFlag) {
                _scrollView.scrollTo(minX, minY);
            }

        } catch (Exception e) {
            Utility.catchError("execEdit", e);
        }
    }

//******************************************************************************
//touchUpButtonDoneメソッド
//******************************************************************************
    private void touchUpButtonDone() {

        try {
            // Active handwriting is ended on loaded pages first, so Done also works from
            // handwriting mode.
            if(Utility.inputMode == 20) {
                try{
                    for(int i = 1; i <= _viewPDF.size(); i++) {
                        if(_viewPDF.get(i - 1)._displayFlag) {
                            _viewPDF.get(i - 1).inputEnd();
                        }
                    }
                } catch(Exception e) {
                    Utility.catchError("touchUpButtonDone_inputEnd", e);
                }
                Utility.inputMode = 0;
            }

            // Any other active tool (text, image, line, box, map insert) blocks Done until it is
            // turned off.
            if(Utility.inputMode != 0) {
                return;
            }

            // A selected map also blocks Done; it must be deselected so its snapshot is taken
            // first.
            if(Utility.currentObjectTag >= 10000 && Utility.currentObjectTag <= 10999) {
                return;
            }

            _buttonPDFEdit.setTextColor(Color.GRAY);

            // Same wait dialog sizing as the output list: two-thirds of the shorter side.
            if(_screenWidth < _screenHeight) {
                _saveDialog._width = _screenWidth / 3 * 2;
            } else {
                _saveDialog._width = _screenHeight / 3 * 2;
            }
            _saveDialog._height = Utility.buttonLength * 2;
            _saveDialog._showFlag = true;
            _saveDialog.initialize(1);
            _relativeLayout.addView(_saveDialog, Utility.getLayoutParams(_screenWidth / 2 - _saveDialog._width / 2, _screenHeight / 2 - _saveDialog._height / 2, _saveDialog._width, _saveDialog._height));

            //  rakuten
            if (Utility.isRakuten) {
                RakutenReward.getInstance().logAction("OqXc-GA4HyhVHIqz");
            }

            // The 300 ms delay lets the wait dialog draw before saveData blocks the main thread.
            Handler handler = new Handler();
            handler.post(new Runnable(){
                int i = 0;
                @Override
                public void run() {

                    if(i == 0) {
                        i = 1;
                        handler.postDelayed(this, 300);
                    } else {
                        saveData();
                    }
                }
            });

        } catch (Exception e) {
            Utility.catchError("touchUpButtonDone", e);
        }
    }

//******************************************************************************
//saveDataメソッド
//******************************************************************************
    private void saveData() {
        try{
            // Every page goes through savePage, which skips unchanged ones.
            for(int i = 1; i <= _viewPDF.size(); i++) {
                savePage(i);
            }

            // The document row gets today's date even when no page changed.
            _commonData.updatePdfMaster(_context, _pdfId, _pdfName, Utility.getTodayDate());

            Utility.editMode = false;
            Utility.currentObjectTag = 0;

            // Leaving edit mode clears the selected tool and object before the view-mode relayout.
            changeButtonColor(0);

            _buttonPDFEdit.setText(getString(R.string.Edit));
            _saveDialog._showFlag = false;
            _relativeLayout.removeView(_saveDialog);

            boolean findFlag = false;
            int minX = 0;
            int minY = 0;
            // The restore position comes from the view-mode image and is read before changeScreen
            // recalculates it.
            if(Utility.pdfPage > 0 && Utility.pdfPage <= _imagePDF.size()) {
                minX = _imagePDF.get(Utility.pdfPage - 1)._minX;
                minY = _imagePDF.get(Utility.pdfPage - 1)._minY;
                findFlag = true;
            }

            changeScreen();
            // Tool modes disabled scrolling; view mode always scrolls.
            _scrollView.setScrollEnabled(true);
            if(findFlag) {
                _scrollView.scrollTo(minX, minY);
            }

            _buttonPDFEdit.setTextColor(Color.BLUE);

        } catch(Exception e) {
            Utility.catchError("saveData", e);
        }
    }


//******************************************************************************
//savePageメソッド
//******************************************************************************
    private void savePage(int pageNo){

        try {

            // Only edited pages are written. For PNG the quality argument of 100 has no effect
            // because PNG is lossless.
            if(_viewPDF.get(pageNo - 1)._changeFlag) {
                Bitmap bmp = _viewPDF.get(pageNo - 1).getPrintBitmap();
                if(bmp != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bmpdata = baos.toByteArray();

                    // The store keeps the page image under its page id, and the image view gets
                    // the same bitmap so view mode shows the edit without a reload.
                    _commonData.updatePageMaster(_context, _pdfId, _viewPDF.get(pageNo - 1)._pdfPageId, bmpdata);
                    _imagePDF.get(pageNo - 1).setImageBitmap(bmp);
                }

                // After a save the editor is emptied and marked unloaded, so the next initialize
                // rebuilds it from stored data.
                _viewPDF.get(pageNo - 1)._displayFlag = false;
                _viewPDF.get(pageNo - 1)._changeFlag = false;
                _viewPDF.get(pageNo - 1).destoryAllObjects();
            }

        } catch(Exception e) {
            Utility.catchError("savePage", e);
        }

    }

//******************************************************************************
//setButtonFontTypeメソッド　フォントタイプ
//******************************************************************************
    private void setButtonFontType() {

        {
            try {

                String ss = "";
                // Labels the button with the style name and saves the style as it goes. An unknown
                // value leaves the label empty and saves nothing.
                switch(Utility.fontStyle) {
                    case 0:     //標準
                        ss = "NORMAL";
                        CommonClass.saveIntPreference(_context, "fontStyle", 0);
                        break;
                    case 1:     //太字
                        ss = "BOLD";
                        CommonClass.saveIntPreference(_context, "fontStyle", 1);
                        break;
                    case 2:     //斜体
                        ss = "ITALIC";
                        CommonClass.saveIntPreference(_context, "fontStyle", 2);
                        break;
                    case 3:     //太字＆斜体
                        ss = "BOLD ITALIC";
                        CommonClass.saveIntPreference(_context, "fontStyle", 3);
                        break;
                    default:
                        break;
                }
                _buttonFontType.setText(ss);

            } catch(Exception e) {
                Utility.catchError("setButtonFontType", e);
            }
        }
    }

//******************************************************************************
//setButtonFontSizeメソッド　フォントサイズ
//******************************************************************************
    private void setButtonFontSize() {

        try {

            // Shows the float size, so a size of 20 reads "Size:20.0" after the localized prefix.
            String str = getString(R.string.Size) + ":" + Utility.fontSize;
            _buttonFontSize.setText(str);

        } catch(Exception e) {
            Utility.catchError("setButtonFontSize", e);
        }
    }
//******************************************************************************
//setButtonLineSizeメソッド
//******************************************************************************
    private void setButtonLineSize() {

        try {

            String str = getString(R.string.Size) + ":" + Utility.lineSize;
            _buttonLineSize.setText(str);

        } catch(Exception e) {
            Utility.catchError("setButtonLineSize", e);
        }
    }

//******************************************************************************
//setButtonPenSizeメソッド
//******************************************************************************
    private void setButtonPenSize() {

        try {

            String str = getString(R.string.Size) + ":";

            // Shows the size of whichever pen type is active.
            if(Utility.penType == 1) {
                str = str + Utility.pen1Size;
            } else {
                str = str + Utility.pen2Size;
            }

            _buttonPenSize.setText(str);

        } catch(Exception e) {
            Utility.catchError("setButtonPenSize", e);
        }
    }
//******************************************************************************
//setButtonPen12メソッド
//******************************************************************************
    private void setButtonPen12() {

        try {

            // Highlights the active pen button and resets the other.
            if(Utility.penType == 1) {
                _buttonPen1.setBackground(getButtonColorSelect());
                _buttonPen2.setBackground(getButtonColorUnselect());
            } else {
                _buttonPen2.setBackground(getButtonColorSelect());
                _buttonPen1.setBackground(getButtonColorUnselect());
            }

        } catch(Exception e) {
            Utility.catchError("setButtonPen12", e);
        }
    }

//******************************************************************************
//setButtonFillColorメソッド
//******************************************************************************
    private void setButtonFillColor(int imageType){

        try {
            // The swatch icon follows the colour of what is being edited: 1 text, 2 line, 3 box (a
            // tag below 1 shows colour 1), 20 pen. Any other value leaves the icon unchanged.
            if(imageType == 1) {
                _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(Utility.fontColorTag)));
            } else  if(imageType == 2) {
                _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(Utility.lineColorTag)));
            } else  if(imageType == 3) {
                if(Utility.boxColorTag < 1) {
                    _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(1)));
                } else {
                    _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(Utility.boxColorTag)));
                }
            } else  if(imageType == 20) {
                _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(Utility.penColorTag)));
            }

        } catch(Exception e) {
            Utility.catchError("setFillColor", e);
        }

    }

//******************************************************************************
//showOperateButtonメソッド　ツールバー　操作ボタン表示
//******************************************************************************
    @Override
    public void showOperateButton() {

        try {
            // Guard against a nested rebuild while the strip is being filled.
            if(_makeButtonFlag) return;
            _makeButtonFlag = true;;

            // Buttons are inset by half the spare strip width. With button 100 and strip 120 the
            // inset is 10, and button k sits at y = 10·k + 100·(k−1): 10, 120, 230 and so on.
            int startX = Utility.buttonLength;
            startX = (_toolbarWidth - startX) / 2;

            int operationMode = 0;

            // The selected object's tag range picks its tools: 1000s text, 2000s image, 3000s
            // line, 4000s box, 10000s map. Selecting an object ends any insert tool.
            if(Utility.currentObjectTag >= 1000 && Utility.currentObjectTag <= 1999) {  //テキスト
                operationMode = 1;
                Utility.inputMode = 0;
            } else if(Utility.currentObjectTag >= 2000 && Utility.currentObjectTag <= 2999) {  //写真
                operationMode = 2;
                Utility.inputMode = 0;
            } else if(Utility.currentObjectTag >= 3000 && Utility.currentObjectTag <= 3999) {  //線
                operationMode = 3;
                Utility.inputMode = 0;
            } else if(Utility.currentObjectTag >= 4000 && Utility.currentObjectTag <= 4999) {  //四角
                operationMode = 4;
                Utility.inputMode = 0;
            } else if(Utility.currentObjectTag >= 10000 && Utility.currentObjectTag <= 10999) {  //地図
                operationMode = 10;
                Utility.inputMode = 0;
            } else if(Utility.inputMode == 20){
                operationMode = 20;
            } else{
                // No selection and no handwriting: the strip is left as it is.
                return;
            }

            _scrollButton._layout.removeAllViews();
            // Scrolling stays locked while an object's tools are shown, so drags act on the
            // object.
            _scrollView.setScrollEnabled(false);

            if(operationMode == 1) {    //テキスト

                setButtonFontType();
                _scrollButton._layout.addView(_buttonFontType, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));

                setButtonFontSize();
                _scrollButton._layout.addView(_buttonFontSize, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                setButtonFillColor(1);
                _scrollButton._layout.addView(_buttonFillColor, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightUp, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightDown, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthUp, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthDown, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToFront, Utility.getLayoutParams(startX, startX * 8 + Utility.buttonLength * 7, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToBack, Utility.getLayoutParams(startX, startX * 9 + Utility.buttonLength * 8, Utility.buttonLength, Utility.buttonLength));


                _scrollButton._layout.addView(_buttonObjectTrash, Utility.getLayoutParams(startX, startX * 10 + Utility.buttonLength * 9, Utility.buttonLength, Utility.buttonLength));

            } else if(operationMode == 2) {     //写真

                _scrollButton._layout.addView(_buttonScaleUp, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonScaleDown, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToFront, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToBack, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonObjectTrash, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

            } else if(operationMode == 3) {     //線
                // For lines the size button is added before its label is refreshed; both orders
                // give the same result.
                _scrollButton._layout.addView(_buttonLineSize, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));
                setButtonLineSize();

                setButtonFillColor(2);
                _scrollButton._layout.addView(_buttonFillColor, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonStraight, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonArrow, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonDoubleArrow, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonLineScaleUp, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonLineScaleDown, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToFront, Utility.getLayoutParams(startX, startX * 8 + Utility.buttonLength * 7, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToBack, Utility.getLayoutParams(startX, startX * 9 + Utility.buttonLength * 8, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonObjectTrash, Utility.getLayoutParams(startX, startX * 10 + Utility.buttonLength * 9, Utility.buttonLength, Utility.buttonLength));

            } else if(operationMode == 4) {     //四角

                _scrollButton._layout.addView(_buttonFillColor, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));
                setButtonFillColor(3);

                _scrollButton._layout.addView(_buttonClearColor, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonScaleUp, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonScaleDown, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthUp, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthDown, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightUp, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightDown, Utility.getLayoutParams(startX, startX * 8 + Utility.buttonLength * 7, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToFront, Utility.getLayoutParams(startX, startX * 9 + Utility.buttonLength * 8, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToBack, Utility.getLayoutParams(startX, startX * 10 + Utility.buttonLength * 9, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonObjectTrash, Utility.getLayoutParams(startX, startX * 11 + Utility.buttonLength * 10, Utility.buttonLength, Utility.buttonLength));

            } else if(operationMode == 20) {        //手書き
                _scrollButton._layout.addView(_buttonBack, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonPen1, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonPen2, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonPenSize, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonFillColor, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonInputBack, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonEraseAll, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

                // Pen selection, size label and swatch are refreshed after the buttons are in
                // place, from the saved pen state.
                setButtonPen12();
                setButtonPenSize();
                setButtonFillColor(20);


            } else if(operationMode == 10) {        //地図

                _scrollButton._layout.addView(_buttonCurrentPlace, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonDeletePin, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonPlus, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonMinus, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonScaleUp, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonScaleDown, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthUp, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonWidthDown, Utility.getLayoutParams(startX, startX * 8 + Utility.buttonLength * 7, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightUp, Utility.getLayoutParams(startX, startX * 9 + Utility.buttonLength * 8, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonHeightDown, Utility.getLayoutParams(startX, startX * 10 + Utility.buttonLength * 9, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToFront, Utility.getLayoutParams(startX, startX * 11 + Utility.buttonLength * 10, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonToBack, Utility.getLayoutParams(startX, startX * 12 + Utility.buttonLength * 11, Utility.buttonLength, Utility.buttonLength));

                _scrollButton._layout.addView(_buttonObjectTrash, Utility.getLayoutParams(startX, startX * 13 + Utility.buttonLength * 12, Utility.buttonLength, Utility.buttonLength));

                // The Edit/Done text turns grey while a map is selected, matching the early return
                // in touchUpButtonDone for map tags.
                _buttonPDFEdit.setTextColor(Color.GRAY);
            }

            // Releases the guard for the next rebuild.
            _makeButtonFlag = false;

        } catch(Exception e) {
            Utility.catchError("showOperateButton", e);
        }
    }

//******************************************************************************
//showObjectsButtonメソッド　ツールバー　入力ボタン表示
//******************************************************************************
    @Override
    public void showObjectsButton() {

        try {
            // Shares the re-entry guard with showOperateButton, since both rebuild the same strip.
            if(_makeButtonFlag) return;
            _makeButtonFlag = true;

            int startX = Utility.buttonLength;
            startX = (_toolbarWidth - startX) / 2;

            _scrollButton._layout.removeAllViews();
            // Insert tools leave the column scrollable.
            _scrollView.setScrollEnabled(true);

            // Eleven insert and page tools, stacked with the same spacing as in showOperateButton.
            _scrollButton._layout.addView(_buttonInput, Utility.getLayoutParams(startX, startX, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonKeyboard, Utility.getLayoutParams(startX, startX * 2 + Utility.buttonLength, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonPicture, Utility.getLayoutParams(startX, startX * 3 + Utility.buttonLength * 2, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonLine, Utility.getLayoutParams(startX, startX * 4 + Utility.buttonLength * 3, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonRectangle, Utility.getLayoutParams(startX, startX * 5 + Utility.buttonLength * 4, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonMap, Utility.getLayoutParams(startX, startX * 6 + Utility.buttonLength * 5, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonUpPage, Utility.getLayoutParams(startX, startX * 7 + Utility.buttonLength * 6, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonDownPage, Utility.getLayoutParams(startX, startX * 8 + Utility.buttonLength * 7, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonNewPage, Utility.getLayoutParams(startX, startX * 9 + Utility.buttonLength * 8, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonDeletePage, Utility.getLayoutParams(startX, startX * 10 + Utility.buttonLength * 9, Utility.buttonLength, Utility.buttonLength));

            _scrollButton._layout.addView(_buttonChangeToolBar, Utility.getLayoutParams(startX, startX * 11 + Utility.buttonLength * 10, Utility.buttonLength, Utility.buttonLength));

            // Blue text shows that Done is available again.
            _buttonPDFEdit.setTextColor(Color.BLUE);
            _makeButtonFlag = false;

        } catch(Exception e) {
            Utility.catchError("showObjectsButton", e);
        }
    }

//******************************************************************************
//hideObjectButtonメソッド　ツールバー　入力ボタン消去
//******************************************************************************
    private void hideObjectButton() {

        try {

            // Empties the tool strip without changing scrolling.
            _scrollButton._layout.removeAllViews();

        } catch(Exception e) {
            Utility.catchError("hideObjectButton", e);
        }
    }

//******************************************************************************
//hideOperateButtonメソッド
//******************************************************************************
    private void hideOperateButton() {

        try {

            // Empties the strip and re-enables scrolling that the operate tools had locked.
            _scrollButton._layout.removeAllViews();
            _scrollView.setScrollEnabled(true);

        } catch(Exception e) {
            Utility.catchError("hideOperateButton", e);
        }
    }


//******************************************************************************
//displayFontメソッド フォント表示
//******************************************************************************
    @Override
    public void displayFont() {

        try {

            // Called by the font list when the style changes, so both labels show the current
            // values.
            setButtonFontType();
            setButtonFontSize();

        } catch(Exception e) {
            Utility.catchError("displayFont", e);
        }
    }

//******************************************************************************
//showPDFLineメソッド
//******************************************************************************
    @Override
    public void showPDFLine(){

        try {

            // Removes any existing frame first, so at most one frame is attached.
            hidePDFLine();

            // The frame is two pixels larger on each side than the current page. x comes from the
            // laid-out view and y from _minY. Index 0 puts it behind the pages.
            _scrollView._layout.addView(_viewFocus, 0, Utility.getLayoutParams((int)_viewPDF.get(Utility.pdfPage - 1).getX() - 2, _viewPDF.get(Utility.pdfPage - 1)._minY - 2, _viewPDF.get(Utility.pdfPage - 1)._width + 4, _viewPDF.get(Utility.pdfPage - 1)._height + 4));
            _showFocusFlag = true;

        } catch(Exception e) {
            Utility.catchError("showPDFLine", e);
        }
    }
//******************************************************************************
//hidePDFLineメソッド
//******************************************************************************
    private void hidePDFLine() {

        try {
            if(_showFocusFlag) {
                _scrollView._layout.removeView(_viewFocus);
                _showFocusFlag = false;
            }

        } catch (Exception e) {
            Utility.catchError("hidePDFLine", e);
        }
    }

//******************************************************************************
//hideObjectLineメソッド
//******************************************************************************
    @Override
    public void hideObjectLine(int pageNo, int objectTag){

        try {

            // Page numbers outside 1..page count are ignored.
            if(pageNo >= 1 && pageNo <= _viewPDF.size()) {

                // An unloaded page has no objects whose outlines could be hidden.
                if(!_viewPDF.get(pageNo - 1)._displayFlag) {
                    return;
                }

                // Dispatch by tag range. For a map, leaving the object takes a snapshot instead of
                // just hiding an outline.
                if(objectTag >= 1000 && objectTag <= 1999) {
                    _viewPDF.get(pageNo - 1).hideEditTextLine(objectTag);
                } else if(objectTag >= 2000 && objectTag <= 2999) {
                    _viewPDF.get(pageNo - 1).hideImageLine();
                } else if(objectTag >= 3000 && objectTag <= 3999) {
                    _viewPDF.get(pageNo - 1).hideLineLine(objectTag);
                } else if(objectTag >= 4000  && objectTag <= 4999) {
                    _viewPDF.get(pageNo - 1).hideBoxLine(objectTag);
                } else if(objectTag >= 10000  && objectTag <= 10999) {
                    getMapBitmap(pageNo, objectTag);
                }
            }

        } catch(Exception e) {
            Utility.catchError("hideObjectLine", e);
        }
    }
//******************************************************************************
//changeButtonColorメソッド
//******************************************************************************
    @Override
    public void changeButtonColor(int buttonMode){

        try {

            // All six insert buttons are reset first, so at most one is highlighted afterwards.
            _buttonInput.setBackground(getButtonColorUnselect());
            _buttonKeyboard.setBackground(getButtonColorUnselect());
            _buttonPicture.setBackground(getButtonColorUnselect());
            _buttonLine.setBackground(getButtonColorUnselect());
            _buttonRectangle.setBackground(getButtonColorUnselect());
            _buttonMap.setBackground(getButtonColorUnselect());

            // Modes 1, 2, 3, 4, 10 and 20 highlight keyboard, image, line, box, map and
            // handwriting; 0 or any other value leaves all unselected.
            switch (buttonMode) {

                case 1:
                    _buttonKeyboard.setBackground(getButtonColorSelect());
                    break;

                case 2:
                    _buttonPicture.setBackground(getButtonColorSelect());
                    break;

                case 3:
                    _buttonLine.setBackground(getButtonColorSelect());
                    break;

                case 4:
                    _buttonRectangle.setBackground(getButtonColorSelect());
                    break;

                case 10:
                    _buttonMap.setBackground(getButtonColorSelect());
                    break;

                case 20:
                    _buttonInput.setBackground(getButtonColorSelect());
                    break;

            }

        } catch(Exception e) {
            Utility.catchError("changeButtonColor", e);
        }
    }

//******************************************************************************
//getButtonColorSelectメソッド
//******************************************************************************
    private GradientDrawable getButtonColorSelect() {

        // Returns a new drawable on each call, so each button has its own background instance.
        GradientDrawable gSelect = new GradientDrawable();

        try {
            gSelect.setStroke(1, Color.LTGRAY);
            gSelect.setColor(Utility.selectColor);
            gSelect.setCornerRadius(Utility.cornerRadius);
        } catch(Exception e) {
            Utility.catchError("getButtonColorSelect", e);
        }
        return gSelect;
    }
//******************************************************************************
//getButtonColorUnselectメソッド
//******************************************************************************
    private GradientDrawable getButtonColorUnselect() {

        // Unselected look: the same rounded shape with a semi-transparent white fill.
        GradientDrawable gUnselect = new GradientDrawable();

        try {
            gUnselect.setStroke(1, Color.LTGRAY);
            gUnselect.setColor(Color.argb(200, 255,255, 255 ));
            gUnselect.setCornerRadius(Utility.cornerRadius);
        } catch(Exception e) {
            Utility.catchError("getButtonColorUnselect", e);
        }

        return gUnselect;
    }

//******************************************************************************
//showSoftKeyboardメソッド
//******************************************************************************
    @Override
    public void showSoftKeyboard(EditText editText) {

        try {

            // Shows the keyboard for a text object being edited.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);

        } catch (Exception e) {
            Utility.catchError("showSoftKeyboard", e);
        }
    }

//******************************************************************************
//hideSoftKeyboardメソッド
//******************************************************************************
    @Override
    public void hideSoftKeyboard(EditText editText) {

        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly opened it.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            Utility.catchError("hideSoftkeyboard", e);

        }
    }
//******************************************************************************
//showGalleryメソッド ギャラリーを開く
//******************************************************************************
    @Override
    public void showGallery() {

        try {
            // Requests garbage collection before the image picker; any exception is ignored.
            System.gc();
        } catch(Exception ex) {
            ex.toString();
        }

        try{
            // The system document picker limited to images; the result comes back in
            // onActivityResult with request 1001.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 1001);
        } catch(Exception e) {
            e.toString();
        }
    }

//******************************************************************************
//showSelectBoxメソッド　四角、円、三角　選択ボックス
//******************************************************************************
    @Override
    public void showSelectBox() {

        try{
            // A new popup is built on each call and held in _popup so the button handlers can
            // close it.
            _popup = new PopupWindow(this);
            RelativeLayout popupRelative = new RelativeLayout(this); //ポップアップ用
            _popup.setContentView(popupRelative);

            //四角
            ImageButton button1 = new ImageButton(this);
            button1.setId(400);
            button1.setPadding(0,0,0,0);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    _popup.dismiss();
                    _popup = null;

                    // Each button closes the popup and adds a box of shape 1, 2 or 3 to the
                    // current page, two button lengths square.
                    _viewPDF.get(Utility.pdfPage - 1).showBoxView(1, Utility.buttonLength * 2, Utility.buttonLength * 2, false);
                }
            });
            button1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.quardrangle));
            button1.setAdjustViewBounds(true);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Utility.buttonLength * 2, Utility.buttonLength * 2);
            params1.leftMargin = 10;
            params1.topMargin = 10;
            popupRelative.addView(button1, params1);

            //円
            ImageButton button2 = new ImageButton(this);
            button2.setId(401);
            button2.setPadding(0,0,0,0);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    _popup.dismiss();
                    _popup = null;

                    _viewPDF.get(Utility.pdfPage - 1).showBoxView(2, Utility.buttonLength * 2, Utility.buttonLength * 2, false);
                }
            });
            button2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.round));
            button2.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Utility.buttonLength * 2, Utility.buttonLength * 2);
            params2.leftMargin = 10;
            // Buttons are stacked two lengths high with 10-pixel gaps: tops at 10, 2·len+20 and
            // 4·len+30.
            params2.topMargin = Utility.buttonLength * 2 + 20;
            popupRelative.addView(button2, params2);

            //三角
            ImageButton button3 = new ImageButton(this);
            button3.setId(402);
            button3.setPadding(0,0,0,0);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    _popup.dismiss();
                    _popup = null;

                    _viewPDF.get(Utility.pdfPage - 1).showBoxView(3, Utility.buttonLength * 2, Utility.buttonLength * 2, false);
                }
            });
            button3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trigone));
            button3.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(Utility.buttonLength * 2, Utility.buttonLength * 2);
            params3.leftMargin = 10;
            params3.topMargin = Utility.buttonLength * 4 + 30;
            popupRelative.addView(button3, params3);

            GradientDrawable g = new GradientDrawable();
            g.setColor(Color.WHITE);
            g.setCornerRadius(5);
            g.setStroke(0, Color.LTGRAY);
            _popup.setBackgroundDrawable(g);

            _popup.setOutsideTouchable(true);
            _popup.setFocusable(true);
            // Popup size: one button width plus 20, and eight button lengths plus 50 high.
            _popup.setWidth(Utility.buttonLength * 2 + 20);
            _popup.setHeight(Utility.buttonLength * 8 + 50);
            _popup.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            Utility.catchError("showSelectBox", e);
        }
    }

//******************************************************************************
//showMapメソッド　マップ初期化
//******************************************************************************
    @Override
    public void showMap(boolean mapEditFlag, int orgWidth, int orgHeight) {

        try {

            // New maps are half the base length wide and three-quarters high: a base of 800 gives
            // 400×600.
            int w = Utility.baseLength / 2;
            int h = Utility.baseLength / 4 * 3;

            // The map layout is inflated once and shared by every map object.
            if(_mapView == null) {
                _mapView = getLayoutInflater().inflate(R.layout.main, null);
            }

            // The shared map view is placed on the current page first; the fragment is then looked
            // up and getMapAsync calls onMapReady later.
            _viewPDF.get(Utility.pdfPage - 1).showMapView(_mapView, w, h, 1, "", false);

            MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            //位置情報のパーミッション確認と取得
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            }

        } catch(Exception e) {
            Utility.catchError("showMap", e);
        }
    }

//    Map
//******************************************************************************
//onMapReadyメソッド
//******************************************************************************
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            _googleMap = googleMap;
            // A long press drops a pin there and marks the page changed.
            _googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latlng) {
                    Utility.mapTouch = true;
                    showMapPin(latlng.latitude, latlng.longitude, false);
                    _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;
                }
            });

            // Any tap on the map counts as a change to the page.
            _googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latlng) {
                    Utility.mapTouch = true;
                    _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;
                }
            });

            // Every camera move copies the centre and zoom into the edited map object, found by
            // tag − 10000: tag 10002 is _mapView index 2.
            _googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    try {
                        Utility.mapTouch = true;

                        CameraPosition pos = _googleMap.getCameraPosition();
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._latitude = pos.target.latitude;
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._longitude = pos.target.longitude;
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = (int) _googleMap.getCameraPosition().zoom;
                        _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;
                    } catch (Exception e) {
                        Utility.catchError("onCameraMove", e);
                    }
                }
            });

            // Toolbar, gestures, zoom buttons and 3D buildings are enabled on the shared map.
            _googleMap.getUiSettings().setMapToolbarEnabled(true);

            _googleMap.getUiSettings().setZoomGesturesEnabled(true);     //ズーム
            _googleMap.getUiSettings().setScrollGesturesEnabled(true);   //スクロール
            _googleMap.getUiSettings().setRotateGesturesEnabled(true);   //回転
            _googleMap.getUiSettings().setZoomControlsEnabled(true);     //+-ボタンを表示
            _googleMap.setBuildingsEnabled(true);         //建物3D

            // Type 0 is the map's default normal type, so only other stored types are applied.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._mapType != 0) {
                changeMapType(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._mapType);
            }

            // A non-zero stored zoom means the map was placed before, so the camera returns to the
            // stored view. Otherwise the current location is fetched.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom != 0) {
                LatLng latlng = new LatLng(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._latitude,
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._longitude);

                CameraPosition cameraPos = new CameraPosition.Builder()
                        .target(latlng)                                   //地図の中心　緯度、経度
                        .zoom(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom)     //ズーム率(1～21)
                        .bearing(0)//地図の向き。北からの角度。(0)北（通常の地図） (90)東(右が北） (180)南(上が南） (270)西 (下が北(` ´)/
                        .build();
                _googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

            } else {
                getCurrentPlace();
            }

            // A stored pin is redrawn with restoreFlag set, so redrawing it does not mark the page
            // changed.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._arrowFlag == 1) {
                showMapPin(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotationlatitude,
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotatiionlongitude,
                        true);
            }

        } catch(Exception e) {
            Utility.catchError("onMapReady", e);
        }
    }

//******************************************************************************
//showMapPlaceメソッド　GoogleMap表示
//******************************************************************************
    @Override
    public void showMapPlace() {

        try {
            // If the map layout has not been inflated yet, it is inflated here and bound to the
            // map asynchronously.
            if(_mapView == null) {
                _mapView = getLayoutInflater().inflate(R.layout.main, null);
                MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }

            // The shared view is moved into the selected map object and switched to live mode 1.
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000).setMap(_mapView);
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000).changeWidthHeight(1);

            LatLng latlng = new LatLng(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._latitude,
                    _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._longitude);

            CameraPosition cameraPos = new CameraPosition.Builder()
                    .target(latlng)                                   //地図の中心　緯度、経度
                    .zoom(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom)     //ズーム率(1～21)
                    .bearing(0)//地図の向き。北からの角度。(0)北（通常の地図） (90)東(右が北） (180)南(上が南） (270)西 (下が北(` ´)/
                    .build();
            // Jumps without animation to the stored centre and zoom.
            _googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._arrowFlag == 1) {
                showMapPin(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotationlatitude,
                        _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotatiionlongitude,
                        true);
            }

            // changeMapType also sets the page's _changeFlag, so reopening a map counts as a
            // change.
            changeMapType(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._mapType);

        } catch (Exception e) {
            Utility.catchError("showMapPlace", e);
        }
    }

//******************************************************************************
//showMapPin 地図にピン表示
//******************************************************************************
    @Override
    public void showMapPin(double latitude, double longitude, boolean restoreFlag) {
        try {
            LatLng latlng = new LatLng(latitude, longitude);

            // A new pin zooms in to at least 16. A restored pin keeps the stored zoom, even if
            // that is below 16.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom < 16 &&
                    !restoreFlag) {
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = 16;
            }

            CameraPosition cameraPos = new CameraPosition.Builder()
                    .target(latlng)                                   //地図の中心　緯度、経度
                    .zoom(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom)     //ズーム率(1～21)
                    .bearing(0)//地図の向き。北からの角度。(0)北（通常の地図） (90)東(右が北） (180)南(上が南） (270)西 (下が北(` ´)/
                    .build();
            // Animates to the pin using the zoom just chosen.
            _googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos));

            MarkerOptions options = new MarkerOptions();
            options.position(latlng);

            // The map holds one pin; the old marker is removed before the new one is added.
            if(_marker != null) {
                _marker.remove();
            }
            _marker = _googleMap.addMarker(options);

            // Only a pin placed by the user is recorded on the object; restores leave the stored
            // pin as is.
            if(!restoreFlag) {
                _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._arrowFlag = 1;
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotationlatitude = latitude;
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._annotatiionlongitude = longitude;
            }
        } catch(Exception e) {
            Utility.catchError("showMapPin", e);
        }
    }
    private void deleteMapPin() {

        try {

            // Removes the pin from the map only; with no marker yet the call throws and is logged.
            _marker.remove();

        } catch (Exception e) {
            Utility.catchError("deleteMapPin", e);
        }
    }
// 住所検索
//******************************************************************************
//searchAddressメソッド
//******************************************************************************
    @Override
    public void searchAddress(String searchText) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Uses only the first geocoder match; no match leaves the map as it was.
            List<Address> addressList = geocoder.getFromLocationName(searchText, 1);
            if(addressList != null && addressList.size() > 0) {
                // 緯度・経度で示された地点を取得
                Address address = addressList.get(0);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();
                showMapPin(latitude, longitude, false);
            }
        } catch (IOException e) {
            Utility.catchError("searchAddress", e);
        }
    }

//******************************************************************************
//changeMapTypeメソッド　地図表示切替
//******************************************************************************
@Override
    public void changeMapType(int mapType) {

        try {

            // 0 normal, 1 satellite, 2 hybrid. Any other value leaves the map unchanged but is
            // still stored on the object.
            if(mapType == 0) {
                _googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);   //標準表示
            } else if(mapType == 1) {
                _googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); //衛星表示
            } else if(mapType == 2) {
                _googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID); //ハイブリット
            }

            // The type is stored on the edited object and the page is marked changed.
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._mapType = mapType;
            _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("changeMapType", e);
        }
    }

//******************************************************************************
//getMapBitmapメソッド マップをBitmapに
//******************************************************************************
    @Override
    public void getMapBitmap(int page, int tag) {

        try {
            // One snapshot per editing session; showMapSupportView clears the flag for the next
            // session.
            if(_mapEnd) return;
            _mapEnd = true;

            // Page and tag are kept in Utility because currentObjectTag is cleared below, before
            // the snapshot callback runs.
            Utility.mapBitmapPage = page;
            Utility.mapBitmapTag = tag;

            _makeMapBitmap = false;

            // The snapshot arrives asynchronously and is passed to setMapBitmap.
            _googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                Bitmap bitmap;

                @Override
                public void onSnapshotReady(Bitmap snapshot) {

                    bitmap = snapshot;

                    setMapBitmap(bitmap);
                }
            });

            // Two-second fallback: if no snapshot has arrived by then, checkMapBitmap switches the
            // object to still mode without one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkMapBitmap();
                }
            }, 2000);

            // The map strip goes and the insert tools return at once, without waiting for the
            // snapshot.
            hideMapSupportView();
            showObjectsButton();
            Utility.beforecurrentObjectTag = Utility.currentObjectTag;
            Utility.currentObjectTag = 0;

        } catch(Exception e) {
            Utility.catchError("getMapBitmap", e);
        }
    }

//******************************************************************************
//setMapBitmapメソッド
//******************************************************************************
    private void setMapBitmap(Bitmap bitmap) {

        try {
            // Marks the snapshot as received so the fallback does nothing.
            _makeMapBitmap = true;
            _viewPDF.get(Utility.mapBitmapPage - 1)._mapView.get(Utility.mapBitmapTag - 10000)._mapBitmap = bitmap;

            // Mode 2 shows the stored bitmap in place of the live map, and the object's outline is
            // then hidden.
            _viewPDF.get(Utility.mapBitmapPage - 1)._mapView.get(Utility.mapBitmapTag - 10000).changeWidthHeight(2);
            _viewPDF.get(Utility.mapBitmapPage - 1).hideMapLine(Utility.mapBitmapTag);

        } catch(Exception e) {
            Utility.catchError("setMapBitmap", e);
        }
    }

//******************************************************************************
//checkMapBitmapメソッド
//******************************************************************************
    private void checkMapBitmap() {

        try {
            // Runs only if setMapBitmap never ran within the two seconds.
            if(!_makeMapBitmap) {
                _viewPDF.get(Utility.mapBitmapPage - 1)._mapView.get(Utility.mapBitmapTag - 10000).changeWidthHeight(2);
                _viewPDF.get(Utility.mapBitmapPage - 1).hideMapLine(Utility.mapBitmapTag);
            }


        } catch(Exception e) {
            Utility.catchError("checkMapBitmap", e);
        }
    }


//******************************************************************************
//deleteMapメソッド 地図削除
//******************************************************************************
    @Override
    public void deleteMap(){

        try {
            // Resets the map to normal type (which also marks the page changed) and removes the
            // pin.
            changeMapType(0);
            deleteMapPin();

        } catch (Exception e) {
            Utility.catchError("deleteMap", e);
        }
    }
//******************************************************************************
//onActivityResultメソッド　イメージをファイルから読み込み、PDF保存先の取得
//******************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Image picked for a new image object.
        if(requestCode == 1001 && resultCode == RESULT_OK){

            if (data != null) {

                try {
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image size, without decoding pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options); // Bitmapの解析)
                    is.close();
                    
                    // Images are reduced when either side exceeds 1000 pixels, or 500 on phones.
                    int longSide = 1000;
                    if(Utility.smartphoneFlag) {
                        longSide = 500;
                    }
                    is = getContentResolver().openInputStream(data.getData());
                    int outHeight = options.outHeight;
                    int outWidth = options.outWidth;
                    Bitmap bitmap;
                    if(outHeight > longSide || outWidth > longSide) {
                        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                        if(outWidth > outHeight) {
                            // The sample size is the long side divided by the limit, rounded:
                            // 4000×3000 with limit 1000 gives 4. 1400×900 rounds to 1, so it is
                            // not reduced.
                            sampleOptions.inSampleSize = Math.round(((float)outWidth) / (float)longSide);
                        } else {
                            sampleOptions.inSampleSize = Math.round(((float)outHeight) / (float)longSide);
                        }
                        bitmap = BitmapFactory.decodeStream(is, null, sampleOptions);
                    } else {
                        bitmap = BitmapFactory.decodeStream(is);
                    }

                    // Display size is 400, or on phones two-thirds of the base length capped at
                    // 800; the image object is square.
                    int w = 400;
                    if(Utility.smartphoneFlag) {
                        w = Utility.baseLength / 3 * 2;
                        if(w > 800) w = 800;
                    }
                    _viewPDF.get(Utility.pdfPage - 1).showImageView(bitmap, w, w, false);

                    is.close();

                } catch (Exception e) {
                    Utility.catchError("onActivityResult_Photo", e);
                    // Any read or decode failure shows an alert instead of adding the image.
                    showAlertYesOnly(getString(R.string.Err_Photo));
                }
            }
        } else if(requestCode == 90) {     //保存
            // Request 90 is the document picker started by savePDFFile for the save row. The write
            // waits 300 ms, as the other output paths do; without a file the wait dialog goes.
            if(resultCode != RESULT_OK || data.getData() == null) {
                if(_saveDialog._showFlag) {
                    _relativeLayout.removeView(_saveDialog);
                    _saveDialog._showFlag = false;
                }
            } else {
                final Uri uri = data.getData();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {

                        printPDFFromUri(uri);

                    }
                }, 300);
            }
        }
    }

    private void printPDFFromUri(Uri uri) {

        // The PDF is written to the picked document first; the dialog is removed and the action
        // logged afterwards.
        savePDFFromUri(uri);

        if(_saveDialog._showFlag) {
            _relativeLayout.removeView(_saveDialog);
            _saveDialog._showFlag = false;
        }

        if(Utility.isRakuten) {
            RakutenReward.getInstance().logAction("h0u_UAaZZWXoIWRu");
        }
    }


//******************************************************************************
//mapScaleChangeメソッド
//******************************************************************************
    private void mapScaleChange(int scale) {

        try {

            // Starts from the camera's current zoom, since a pinch may have changed it.
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = (int) _googleMap.getCameraPosition().zoom;
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom + scale;

            // Clamped to 2..21: zoom 21 plus one stays 21, and 2 minus one stays 2.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom < 2) {
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = 2;
            } else if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom > 21) {
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = 21;
            }

            _googleMap.moveCamera(CameraUpdateFactory.zoomTo(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom));
            _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("mapScaleChange", e);
        }
    }

//******************************************************************************
//onDestroyメソッド
//******************************************************************************
    @Override
    protected void onDestroy() {
        // A location request still waiting for its first fix ends with the screen.
        if(_locationManager != null) {
            _locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

//******************************************************************************
//getCurrentPlaceメソッド 現在地取得
//******************************************************************************
    private void getCurrentPlace() {

        try {
            // Listens on the network provider with no time or distance limit. onLocationChanged
            // removes the listener on the first fix, or onDestroy before it, so this gives one
            // position. A missing permission throws and is caught below.
            _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // フォアグラウンドでの場所の更新
            _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);

        } catch (Exception e) {
            Utility.catchError("getCurrentPlace", e);
        }
    }

//******************************************************************************
//onLocationChangedメソッド
//******************************************************************************
    @Override
    public void onLocationChanged(Location location) {

        try {
            // Stops listening after the first location, so a single position is used.
            _locationManager.removeUpdates(this);
            _locationManager = null;

            // The location is stored as the edited map object's centre.
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._latitude = location.getLatitude();//緯度
            _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._longitude = location.getLongitude();//経度

            LatLng latlng = new LatLng(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._latitude,
                    _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._longitude);

            // With no stored zoom the camera only recentres and its zoom is recorded. Otherwise
            // the zoom is raised to at least 16.
            if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom == 0) {
                _googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));   //地図の中心
                _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = (int) _googleMap.getCameraPosition().zoom;
            } else {

                if(_viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom < 16) {
                    _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom = 16;
                }

                _googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, _viewPDF.get(Utility.pdfPage - 1)._mapView.get(Utility.currentObjectTag - 10000)._zoom));
            }

            // A location update is an edit of the page.
            _viewPDF.get(Utility.pdfPage - 1)._changeFlag = true;

        } catch (Exception e) {
            Utility.catchError("onLocationChanged", e);
        }
    }

    /**
     * LocationListener callbacks this screen does not use.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }



//******************************************************************************
//touchUpNewPageメソッド　ページ挿入
//******************************************************************************
    private void touchUpNewPage() {
        try {
            // The new page goes right after the current one and copies its size.
            int pno = Utility.pdfPage;
            int pageCount = _viewPDF.size();
            int w = _viewPDF.get(pno - 1)._width;
            int h = _viewPDF.get(pno - 1)._height;

            List<ViewPDF> list = new ArrayList<>();
            List<ImagePDF> image = new ArrayList<>();

            // Pages 1..pno keep their order and numbers.
            for(int i = 1; i <= pno; i++) {
                list.add(_viewPDF.get(i - 1));
                image.add(_imagePDF.get(i - 1));
            }

            // The new page gets a fresh id, number pno+1, a loaded editor and a change flag, so
            // the next savePage writes its image.
            String newId = Utility.getMyId();

            list.add(new ViewPDF(this));
            list.get(pno)._pdfId = _pdfId;
            list.get(pno)._pdfPageId = newId;
            list.get(pno)._pdfPageNo = pno + 1;
            list.get(pno)._width = w;
            list.get(pno)._height = h;
            list.get(pno).setListener(this);
            list.get(pno).initialize();
            list.get(pno)._displayFlag = true;
            list.get(pno)._changeFlag = true;
            // The store row is inserted with no image yet.
            _commonData.insertPageMaster(_context, _pdfId, newId, pno + 1, null, w, h);

            image.add(new ImagePDF(_context));
            image.get(pno)._pageNo = pno + 1;

            // Later pages shift down by one in memory and in the store: with 5 pages and current
            // page 2, the new page is 3 and old pages 3..5 become 4..6.
            if(pno + 1 <= pageCount) {
                for(int i = pno + 1; i <= pageCount; i++) {
                    String pdfPageId = _viewPDF.get(i - 1)._pdfPageId;
                    list.add(_viewPDF.get(i - 1));
                    list.get(list.size() - 1)._pdfPageNo = list.size();
                    _commonData.updatePageMaster(_context, _pdfId, pdfPageId, list.get(list.size() - 1)._pdfPageNo);

                    image.add(_imagePDF.get(i - 1));
                    image.get(image.size() - 1)._pageNo = image.size();
                }
            }
            // The rebuilt lists replace the old ones before the relayout.
            _viewPDF = list;
            _imagePDF = image;

            changeScrollView();

            // The new page becomes current and gets the focus frame.
            Utility.pdfPage = pno + 1;
            showPDFLine();
        } catch(Exception e) {
            Utility.catchError("touchUpNewPage", e);
        }
    }

//******************************************************************************
//touchUpDeletePageメソッド　ページ削除
//******************************************************************************
    private void touchUpDeletePage() {
        try {
            // The last remaining page cannot be deleted.
            if(_viewPDF.size() <= 1) return;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("");
            alertDialog.setMessage(getString(R.string.delete_this_page));

            alertDialog.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion runs only after OK; Cancel does nothing.
                    deleteThisPage();
                }
            });

            alertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alertDialog.create().show();
        } catch(Exception e) {
            Utility.catchError("touchUpDeletePage", e);
        }
    }

//******************************************************************************
//deleteThisPageメソッド　ページ削除
//******************************************************************************
    private void deleteThisPage() {
        try {
            int pno = Utility.pdfPage;
            int pageCount = _viewPDF.size();

            List<ViewPDF> list = new ArrayList<>();
            List<ImagePDF> image = new ArrayList<>();

            // Pages before the deleted one keep their numbers.
            if(pno != 1) {
                for(int i = 1; i <= pno - 1; i++) {
                    list.add(_viewPDF.get(i - 1));
                    image.add(_imagePDF.get(i - 1));
                }
            }
            // The deleted page's row is removed from the store.
            _commonData.deletePageMaster(_context, _pdfId, _viewPDF.get(pno - 1)._pdfPageId);

            // Later pages move up one number in memory and in the store: deleting page 2 of 4
            // renumbers 3 and 4 to 2 and 3.
            if(pno < pageCount) {
                for(int i = pno + 1; i <= pageCount; i++) {
                    String pdfPageId = _viewPDF.get(i - 1)._pdfPageId;
                    list.add(_viewPDF.get(i - 1));
                    list.get(list.size() - 1)._pdfPageNo = i - 1;
                    _commonData.updatePageMaster(_context, _pdfId, pdfPageId, i - 1);

                    image.add(_imagePDF.get(i - 1));
                    image.get(image.size() - 1)._pageNo = i - 1;
                }
            }
            _viewPDF = list;
            _imagePDF = image;

            changeScrollView();

            // If the last page was deleted, the new last page becomes current.
            if(pno > _viewPDF.size()) {
                Utility.pdfPage = _viewPDF.size();
            } else {
                Utility.pdfPage = pno;
            }
            showPDFLine();

        } catch(Exception e) {
            Utility.catchError("deleteThisPage", e);
        }
    }

//******************************************************************************
//touchUpUpPageメソッド
//******************************************************************************
    private void touchUpUpPage() {
        try {
            int pno = Utility.pdfPage;
            int pageCount = _viewPDF.size();

            List<ViewPDF> list = new ArrayList<>();
            List<ImagePDF> image = new ArrayList<>();

            // Ignored while another move is being processed.
            if(isUpDownOK) {
                return;
            }

            // Page 1 cannot move up, and pno must be a valid page.
            if(pageCount < 2 || pno <= 1 || pno > pageCount) {
                return;
            }

            isUpDownOK = true;
            // In the store, the current and previous pages swap numbers: moving page 3 up gives it
            // 2 and gives the old page 2 the number 3.
            _viewPDF.get(pno - 1)._pdfPageNo = pno - 1;
            _commonData.updatePageMaster(_context, _pdfId, _viewPDF.get(pno - 1)._pdfPageId, _viewPDF.get(pno - 1)._pdfPageNo);
            _viewPDF.get(pno - 2)._pdfPageNo = pno;
            _commonData.updatePageMaster(_context, _pdfId, _viewPDF.get(pno - 2)._pdfPageId, _viewPDF.get(pno - 2)._pdfPageNo);

            // Pages above the pair are copied unchanged.
            if(pno >= 3) {
                for (int i = 1; i <= pno - 2; i++) {
                    list.add(_viewPDF.get(i - 1));
                    image.add(_imagePDF.get(i - 1));
                }
            }

            // The pair is added in swapped order, followed by the remaining pages.
            list.add(_viewPDF.get(pno - 1));
            image.add(_imagePDF.get(pno - 1));
            list.add(_viewPDF.get(pno - 2));
            image.add(_imagePDF.get(pno - 2));

            if(pno != pageCount) {
                for (int i = pno + 1; i <= pageCount; i++) {
                    list.add(_viewPDF.get(i - 1));
                    image.add(_imagePDF.get(i - 1));
                }
            }

            _viewPDF = list;
            _imagePDF = image;

            changeScrollView();

            // Selection follows the moved page.
            Utility.pdfPage = pno - 1;
            showPDFLine();
            // Posted so the scroll happens after the column has laid out its rebuilt children.
            _scrollView.post(new Runnable(){
                @Override
                public void run() {
                    _scrollView.scrollTo(0, _viewPDF.get(Utility.pdfPage - 1)._minY);
                }
            });
            isUpDownOK = false;

        } catch(Exception e) {
            Utility.catchError("touchUpUpPage", e);
        }
    }

//******************************************************************************
//touchUpDownPageメソッド
//******************************************************************************
    private void touchUpDownPage() {
        try {
            int pno = Utility.pdfPage;
            int pageCount = _viewPDF.size();

            List<ViewPDF> list = new ArrayList<>();
            List<ImagePDF> image = new ArrayList<>();

            if(isUpDownOK) {
                return;
            }

            // The last page cannot move down, and pno must be a valid page.
            if(pageCount < 2 || pno <= 0 || pno >= pageCount) {
                return;
            }

            isUpDownOK = true;
            // In the store, the current page gets pno+1 and the next page gets pno: moving page 2
            // of 4 down gives the order 1, 3, 2, 4.
            _viewPDF.get(pno - 1)._pdfPageNo = pno + 1;
            _commonData.updatePageMaster(_context, _pdfId, _viewPDF.get(pno - 1)._pdfPageId, _viewPDF.get(pno - 1)._pdfPageNo);
            _viewPDF.get(pno)._pdfPageNo = pno;
            _commonData.updatePageMaster(_context, _pdfId, _viewPDF.get(pno)._pdfPageId, _viewPDF.get(pno)._pdfPageNo);

            if(pno != 1) {  //1ページには上に入れ替えるものがないので不要
                for (int i = 1; i <= pno - 1; i++) {
                    list.add(_viewPDF.get(i - 1));
                    image.add(_imagePDF.get(i - 1));
                }
            }

            list.add(_viewPDF.get(pno));
            image.add(_imagePDF.get(pno));
            list.add(_viewPDF.get(pno - 1));
            image.add(_imagePDF.get(pno - 1));

            if(pno < pageCount - 1) {   //最後のページからの1つ前には下にいれかえるものがないので不要
                for (int i = pno + 2; i <= pageCount; i++) {    //2ページ下
                    list.add(_viewPDF.get(i - 1));
                    image.add(_imagePDF.get(i - 1));
                }
            }

            _viewPDF = list;
            _imagePDF = image;

            changeScrollView();

            // Selection follows the moved page to pno+1.
            Utility.pdfPage = pno + 1;
            showPDFLine();
            _scrollView.post(new Runnable(){
                @Override
                public void run() {
                    _scrollView.scrollTo(0, _viewPDF.get(Utility.pdfPage - 1)._minY);
                }
            });
            isUpDownOK = false;

        } catch(Exception e) {
            Utility.catchError("touchUpDownPage", e);
        }
    }

//******************************************************************************
//touchUpButtonFontTypeメソッド　フォントタイプ
//******************************************************************************
    private void touchUpButtonFontType() {

        try {

            // The list is three-quarters of the shorter screen side; FontList sets its own height
            // during initialize.
            if(_screenWidth < _screenHeight) {
                _fontList._width = _screenWidth / 4 * 3;
            } else {
                _fontList._width = _screenHeight / 4 * 3;
            }

            _fontList.setListener(this);
            _fontList.initialize();

            _relativeFontList.removeAllViews();
            _relativeFontList.addView(_fontList, Utility.getLayoutParams(0, 0, _fontList._width, _fontList._height));

            _popupFontList.setOutsideTouchable(true);
            _popupFontList.setFocusable(true);
            _popupFontList.setWidth(_fontList._width);
            _popupFontList.setHeight(_fontList._height);
            _popupFontList.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);   //表示位置

        } catch(Exception e) {
            Utility.catchError("touchUpButtonFontType", e);
        }
    }
//******************************************************************************
//endFontListメソッド　フォントタイプ設定（リスナーから呼ばれる）
//******************************************************************************
    @Override
    public void endFontList(boolean cancel) {

        try {
            _popupFontList.dismiss();
            // The new style is applied to the current page only after a confirmed choice.
            if(!cancel) {
                setButtonFontType();

                _viewPDF.get(Utility.pdfPage - 1).changeTextFont();

            }

        } catch(Exception e) {
            Utility.catchError("endFontList", e);
        }

    }

//******************************************************************************
//touchUpButtonSizeメソッド　サイズ設定
//******************************************************************************
    private void touchUpButtonSize(int mode) {

        try {

            // Same sizing rule as the font list. _mode selects what is edited: 1 font, 2 line, 3
            // pen.
            if(_screenWidth < _screenHeight) {
                _sizeView._width = _screenWidth / 4 * 3;
            } else {
                _sizeView._width = _screenHeight / 4 * 3;
            }
            _sizeView.setListener(this);
            _sizeView._mode = mode;
            _sizeView.initialize();

            _relativeSize.removeAllViews();
            _relativeSize.addView(_sizeView, Utility.getLayoutParams(0, 0, _sizeView._width, _sizeView._height));

            _popupSize.setOutsideTouchable(true);
            _popupSize.setFocusable(true);
            _popupSize.setWidth(_sizeView._width);
            _popupSize.setHeight(_sizeView._height);
            _popupSize.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);   //表示位置

        } catch(Exception e) {
            Utility.catchError("touchUpButtonFontSize", e);
        }
    }
//******************************************************************************
//endSizeViewメソッド　サイズ設定（リスナーから呼ばれる）
//******************************************************************************
    @Override
    public void endSizeView(boolean cancel) {

        try {
            _popupSize.dismiss();
            if(!cancel) {

                // Font size is applied and saved as a preference. Line size is only applied, and
                // pen size is saved for the active pen type.
                if(_sizeView._mode == 1) {
                    setButtonFontSize();
                    _viewPDF.get(Utility.pdfPage - 1).changeTextFont();

                    CommonClass.saveFloatPreference(_context, "fontSize", Utility.fontSize);

                } else  if(_sizeView._mode == 2) {
                    setButtonLineSize();
                    _viewPDF.get(Utility.pdfPage - 1).changeLineSize();
                } else {
                    setButtonPenSize();
                    _viewPDF.get(Utility.pdfPage - 1).changePenSize();
                    if(Utility.penType == 1) {
                        CommonClass.saveIntPreference(_context, "pen1Size", Utility.pen1Size);
                    } else {
                        CommonClass.saveIntPreference(_context, "pen2Size", Utility.pen2Size);
                    }

                }
            }

        } catch(Exception e) {
            Utility.catchError("endSizeView", e);
        }
    }

//******************************************************************************
//touchUpButtonClearColorメソッド　背景色透明
//******************************************************************************
    private void touchUpButtonClearColor() {

        try {

            // Flashes the button, then clears the fill of the current page's selected object.
            changeOperationButtonColor(_buttonClearColor);
            _viewPDF.get(Utility.pdfPage - 1).clearColor();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonClearColor", e);
        }
    }

//******************************************************************************
//changeOperationButtonColorメソッド
//******************************************************************************
    private void changeOperationButtonColor(ImageButton button) {

        try {
            // The button is highlighted for about 200 ms, then every operate button is reset
            // through backOperationButtonColor.
            button.setBackground(getButtonColorSelect());

            Handler handler2 = new Handler();
            handler2.post(new Runnable(){
                int i = 0;
                @Override
                public void run() {

                    if(i == 0) {
                        i = 1;
                        handler2.postDelayed(this, 200);
                    } else {
                        backOperationButtonColor();
                    }
                }
            });

        } catch(Exception e) {
            Utility.catchError("changeOperationButtonColor", e);
        }

    }
//******************************************************************************
//changeOperationButtonColorメソッド
//******************************************************************************
private void changeOperationButtonColor(NSButton button) {

    try {
        // NSButton version of the same flash.
        button.setBackground(getButtonColorSelect());

        Handler handler2 = new Handler();
        handler2.post(new Runnable(){
            int i = 0;
            @Override
            public void run() {

                if(i == 0) {
                    i = 1;
                    handler2.postDelayed(this, 200);
                } else {
                    backOperationButtonColor();
                }
            }
        });

    } catch(Exception e) {
        Utility.catchError("changeOperationButtonColor", e);
    }

}

//******************************************************************************
//backOperationButtonColorメソッド
//******************************************************************************
    private void backOperationButtonColor() {

        try {
            // Resets every operate button, not only the one that flashed.
            _buttonFontType.setBackground(getButtonColorUnselect());
            _buttonFontSize.setBackground(getButtonColorUnselect());
            _buttonLineSize.setBackground(getButtonColorUnselect());
            _buttonClearColor.setBackground(getButtonColorUnselect());
            _buttonFillColor.setBackground(getButtonColorUnselect());
            _buttonScaleUp.setBackground(getButtonColorUnselect());
            _buttonScaleDown.setBackground(getButtonColorUnselect());
            _buttonWidthUp.setBackground(getButtonColorUnselect());
            _buttonWidthDown.setBackground(getButtonColorUnselect());
            _buttonHeightUp.setBackground(getButtonColorUnselect());
            _buttonHeightDown.setBackground(getButtonColorUnselect());
            _buttonToFront.setBackground(getButtonColorUnselect());
            _buttonToBack.setBackground(getButtonColorUnselect());
            _buttonStraight.setBackground(getButtonColorUnselect());
            _buttonArrow.setBackground(getButtonColorUnselect());
            _buttonCurrentPlace.setBackground(getButtonColorUnselect());
            _buttonDeletePin.setBackground(getButtonColorUnselect());
            _buttonPlus.setBackground(getButtonColorUnselect());
            _buttonMinus.setBackground(getButtonColorUnselect());
            _buttonLineScaleUp.setBackground(getButtonColorUnselect());
            _buttonLineScaleDown.setBackground(getButtonColorUnselect());
            _buttonEraseAll.setBackground(getButtonColorUnselect());
            _buttonInputBack.setBackground(getButtonColorUnselect());
            _buttonPenSize.setBackground(getButtonColorUnselect());
            _buttonDoubleArrow.setBackground(getButtonColorUnselect());
            _buttonBack.setBackground(getButtonColorUnselect());
            _buttonObjectTrash.setBackground(getButtonColorUnselect());
        } catch(Exception e) {
            Utility.catchError("backOperationButtonColor", e);
        }

    }

//******************************************************************************
//touchUpButtonFillColorメソッド　色選択ポップアップ表示
//******************************************************************************
    private void touchUpButtonFillColor() {

        try {

            changeOperationButtonColor(_buttonFillColor);

            // Each swatch is 1.5 button lengths, rounded up, in a 5×5 grid; a button of 100 gives
            // 150-pixel cells and a 750×750 popup.
            int leftRight = (int)Math.ceil((double)Utility.buttonLength * 1.5);

            _popup = new PopupWindow(_context);
            RelativeLayout popupRelative = new RelativeLayout(this);   //ポップアップ用
            _popup.setContentView(popupRelative);

            // Swatches 1 to 25 map to Utility.getColor.
            for(int i = 1; i <= 25; i++) {
                setColorButton(i, popupRelative);
            }

            GradientDrawable g = new GradientDrawable();
            g.setColor(Color.WHITE);
            g.setCornerRadius(Utility.cornerRadius);
            g.setStroke(0, Color.LTGRAY);
            _popup.setBackgroundDrawable(g);
            _popup.setOutsideTouchable(true);
            _popup.setFocusable(true);
            _popup.setWidth(leftRight * 5);
            _popup.setHeight(leftRight * 5);
            _popup.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);   //表示位置

        } catch(Exception e) {
            Utility.catchError("touchUpButtonFillColor", e);
        }
    }

//******************************************************************************
//setColorButtonメソッド　色ボタン作成
//******************************************************************************
    private void setColorButton(int no, RelativeLayout popupRelative) {

        try {

            int leftRight = (int)Math.ceil((double)Utility.buttonLength * 1.5);

            Button button = new Button(this);
            // Ids 9001 to 9025 carry the colour number to selectColor.
            button.setId(no + 9000);
            button.setBackgroundColor(Utility.getColor(no));

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    int id = v.getId();
                    selectColor(id);
                }
            });
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(leftRight, leftRight);
            // Numbers that are multiples of 5 end a row: 10 goes to column 4 of row 1 at (600,
            // 150) with 150-pixel cells, and 7 goes to column 1 of row 1 at (150, 150).
            if(no % 5 == 0) {

                params1.leftMargin = leftRight * 4;
                params1.topMargin = (no / 5 - 1) * leftRight;
            } else {
                params1.leftMargin = (no % 5 - 1) * leftRight;
                params1.topMargin = (int)Math.floor((double)no / 5) * leftRight;
            }
            params1.addRule(RelativeLayout.ALIGN_TOP);

            popupRelative.addView(button, params1);

        } catch(Exception e) {
            Utility.catchError("setColorButton", e);
        }
    }

//******************************************************************************
//selectColorメソッド　色選択
//******************************************************************************
    private void selectColor(int id) {

        try {

            _popup.dismiss();
            // Turns the button id back into colour 1..25.
            id = id - 9000;

            // In handwriting mode the pen icons and the saved pen colour change as well.
            if(Utility.inputMode == 20) {       //手書き
                _buttonPen1.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getPen1ImageName(id)));
                _buttonPen2.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getPen2ImageName(id)));
                Utility.penColorTag = id;
                CommonClass.saveIntPreference(_context, "penColor", Utility.penColorTag);
            }

            // The swatch icon and the current page's selected object take the new colour.
            _buttonFillColor.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utility.getFillColorImageId(id)));
            _viewPDF.get(Utility.pdfPage - 1).setViewColor(id);

        } catch(Exception e) {
            Utility.catchError("selectColor", e);
        }
    }
//******************************************************************************
//touchUpButtonScaleUpメソッド　拡大
//******************************************************************************
    private void touchUpButtonScaleUp() {

        try {

            changeOperationButtonColor(_buttonScaleUp);
            // One scale step up or down for the selected object on the current page.
            _viewPDF.get(Utility.pdfPage - 1).scaleChange(1.0f);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonScaleUp", e);
        }
    }

//******************************************************************************
//touchUpButtonScaleDownメソッド　縮小
//******************************************************************************
    private void touchUpButtonScaleDown() {

        try {

            changeOperationButtonColor(_buttonScaleDown);
            _viewPDF.get(Utility.pdfPage - 1).scaleChange(-1.0f);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonScaleDown", e);
        }
    }

//******************************************************************************
//touchUpButtonLineScaleUpメソッド　拡大
//******************************************************************************
    private void touchUpButtonLineScaleUp() {

        try {

            changeOperationButtonColor(_buttonLineScaleUp);
            _viewPDF.get(Utility.pdfPage - 1).scaleChange(1.0f);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonScaleUp", e);
        }
    }

//******************************************************************************
//touchUpButtonLineScaleDownメソッド　縮小
//******************************************************************************
    private void touchUpButtonLineScaleDown() {

        try {

            changeOperationButtonColor(_buttonLineScaleDown);
            _viewPDF.get(Utility.pdfPage - 1).scaleChange(-1.0f);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonScaleDown", e);
        }
    }

//******************************************************************************
//touchUpButtonWidthUpメソッド　幅拡大
//******************************************************************************
    private void touchUpButtonWidthUp() {

        try {

            changeOperationButtonColor(_buttonWidthUp);
            // Width and height change in steps of 10 through whChange(dx, dy).
            _viewPDF.get(Utility.pdfPage - 1).whChange(10, 0);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonWidthUp", e);
        }
    }

//******************************************************************************
//touchUpButtonWidthDownメソッド　幅縮小
//******************************************************************************
    private void touchUpButtonWidthDown() {

        try {

            changeOperationButtonColor(_buttonWidthDown);
            _viewPDF.get(Utility.pdfPage - 1).whChange(-10, 0);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonWidthDown", e);
        }
    }

//******************************************************************************
//touchUpButtonHeightUpメソッド　高さ拡大
//******************************************************************************
    private void touchUpButtonHeightUp() {

        try {

            changeOperationButtonColor(_buttonHeightUp);
            _viewPDF.get(Utility.pdfPage - 1).whChange(0, 10);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonHeightUp", e);
        }
    }

//******************************************************************************
//touchUpButtonHeightDownメソッド　高さ縮小
//******************************************************************************
    private void touchUpButtonHeightDown() {

        try {

            changeOperationButtonColor(_buttonHeightDown);
            _viewPDF.get(Utility.pdfPage - 1).whChange(0, -10);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonHeightDown", e);
        }
    }

//******************************************************************************
//touchUpButtonToFrontメソッド　前面へ
//******************************************************************************
    private void touchUpButtonToFront() {

        try {

            changeOperationButtonColor(_buttonToFront);
            // 1 brings the object to the front, 0 sends it to the back.
            _viewPDF.get(Utility.pdfPage - 1).toFrontBack(1);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonToFront", e);
        }
    }
//******************************************************************************
//touchUpButtonToBackメソッド　背面へ
//******************************************************************************
    private void touchUpButtonToBack() {

        try {

            changeOperationButtonColor(_buttonToBack);
            _viewPDF.get(Utility.pdfPage - 1).toFrontBack(0);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonToBack", e);
        }
    }

//******************************************************************************
//touchUpButtonStraightメソッド　直線
//******************************************************************************
    private void touchUpButtonStraight() {

        try {

            changeOperationButtonColor(_buttonStraight);
            // Line styles: 0 plain, 1 arrow, 2 double arrow.
            _viewPDF.get(Utility.pdfPage - 1).changeLineType(0);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonStraight", e);
        }
    }
//******************************************************************************
//touchUpButtonArrowメソッド　矢印
//******************************************************************************
    private void touchUpButtonArrow() {

        try {

            changeOperationButtonColor(_buttonArrow);
            _viewPDF.get(Utility.pdfPage - 1).changeLineType(1);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonArrow", e);
        }
    }

//******************************************************************************
//touchUpButtonDoubleArrowメソッド　双方向矢印
//******************************************************************************
    private void touchUpButtonDoubleArrow() {

        try {

            changeOperationButtonColor(_buttonDoubleArrow);
            _viewPDF.get(Utility.pdfPage - 1).changeLineType(2);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonDoubleArrow", e);
        }
    }

//******************************************************************************
//touchUpButtonCurrentPlaceメソッド　現在地へ
//******************************************************************************
    private void touchUpButtonCurrentPlace() {

        try {

            changeOperationButtonColor(_buttonCurrentPlace);
            // Starts a new one-shot location request for the edited map.
            getCurrentPlace();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonCurrentPlace", e);
        }
    }
//******************************************************************************
//touchUpButtonDeletePinメソッド
//******************************************************************************
    private void touchUpButtonDeletePin() {

        try {

            changeOperationButtonColor(_buttonDeletePin);
            deleteMap();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonDeletePin", e);
        }
    }
//******************************************************************************
//touchUpButtonPlusメソッド
//******************************************************************************
    private void touchUpButtonPlus() {

        try {

            changeOperationButtonColor(_buttonPlus);
            mapScaleChange(1);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonPlus", e);
        }
    }
//******************************************************************************
//touchUpButtonMinusメソッド
//******************************************************************************
    private void touchUpButtonMinus() {

        try {
            changeOperationButtonColor(_buttonMinus);
            mapScaleChange(-1);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonMinus", e);
        }
    }

//******************************************************************************
//touchUpButtonEraseAllメソッド ペンですべて消す
//******************************************************************************
    private void touchUpButtonEraseAll() {

        try {
            changeOperationButtonColor(_buttonEraseAll);
            // Erases all handwriting on the current page.
            _viewPDF.get(Utility.pdfPage - 1).allErase();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonEraseAll", e);
        }
    }
//******************************************************************************
//touchUpButtonPen1メソッド
//******************************************************************************
    private void touchUpButtonPen1() {

        try {
            // Selects pen 1, saves it and shows its size.
            _buttonPen1.setBackground(getButtonColorSelect());
            _buttonPen2.setBackground(getButtonColorUnselect());
            Utility.penType = 1;
            CommonClass.saveIntPreference(_context, "penType", Utility.penType);

            setButtonPenSize();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonPen1", e);
        }
    }

//******************************************************************************
//touchUpButtonPen2メソッド
//******************************************************************************
    private void touchUpButtonPen2() {

        try {
            _buttonPen1.setBackground(getButtonColorUnselect());
            _buttonPen2.setBackground(getButtonColorSelect());
            Utility.penType = 2;
            CommonClass.saveIntPreference(_context, "penType", Utility.penType);
            setButtonPenSize();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonPen2", e);
        }
    }

//******************************************************************************
//touchUpButtonInputBackメソッド　入力を1画戻す
//******************************************************************************
    private void touchUpButtonInputBack() {

        try {
            changeOperationButtonColor(_buttonInputBack);
            // Undoes the last stroke on the current page.
            _viewPDF.get(Utility.pdfPage - 1).inputBack();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonInputBack", e);
        }
    }

//******************************************************************************
//touchUpButtonPenSizeメソッド
//******************************************************************************
    private void touchUpButtonPenSize() {

        try {
            changeOperationButtonColor(_buttonPenSize);
            // Flashes the button and opens the size popup for the pen.
            touchUpButtonSize(3);

        } catch(Exception e) {
            Utility.catchError("touchUpButtonPenSize", e);
        }
    }

//******************************************************************************
//touchUpButtonObjectTrashメソッド　ごみ箱
//******************************************************************************
    private void touchUpButtonObjectTrash() {

        try {
            changeOperationButtonColor(_buttonObjectTrash);
            // ViewPDF shows its own confirmation before deleting the object.
            _viewPDF.get(Utility.pdfPage - 1).showEraseDialog();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonObjectTrash", e);
        }
    }

//******************************************************************************
//showMapSupportViewメソッド 地図表示時のサポート画面
//******************************************************************************
    @Override
    public void showMapSupportView() {

        try {

            // The strip covers the header exactly and is re-added by changeScreen while _showFlag
            // is set.
            int m = Utility.buttonLength / 5;
            _mapSupportView._width = _screenWidth;
            _mapSupportView._height = Utility.buttonLength + m * 2;
            _mapSupportView.changeWidthHeight();
            _mapSupportView._showFlag = true;
            _relativeLayout.addView(_mapSupportView, Utility.getLayoutParams(0, 0, _screenWidth, Utility.buttonLength + m * 2));
            // A map is being edited again, so its next deselection takes a snapshot.
            _mapEnd = false;

        } catch(Exception e) {
            Utility.catchError("showMapSupportView", e);
        }
    }

//******************************************************************************
//hideMapSupportViewメソッド 地図表示時のサポート画面
//******************************************************************************
    @Override
    public void hideMapSupportView() {

        try {
            // The search text and focus are cleared so the next map edit starts with an empty
            // search.
            _mapSupportView._searchView.setQuery("", false);
            _mapSupportView._searchView.clearFocus();

            _mapSupportView._showFlag = false;
            _relativeLayout.removeView(_mapSupportView);

        } catch(Exception e) {
            Utility.catchError("hideMapSupportView", e);
        }
    }

//******************************************************************************
//showPrintShareListメソッド リスト表示
//******************************************************************************
    private void showPrintShareList() {

        try {
            // The row lists are rebuilt on each opening, so the list reflects the apps installed
            // now.
            _packageName.clear();
            _displayName.clear();
            _icon.clear();
            _packageType.clear();

            // Row 0 is always save and row 1 always print; printPDF relies on index 1 being print.
            _packageName.add(getString(R.string.Package_Save));
            _displayName.add(getString(R.string.Save));
            _icon.add(BitmapFactory.decodeResource(getResources(), R.drawable.savepdf));  //暫定
            _packageType.add("0");

            _packageName.add(getString(R.string.Package_Print));
            _displayName.add(getString(R.string.Print));
            _icon.add(BitmapFactory.decodeResource(getResources(), R.drawable.printer));  //暫定
            _packageType.add("1");

            PackageManager pm = this.getPackageManager();

            // Apps that accept a shared PDF, leaving out this app by its own id.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            List<ResolveInfo> resInfoShareList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : resInfoShareList) {
                ActivityInfo actInfo = info.activityInfo;
                if(actInfo.packageName.equals(getString(R.string.app_id))) continue;

                _packageName.add(actInfo.packageName);
                _displayName.add(actInfo.loadLabel(pm).toString());

                try {
                    // Icons are used only when they are bitmap drawables; other icon types throw
                    // on the cast and get the default image.
                    _icon.add(((BitmapDrawable) pm.getApplicationIcon(_packageName.get(_packageName.size() - 1))).getBitmap());
                } catch (Exception e) {
                    Utility.catchError("icon", e);
                    _icon.add(BitmapFactory.decodeResource(getResources(), R.drawable.savepdf));  //暫定
                }
                _packageType.add("2");
            }

            // Apps that can open a PDF, skipping any package already listed as a share target.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setType("application/pdf");
            List<ResolveInfo> resInfoViewList = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resInfoViewList) {
                ActivityInfo actInfo = info.activityInfo;
                if(actInfo.packageName.equals(getString(R.string.app_id))) continue;

                boolean f = true;
                for(int i = 0; i < _packageName.size(); i++) {
                    if(_packageName.get(i).equals(actInfo.packageName)) {
                        f = false;
                        break;
                    }
                }
                if(f) {
                    _packageName.add(actInfo.packageName);
                    _displayName.add(actInfo.loadLabel(pm).toString());

                    try {
                        _icon.add(((BitmapDrawable) pm.getApplicationIcon(_packageName.get(_packageName.size() - 1))).getBitmap());
                    } catch (Exception e) {
                        _icon.add(BitmapFactory.decodeResource(getResources(), R.drawable.savepdf));  //暫定
                    }

                    _packageType.add("3");
                }
            }

            // No row is selected when the list opens.
            _pdfIndex = -1;
            _shareListAdapter.notifyDataSetChanged();

            int w = _screenWidth / 5 * 4;

            _popupOutput.setOutsideTouchable(true);
            _popupOutput.setFocusable(true);
            _popupOutput.setWidth(w);
            _popupOutput.setHeight(_screenHeight - Utility.buttonLength);

            _popupOutput.showAtLocation(_scrollView, Gravity.CENTER, 0, 0);
            _layoutOutput.removeAllViews();

            _layoutOutput.addView(_listView1, Utility.getLayoutParams(0, 0, w, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3));
            _layoutOutput.addView(_viewOutput, Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3, w, Utility.buttonLength / 2 * 3));
            _layoutOutput.addView(_buttonCancelOutput, Utility.getLayoutParams(0, _screenHeight - Utility.buttonLength - Utility.buttonLength / 2 * 3, Utility.buttonLength * 2, Utility.buttonLength / 2 * 3));

            // Lets changeScreen reopen the popup after a rotation.
            _showPrintList = true;

        } catch(Exception e) {
            Utility.catchError("showPrintShareList", e);
        }
    }


//******************************************************************************
//touchUpButtonCancelOutputメソッド 出力ダイアログ閉じる
//******************************************************************************
    private void touchUpButtonCancelOutput() {

        try {
            // Closes the output list without writing anything.
            _popupOutput.dismiss();
            _showPrintList = false;
        } catch(Exception e) {
            Utility.catchError("touchUpButtonCancelOutput", e);
        }
    }
//******************************************************************************
//savePDFFileメソッド 出力
//******************************************************************************
    private void savePDFFile(){
        try {

            // The list closes before any work starts.
            _popupOutput.dismiss();
            _showPrintList = false;

            // Save opens the system create-document picker with the name pre-filled; the write
            // continues in onActivityResult with request 90.
            if(_packageType.get(_pdfIndex).equals("0")) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_TITLE, _pdfName + ".pdf");
                startActivityForResult(intent, 90);
                return;
            } else if (_packageType.get(_pdfIndex).equals("3")) {
                savePDFTmp(2, _pdfName);
            } else {
                savePDFTmp(1, _pdfName);
            }

            System.gc();

            // The 300 ms delay lets the file write finish before printPDF hands the file on.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    printPDF();
                }
            }, 300);

        } catch(Exception e) {
            Utility.catchError("printPDF", e);
            // On any failure the wait dialog is removed so the screen is usable again.
            if(_saveDialog._showFlag) {
                _relativeLayout.removeView(_saveDialog);
                _saveDialog._showFlag = false;
            }
        }
    }

//******************************************************************************
//printPDFメソッド 印刷・共有
//******************************************************************************
    private void printPDF() {

        try {
            // Print passes the adapter pda, which copies the file at _pdfPath for the print job.
            if (_pdfIndex == 1) {
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                printManager.print(_pdfName, pda, null);
            } else if (_packageType.get(_pdfIndex).equals("2")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(_packageName.get(_pdfIndex));
                intent.setType("application/pdf");
                File file = new File(_pdfPath);
                intent.putExtra(Intent.EXTRA_TEXT, _pdfName);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "net.dordavio.pdfmakerandreader.provider", file));
                startActivity(intent);
            } else {
                // View opens the file in the chosen app through a content URI.
                Uri uri = FileProvider.getUriForFile(this, "net.dordavio.pdfmakerandreader.provider", new File(_pdfPath));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(_packageName.get(_pdfIndex));
                intent.setData(uri);
                // The provider is not exported, so the viewer reads the file through this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }

        } catch(Exception e) {
            Utility.catchError("printPDF", e);
        } finally {
            // The wait dialog is removed and the action logged whether or not the hand-off
            // succeeded.
            if(_saveDialog._showFlag) {
                _relativeLayout.removeView(_saveDialog);
                _saveDialog._showFlag = false;
            }

            if(Utility.isRakuten) {
                RakutenReward.getInstance().logAction("h0u_UAaZZWXoIWRu");
            }
        }
    }

//******************************************************************************
//endSaveFileメソッド ファイル保存（リスナーから呼ばれる）
//******************************************************************************
@Override
public void endSaveFile(boolean cancel, int cloudMode, String fileName) {
    try {
        int result = 0;
        if(!cancel) {
            // The popup's mode is offset by 3 into savePDFTmp's types: mode 0 writes to Documents,
            // 1 to Downloads.
            result = savePDFTmp(cloudMode + 3, fileName);
        }
        _popupSaveFile.dismiss();

        // Only a fully written file brings up the completion alert.
        if(!cancel && result == 1) {
            showAlertYesOnly(getString(R.string.Save_complete));
        }

    } catch (Exception e) {
        Utility.catchError("endSaveFile", e);
    }
}

//******************************************************************************
//savePDFTmpメソッド　PDFファイル作成
//******************************************************************************
    private int savePDFTmp(int type, String filename) {

        int result = 0;

        File saveFile = null;

        // Maps the type to a directory: 1 is the external cache, 2 and 4 Downloads, 3 Documents; 5
        // and 6 pass the media-state constants as the directory type. Other types return 0 without
        // writing.
        switch(type) {
            case 1:
                saveFile = getExternalCacheDir();
                break;
            case 2:
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                break;
            case 3:
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                break;
            case 4:
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                break;
            case 5:
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.MEDIA_MOUNTED);
                break;
            case 6:
                saveFile = Environment.getExternalStoragePublicDirectory(Environment.MEDIA_SHARED);
                break;
            default:
                return result;
        }

        // The cache is emptied first, so only the file written now remains there.
        if(type == 1) {
            try {
                File[] cacheFileArray = saveFile.listFiles();

                for (int i = 0; i < cacheFileArray.length; i++) {
                    cacheFileArray[i].delete();
                }
            } catch (Exception e) {
                Utility.catchError("savePDFTmp_delete", e);
            }
        }
        try {

            String path = saveFile.getPath() + "/" + filename + ".pdf";
            _pdfPath = path;
            _pdfFile = filename + ".pdf";

            File file = new File(path);
            // Existing names get a numeric suffix: if a.pdf exists, a_1.pdf is tried, then
            // a_2.pdf, until a free name is found.
            for(int i = 1; file.exists(); i++) {
                path = saveFile.getPath() + "/" + filename + "_" + String.valueOf(i) + ".pdf";
                _pdfPath = path;
                _pdfFile = filename + "_" + String.valueOf(i) + ".pdf";
                file = new File(path);
            }

            PdfDocument document = new PdfDocument();
            int pageCount = _imagePDF.size();
            // Page images are read straight from the database, one query per page number, in page
            // order.
            CommonData.DBHelper helper = new CommonData.DBHelper(_context);
            SQLiteDatabase db = helper.getReadableDatabase();

            Bitmap bmp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With pdfScale 2 images are decoded at half size: 2000×2800 becomes 1000×1400.
            options.inSampleSize = 2;   //小さく

            for(int pageNo = 1; pageNo <= pageCount; pageNo++) {

                Cursor cursor = db.rawQuery("select image from PageMaster where pdfId=? and pdfPageNo=" + pageNo, new String[]{_pdfId});

                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if(cursor.getBlob(0) != null) {
                        byte[] bmpdata = cursor.getBlob(0);

                        if (Utility.pdfScale == 2) {
                            // Copied to RGB_565, with no alpha and two bytes per pixel, to reduce
                            // memory before drawing.
                            bmp = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length, options).copy(Bitmap.Config.RGB_565, false);
                        } else {
                            bmp = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length).copy(Bitmap.Config.RGB_565, false);
                        }
                    }
                    cursor.close();
                }

                // Each PDF page takes the size of its image. A page with no stored image becomes a
                // blank page sized like its image view, which reads as 0×0 before the view is laid
                // out.
                if(bmp != null) {
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bmp.getWidth(), bmp.getHeight(), pageNo).create();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    canvas.drawBitmap(bmp, 0, 0, null);
                    document.finishPage(page);
                    // Each bitmap is freed as soon as it is drawn, so only one page image is
                    // decoded at a time.
                    bmp.recycle();
                    bmp = null;
                } else {
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(_imagePDF.get(pageNo - 1).getWidth(), _imagePDF.get(pageNo - 1).getHeight(), pageNo).create();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    document.finishPage(page);
                }

            }
            db.close();
            helper.close();

            System.gc();

            // The whole document is written in one pass and then closed.
            OutputStream os = new FileOutputStream(path);
            document.writeTo(os);
            os.close();
            document.close();

            // 1 means the file was written completely; any exception leaves 0.
            result = 1;

        } catch(Exception e) {
            Utility.catchError("savePDFTmp_makePDF", e);
        }

        return result;
    }


//******************************************************************************
//savePDFFromUriメソッド
//******************************************************************************
    private int savePDFFromUri(Uri uri) {

        int result = 0;

        try {

            // Builds the same page-per-image PDF as savePDFTmp but writes it to the picked
            // document, with no renaming or cache cleanup.
            PdfDocument document = new PdfDocument();
            int pageCount = _imagePDF.size();
            CommonData.DBHelper helper = new CommonData.DBHelper(_context);
            SQLiteDatabase db = helper.getReadableDatabase();

            Bitmap bmp = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;   //小さく

            for(int pageNo = 1; pageNo <= pageCount; pageNo++) {

                Cursor cursor = db.rawQuery("select image from PageMaster where pdfId=? and pdfPageNo=" + pageNo, new String[]{_pdfId});

                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if(cursor.getBlob(0) != null) {
                        byte[] bmpdata = cursor.getBlob(0);

                        if (Utility.pdfScale == 2) {
                            bmp = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length, options).copy(Bitmap.Config.RGB_565, false);
                        } else {
                            bmp = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length).copy(Bitmap.Config.RGB_565, false);
                        }
                    }
                    cursor.close();
                }

                if(bmp != null) {
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bmp.getWidth(), bmp.getHeight(), pageNo).create();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    canvas.drawBitmap(bmp, 0, 0, null);
                    document.finishPage(page);
                    bmp.recycle();
                    bmp = null;
                } else {
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(_imagePDF.get(pageNo - 1).getWidth(), _imagePDF.get(pageNo - 1).getHeight(), pageNo).create();
                    PdfDocument.Page page = document.startPage(pageInfo);
                    document.finishPage(page);
                }
            }
            db.close();
            helper.close();

            System.gc();

            // The picked document is opened through the content resolver, since it may not be a
            // plain file.
            OutputStream os = getContentResolver().openOutputStream(uri);
            document.writeTo(os);
            os.close();
            document.close();

            result = 1;

        } catch(Exception e) {
            Utility.catchError("savePDFFromUri_makePDF", e);
        }

        return result;
    }


//******************************************************************************
//touchUpButtonPDFTrashメソッド ファイル削除確認
//******************************************************************************
    private void touchUpButtonPDFTrash() {

        try {
            // Deletion happens only after OK.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("");
            alertDialog.setMessage(getString(R.string.delete_this_pdf));
            alertDialog.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    deleteThisPdf();
                }
            });

            alertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alertDialog.show();

        } catch(Exception e) {
            Utility.catchError("touchUpButtonPDFTrash", e);
        }
    }

//******************************************************************************
//deleteThisPdfメソッド ファイル削除
//******************************************************************************
    private void deleteThisPdf() {

        try {

            // The document row is removed and the screen closes with RESULT_OK.
            _commonData.deletePdfMaster(_context, _pdfId);
            setResult(RESULT_OK, new Intent());
            finish();

        } catch(Exception e) {
            Utility.catchError("deleteThisPdf", e);
        }

    }



//******************************************************************************
//shareListAdapterクラス リスト
//******************************************************************************
    private class shareListAdapter extends BaseAdapter{

        /**
         * Rows come from the parallel lists filled by showPrintShareList, using _displayName for
         * the count.
         */
        @Override
        public int getCount() {
            return _displayName.size();
        }

        @Override
        public String getItem(int position) {
            return _displayName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            // A row is a horizontal layout with an icon and a label, built once and then reused;
            // its children are found again by their tags.
            if(convertView == null) {
                LinearLayout layout = new LinearLayout(_context);
                layout.setPadding(0,0,0, 0);
                layout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView iv = new ImageView(_context);
                iv.setTag("image");
                iv.setAdjustViewBounds(true);
                iv.setPadding(0,0,0, 0);

                TextView tv = new TextView(_context);
                tv.setTag("text");
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);;
                tv.setPadding(5,0,0, 0);

                // Larger text on tablets with pdfScale 2, as for the edit button.
                if(!Utility.smartphoneFlag && Utility.pdfScale == 2) {
                    tv.setTextSize(18);
                }

                tv.setWidth(_screenWidth);
                tv.setHeight(Utility.buttonLength);

                iv.setMaxHeight(Utility.buttonLength);
                iv.setMaxWidth(Utility.buttonLength);

                layout.addView(iv);
                layout.addView(tv);
                v = layout;
            } else {
                v = convertView;
            }

            ImageView imageView = v.findViewWithTag("image");

            // A null icon leaves whatever image a reused row already showed.
            if(_icon.get(position) != null) {
                imageView.setImageBitmap(_icon.get(position));
            }

            TextView textView = v.findViewWithTag("text");
            textView.setText(_displayName.get(position));

            // The selected row is highlighted; every other row is reset, since rows are reused.
            if(_pdfIndex == position) {
                textView.setBackground(Utility.getSelectDrawable());
            } else {
                textView.setBackground(Utility.getUnselectDrawable());
            }

            return v;

        }
    }

//******************************************************************************
//showAlertYesOnlyメソッド
//******************************************************************************
    private void showAlertYesOnly(String message) {

        // One-button alert whose OK just closes it.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.OK), null)
                .show();
    }

//******************************************************************************
//showHintMessageメソッド
//******************************************************************************
    private void showHintMessage() {

        // Short hint shown when an insert tool is chosen.
        Toast.makeText(getApplicationContext(), getString(R.string.HintMessage), Toast.LENGTH_SHORT).show();
    }
//******************************************************************************
//showLineHintMessageメソッド
//******************************************************************************
    private void showLineHintMessage() {

        Toast.makeText(getApplicationContext(), getString(R.string.LineHintMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * Print adapter that sends the already written file at _pdfPath as is; savePDFFile writes it
     * before printing starts.
     */
    private PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                input = new FileInputStream(new File(_pdfPath));
                output = new FileOutputStream(
                        destination.getFileDescriptor());

                // Copies in 1 KB chunks until read returns 0 or less.
                byte[] buf = new byte[1024];
                int bytesRead;

                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

            } catch (Exception e) {
                // A failed copy reports the error to the print framework and returns before
                // reporting success.
                Utility.catchError("PrintDocumentAdapter_onWrite", e);
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                try {
                    input.close();
                    output.close();
                } catch (Exception e) {
                    Utility.catchError("PrintDocumentAdapter_close", e);
                }
            }

            // A finished copy reports all pages as written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle metadata) {
            // Layout either reports cancellation or describes one document named after the written
            // file, always reporting the content as changed.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
            } else {
                try {
                    PrintDocumentInfo info = new PrintDocumentInfo.Builder(_pdfFile)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build();

                    callback.onLayoutFinished(info, true);
                } catch(Exception e) {
                    Utility.catchError("onLayout", e);
                }
            }

        }
    };

//******************************************************************************
//createAdViewメソッド ad
//******************************************************************************
    private void createAdView() {

        try {
            // Banner view created and loaded at start; changeToolBar shows or hides it.
            _adView1 = new MaxAdView("YOUR_APPLOVIN_AD_UNIT_ID", this);
            _adView1.loadAd();

        } catch(Exception e) {
            Utility.catchError("createAdView", e);
        }
    }

//******************************************************************************
//isShowAdViewメソッド
//******************************************************************************
    private boolean isShowAdView() {

        // Ads show unless the purchase preference is exactly 1.
        return CommonClass.getIntPreferences(_context,"appPurchase") != 1;
    }


//    RakutenReward
    @Override
    public void onUnclaimedAchievement(MissionAchievementData missionAchievementData) {
        // Called by the reward SDK for an unclaimed achievement; sets the flag that other code
        // reads.
        Utility.isShowRakutenInterstitial = true;
    }


}

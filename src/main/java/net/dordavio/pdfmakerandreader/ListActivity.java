package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Calendar;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;
import jp.co.rakuten.reward.rewardsdk.ui.ads.layout.RakutenADInterstitial;

/**
 * Document list, the hub after the launch screen. It loads the shared state the other screens
 * read, lists the stored documents, opens one in MainActivity, makes a new one, and opens the
 * settings and help screens.
 */
public class ListActivity extends RakutenRewardBaseActivity implements PDFInfoViewListener {
    private Context _context;
    private RelativeLayout _relativeLayout;
    private NSView _viewHeader;
    private TextView _textViewTitle;
    private Button _buttonSetting;
    private Button _buttonHelp;
    private ImageButton _buttonNew;
    private ListView _listView;
    private PdfListAdapter _pdfListAdapter = new PdfListAdapter();
    private CommonData _commonData = new CommonData();

    private PopupWindow _popupPDFInfo;  //PDF情報ポップアップウインドウ
    private RelativeLayout _popupRelative;
    private PDFInfoView _pdfInfoView;

    private int _screenWidth = 0;
    private int _screenHeight = 0;
    private boolean _loadFlag = false;
    private boolean isFinishInterstitial = false;
    private RakutenADInterstitial _rakutenADInterstitial;
    private MaxInterstitialAd _interstitialAd;

    /**
     * From StartActivity: a just imported document (empty when none) and 1 when the file was too
     * large.
     */
    private String _pdfId = "";
    private String _pdfName = "";
    private int _errFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            _context = getApplicationContext();

            // State that the other screens read.
            Utility.appPurchase = CommonClass.getIntPreferences(_context, "appPurchase");
            // Only positions 1 and 2 exist; a missing value keeps the default 1.
            int toolbarPosition = CommonClass.getIntPreferences(_context, "toolbarPosition");
            if (toolbarPosition == 1 || toolbarPosition == 2) {
                Utility.toolbarPosition = toolbarPosition;
            }
            // The free period ends 10 days after the first launch.
            Utility.freeDate = CommonClass.getStringPreferences(_context, "freeDate");
            if (Utility.freeDate.length() == 0) {
                Calendar cd = Calendar.getInstance();
                cd.add(Calendar.DATE, 10);
                Utility.freeDate = new SimpleDateFormat("yyyyMMdd").format(cd.getTime());
                CommonClass.saveStringPreference(_context, "freeDate", Utility.freeDate);
            }
            // The reward rows and texts are Japanese.
            Utility.isRakuten = Locale.getDefault().getLanguage().equals("ja");

            // Read once: a screen rebuilt by the system keeps its intent but must not reopen the
            // document or show the error again.
            Intent intent = getIntent();
            if (savedInstanceState == null && intent.getStringExtra("pdfId") != null) {
                _pdfId = intent.getStringExtra("pdfId");
                _pdfName = intent.getStringExtra("pdfName");
                _errFlag = intent.getIntExtra("errFlag", 0);
            }

            _relativeLayout = new RelativeLayout(_context);
            _relativeLayout.setBackgroundColor(Color.WHITE);
            setContentView(_relativeLayout);

//ヘッダー
            _viewHeader = new NSView(_context);
            GradientDrawable g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.rgb(217, 217, 217), Color.WHITE});
            g1.setStroke(1, Color.GRAY);
            _viewHeader.setBackground(g1);

            _textViewTitle = new TextView(_context);
            _textViewTitle.setTextColor(Color.BLACK);
            _textViewTitle.setTextSize(18);
            _textViewTitle.setGravity(Gravity.CENTER);
            _textViewTitle.setText(getString(R.string.app_name));

//設定
            _buttonSetting = makeHeaderButton(getString(R.string.Menu));
            _buttonSetting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(new Intent(getApplication(), SettingActivity.class), 1);
                }
            });

//ヘルプ
            _buttonHelp = makeHeaderButton(getString(R.string.help_title));
            _buttonHelp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivityForResult(new Intent(getApplication(), HelpActivity.class), 1);
                }
            });

//新規作成
            _buttonNew = Utility.MakeImageButton(_context);
            _buttonNew.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.newpage));
            _buttonNew.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isFreePeriodOver()) return;
                    showPDFInfoView();
                }
            });

//一覧リスト
            _listView = new ListView(_context);
            _listView.setScrollingCacheEnabled(false);
            _listView.setAdapter(_pdfListAdapter);
            _listView.setBackgroundColor(Color.WHITE);
            ColorDrawable g2 = new ColorDrawable();
            g2.setColor(Color.LTGRAY);
            _listView.setDivider(g2);
            _listView.setDividerHeight(1);
            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openPdf(_commonData._pdfId.get(position), _commonData._pdfName.get(position));
                }
            });

//PDF情報ポップアップウインドウ
            _popupPDFInfo = new PopupWindow(_context);
            _popupRelative = new RelativeLayout(_context);
            _popupPDFInfo.setContentView(_popupRelative);

            // Ad objects exist only for non-purchasers, with the app's interstitial units as in
            // SettingActivity.
            if (Utility.appPurchase == 0) {
                if (Utility.isRakuten) {
                    _rakutenADInterstitial = new RakutenADInterstitial(ListActivity.this);
                    _rakutenADInterstitial.setLocationId("PDFMakerAndReaderSettingInterstitial");
                }
                _interstitialAd = new MaxInterstitialAd("8c7bacd49042b868", ListActivity.this);
                _interstitialAd.loadAd();
            }

            getPdfList();
        } catch (Exception e) {
            Utility.catchError("onCreate", e);
        }
    }

    // Text button of the header.
    private Button makeHeaderButton(String text) {
        Button button = new Button(_context);
        button.setPadding(0, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.BLUE);
        button.setBackgroundColor(Color.argb(0, 255, 255, 255));
        // Larger text only on tablets with pdfScale 2, as MainActivity's text buttons.
        if (!Utility.smartphoneFlag && Utility.pdfScale == 2) {
            button.setTextSize(18);
        }
        return button;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) return;

        // The first focus comes after layout, when the root has a real size. Later focus, such as
        // the return from a document, acts on the interstitial flags.
        if (_loadFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Utility.isShowRakutenInterstitial) {
                        Utility.isShowRakutenInterstitial = false;
                        showRakutenAdInterstitial();
                    } else if (Utility.isShowInterstitial) {
                        Utility.showInterstitial(_context, _interstitialAd);
                    }
                }
            }, 300);
            return;
        }
        _loadFlag = true;

        changeScreen();

        // StartActivity's alert is covered by this screen at once, so the error is shown here.
        if (_errFlag == 1) {
            Utility.showAlert(this, "", getString(R.string.FileSizeErr));
        }

        // A document just imported by StartActivity is opened at once.
        if (_pdfId.length() > 0) {
            openPdf(_pdfId, _pdfName);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The 100 ms delay lets the new orientation be laid out before its size is read.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    changeScreen();
                }
            }, 100);
        } catch (Exception e) {
            Utility.catchError("onConfigurationChanged", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A document may have been renamed or deleted.
        getPdfList();
    }

    // Re-build screen.
    private void changeScreen() {
        try {
            _screenWidth = _relativeLayout.getWidth();
            _screenHeight = _relativeLayout.getHeight();

            // m is a fifth of a button, as in MainActivity. Menu sits left, help and new right.
            int m = Utility.buttonLength / 5;
            int headerHeight = Utility.buttonLength + m * 2;

            _relativeLayout.removeAllViews();
            _relativeLayout.addView(_viewHeader, Utility.getLayoutParams(0, 0, _screenWidth, headerHeight));
            _relativeLayout.addView(_textViewTitle, Utility.getLayoutParams(_screenWidth / 2 - Utility.buttonLength * 2, m, Utility.buttonLength * 4, Utility.buttonLength));
            _relativeLayout.addView(_buttonSetting, Utility.getLayoutParams(m, m, Utility.buttonLength * 2, Utility.buttonLength));
            _relativeLayout.addView(_buttonHelp, Utility.getLayoutParams(_screenWidth - Utility.buttonLength * 3 - m * 2, m, Utility.buttonLength * 2, Utility.buttonLength));
            _relativeLayout.addView(_buttonNew, Utility.getLayoutParams(_screenWidth - Utility.buttonLength - m, m, Utility.buttonLength, Utility.buttonLength));
            _relativeLayout.addView(_listView, Utility.getLayoutParams(0, headerHeight, _screenWidth, _screenHeight - headerHeight));
        } catch (Exception e) {
            Utility.catchError("changeScreen", e);
        }
    }

    // Read the stored documents again.
    private void getPdfList() {
        _commonData.getPdfList(_context);
        _pdfListAdapter.notifyDataSetChanged();
    }

    /**
     * A non-purchaser whose due date has passed gets the purchase screen instead of a document.
     * The purchase flag is read from the preference, which the purchase screen writes. A due date
     * that can't be read counts as passed, so an error never skips the check.
     */
    private boolean isFreePeriodOver() {
        try {
            Utility.appPurchase = CommonClass.getIntPreferences(_context, "appPurchase");
            if (Utility.appPurchase != 0 || Integer.parseInt(Utility.getTodayDate()) <= Integer.parseInt(Utility.freeDate)) {
                return false;
            }
        } catch (Exception e) {
            Utility.catchError("isFreePeriodOver", e);
        }
        startActivityForResult(new Intent(getApplication(), BuyInAppPurchase.class), 1);
        return true;
    }

    // Open a document.
    private void openPdf(String pdfId, String pdfName) {
        try {
            if (isFreePeriodOver()) return;
            Intent intent = new Intent(getApplication(), MainActivity.class);
            intent.putExtra("pdfId", pdfId);
            intent.putExtra("pdfName", pdfName);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Utility.catchError("openPdf", e);
        }
    }

//******************************************************************************
//showPDFInfoViewメソッド  新規PDF（名前・方向）
//******************************************************************************
    private void showPDFInfoView() {
        try {
            _pdfInfoView = new PDFInfoView(_context);
            _pdfInfoView.setListener(this);

            // Mode 1 shows the direction buttons.
            _pdfInfoView._mode = 1;
            _pdfInfoView._pdfName = "";
            _pdfInfoView.showIn(_popupPDFInfo, _popupRelative, _listView, _screenWidth, _screenHeight);
        } catch (Exception e) {
            Utility.catchError("showPDFInfoView", e);
        }
    }

    @Override
    public void endPDFInfoView(boolean cancel) {
        try {
            _popupPDFInfo.dismiss();
            if (cancel) {
                _pdfInfoView = null;
                return;
            }

            // One blank page: the long side as imported pages get it, the short side in A4
            // proportion (210 : 297).
            int longSide = 1024 * Utility.pdfScale;
            int shortSide = (int)(longSide * 210F / 297F);
            int w, h;
            if (_pdfInfoView._directionType == 1) { // vertical
                w = shortSide;
                h = longSide;
            } else { // horizontal
                w = longSide;
                h = shortSide;
            }

            String pdfId = Utility.getMyId();
            String pdfName = _pdfInfoView._pdfName;
            _pdfInfoView = null;
            _commonData.insertPdfMaster(_context, pdfId, pdfName, Utility.getTodayDate());
            _commonData.insertPageMaster(_context, pdfId, Utility.getMyId(), 1, null, w, h);
            getPdfList();

            openPdf(pdfId, pdfName);
        } catch (Exception e) {
            Utility.catchError("endPDFInfoView", e);
        }
    }

    @Override
    public void showSoftKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            Utility.catchError("showSoftKeyboard", e);
        }
    }

    /**
     * Loads the Rakuten interstitial once per activity instance. Purchasers and a missing ad
     * object are skipped.
     */
    private void showRakutenAdInterstitial() {
        if (Utility.appPurchase == 1) return;
        if (isFinishInterstitial) return;
        if (_rakutenADInterstitial != null) {
            _rakutenADInterstitial.loadAd();
            isFinishInterstitial = true;
        }
    }

    /**
     * One row per stored document: name, and below it the date in the device's short format.
     */
    private class PdfListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _commonData._pdfId.size();
        }

        @Override
        public String getItem(int position) {
            return _commonData._pdfName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout rowLayout = new LinearLayout(ListActivity.this);
            try {
                rowLayout.setOrientation(LinearLayout.VERTICAL);
                rowLayout.setPadding(20, 0, 0, 0);
                rowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                TextView textName = new TextView(ListActivity.this);
                textName.setTextColor(Color.BLACK);
                textName.setTextSize(16);
                textName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textName.setHeight(Utility.buttonLength);
                textName.setText(_commonData._pdfName.get(position));
                rowLayout.addView(textName);

                TextView textDate = new TextView(ListActivity.this);
                textDate.setTextColor(Color.GRAY);
                textDate.setTextSize(12);
                textDate.setGravity(Gravity.LEFT | Gravity.TOP);
                textDate.setHeight(Utility.buttonLength / 2);
                textDate.setText(Utility.formatDate(_commonData._date.get(position), _context));
                rowLayout.addView(textDate);
            } catch (Exception e) {
                Utility.catchError("getView", e);
            }
            return rowLayout;
        }
    }
}

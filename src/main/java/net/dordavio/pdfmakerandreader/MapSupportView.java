/*
 * Builds a gray map control strip: a one-line description label across the top, and below it an
 * address search box followed by three map-type buttons side by side. initialize creates the views
 * and connects them to the listener. changeWidthHeight must then be called, after _width and
 * _height are set, to re-add the views at computed positions. A submitted search goes to
 * searchAddress, and each button clears Utility.mapTouch and calls changeMapType with 0, 1 or 2.
 * On phones (Utility.smartphoneFlag) the text is smaller and the search box widens to three fifths
 * of the width.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;

//マップコントロール部分
public class MapSupportView extends ScrollView {

    /**
     * Pixel size that changeWidthHeight lays out against; both stay 0 until the owner assigns
     * them, and with 0 the computed sizes go negative.
     */
    public int _width = 0;
    public int _height = 0;
    public boolean _showFlag = false;
    private Context _context;
    /**
     * Must be set before the first search or button tap, because every handler calls it without a
     * null check.
     */
    private MapSupportViewListener _listener;
    private RelativeLayout layout;
    private NSTextView2 textView;
    public SearchView _searchView;
    private NSButton buttonMap;
    private NSButton buttonPicture;
    private NSButton buttonHybrid;


    public MapSupportView(Context context) {
        super(context);
        _context = context;
    }

    public void setListener(MapSupportViewListener listener) {
        _listener = listener;
    }


    /**
     * Call once: a second call adds another RelativeLayout, and ScrollView accepts only one direct
     * child. Children are added here with default parameters and overlap until changeWidthHeight
     * places them.
     */
    public void initialize() {

        layout = new RelativeLayout(_context);
        addView(layout);

        setBackgroundColor(Color.rgb(217, 217, 217));

        textView = new NSTextView2(_context);

        textView.setTextColor(Color.BLACK);
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER);

        // The label gets a plain white fill, with no corners or stroke unlike the buttons.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);

        textView.setBackground(shape);
        textView.setText(getContext().getString(R.string.Map_Description));

        // 検索窓
        _searchView = new SearchView(_context);
        _searchView.setIconifiedByDefault(true);
        _searchView.setSubmitButtonEnabled(true);
        // Returning true from submit tells SearchView the query was handled, so it starts no
        // search of its own. Clearing focus then fires the focus listener below, which hides the
        // keyboard.
        _searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                _listener.searchAddress(query);
                _searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to SearchView's default handling.
                return false;
            }
        });

        _searchView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves, so the keyboard is hidden after a submit or a tap
                // elsewhere.
                if (hasFocus == false) {
                    InputMethodManager ims = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    ims.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        _searchView.setBackgroundColor(Color.WHITE);

        if (Utility.smartphoneFlag) {
            // Query text drops to 10sp on phones; see setSearchviewTextSize for how the inner
            // field is found.
            setSearchviewTextSize(_searchView, 10);
        }

        //通常地図
        buttonMap = new NSButton(_context);
        if (Utility.smartphoneFlag) {
            buttonMap.setTextSize(9);
        }
        buttonMap.setText(getContext().getString(R.string.Standard));
        buttonMap.setTextColor(Color.BLACK);

        buttonMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utility.mapTouch = false;
                // Type 0 is the standard map; mapTouch is reset before the listener switches
                // types.
                _listener.changeMapType(0);
            }
        });
        // Each button gets its own drawable: white fill, Utility.cornerRadius corners and a 1px
        // light gray border.
        final GradientDrawable shape0 = new GradientDrawable();
        shape0.setColor(Color.WHITE);
        shape0.setCornerRadius(Utility.cornerRadius);
        shape0.setStroke(1, Color.LTGRAY);
        buttonMap.setBackground(shape0);

        //航空写真
        buttonPicture = new NSButton(_context);
        buttonPicture.setText(getContext().getString(R.string.Satellite));

        if (Utility.smartphoneFlag) {
            buttonPicture.setTextSize(9);
        }
        buttonPicture.setTextColor(Color.BLACK);

        buttonPicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utility.mapTouch = false;
                // Type 1, the satellite view.
                _listener.changeMapType(1);
            }
        });
        final GradientDrawable shape1 = new GradientDrawable();
        shape1.setColor(Color.WHITE);
        shape1.setCornerRadius(Utility.cornerRadius);
        shape1.setStroke(1, Color.LTGRAY);
        buttonPicture.setBackground(shape1);

        //航空写真＋通常地図
        buttonHybrid = new NSButton(_context);
        if (Utility.smartphoneFlag) {
            buttonHybrid.setTextSize(9.0f);
        }
        buttonHybrid.setText(getContext().getString(R.string.Hybrid));

        if (Utility.smartphoneFlag) {
            buttonHybrid.setTextSize(9.0f);
        }
        buttonHybrid.setTextColor(Color.BLACK);

        buttonHybrid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utility.mapTouch = false;
                // Type 2, the hybrid view.
                _listener.changeMapType(2);
            }
        });
        final GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(Color.WHITE);
        shape2.setCornerRadius(Utility.cornerRadius);
        shape2.setStroke(1, Color.LTGRAY);
        buttonHybrid.setBackground(shape2);

        layout.addView(textView);
        layout.addView(_searchView);
        layout.addView(buttonMap);
        layout.addView(buttonPicture);
        layout.addView(buttonHybrid);
    }

    /**
     * Clears the layout and re-adds all five views with explicit margins. Example: _height 100 and
     * buttonLength 50 give bottomY 40 and topY 60. With _width 600 on a tablet, buttonX is 300 and
     * buttonWidth 100, so the buttons start at 300, 400 and 500, each 98 wide. On a phone buttonX
     * is 360 and buttonWidth 80. Any exception goes to Utility.catchError and can leave the layout
     * only partly filled.
     */
    public void changeWidthHeight() {
        RelativeLayout.LayoutParams lparam;
        try {
            layout.removeAllViews();

            // bottomY is the label row's height and the second row's top; topY is the height left
            // for that second row.
            int bottomY = (_height / 2) - (Utility.buttonLength / 5);
            int topY = _height - bottomY;

            int buttonX = (_width / 2);

            if (Utility.smartphoneFlag) {
                buttonX = (_width / 5) * 3;
            }

            // Integer division can leave up to 2px unused at the right edge.
            int buttonWidth = (_width - buttonX) / 3;

            //１段目（テキスト）
            lparam = new RelativeLayout.LayoutParams(_width - 4, bottomY - 4);
            lparam.leftMargin = 2;
            lparam.topMargin = 2;
            lparam.addRule(RelativeLayout.ALIGN_TOP);
            layout.addView(textView, lparam);

            //検索窓
            lparam = new RelativeLayout.LayoutParams(buttonX - 2, topY - 2);
            lparam.leftMargin = 1;
            lparam.topMargin = bottomY;
            lparam.addRule(RelativeLayout.ALIGN_TOP);
            layout.addView(_searchView, lparam);

            //地図種類ボタン１
            lparam = new RelativeLayout.LayoutParams(buttonWidth - 2, topY - 2);
            lparam.leftMargin = buttonX;
            lparam.topMargin = bottomY;
            lparam.addRule(RelativeLayout.ALIGN_TOP);
            layout.addView(buttonMap, lparam);

            //地図種類ボタン２
            lparam = new RelativeLayout.LayoutParams(buttonWidth - 2, topY - 2);
            lparam.leftMargin = buttonX + buttonWidth;
            lparam.topMargin = bottomY;
            lparam.addRule(RelativeLayout.ALIGN_TOP);
            layout.addView(buttonPicture, lparam);

            //地図種類ボタン３
            lparam = new RelativeLayout.LayoutParams(buttonWidth - 2, topY - 2);
            lparam.leftMargin = buttonX + buttonWidth * 2;
            lparam.topMargin = bottomY;
            lparam.addRule(RelativeLayout.ALIGN_TOP);
            layout.addView(buttonHybrid, lparam);

        } catch (Exception error) {
            Utility.catchError("changeWidthHeight", error);
        }
    }

    /**
     * First looks up the platform id search_src_text to find the query field. If that finds
     * nothing, it walks a fixed child path (0, then 2, then 1, then 0), which depends on
     * SearchView's internal layout. COMPLEX_UNIT_SP makes the size follow the user's font scale.
     */
    private void setSearchviewTextSize(SearchView _searchView, int size) {
        try {
            AutoCompleteTextView ad = _searchView.findViewById(_searchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null));

            if (ad != null) {
                ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            } else {
                // A different hierarchy makes these casts throw, which is caught below.
                LinearLayout ll = (LinearLayout) ((LinearLayout)((LinearLayout)_searchView.getChildAt(0)).getChildAt(2)).getChildAt(1);
                (((AutoCompleteTextView) (ll).getChildAt(0))).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        } catch (Exception e) {

            // The same walk is tried when the lookup throws; if it throws too, the size stays.
            try {
                LinearLayout ll = (LinearLayout) ((LinearLayout)((LinearLayout)_searchView.getChildAt(0)).getChildAt(2)).getChildAt(1);
                (((AutoCompleteTextView) (ll).getChildAt(0))).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            } catch (Exception error) {
                Utility.catchError("setSearchviewTextSize", error);
            }
        }
    }

}

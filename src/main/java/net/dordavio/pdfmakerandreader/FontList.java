/*
 * Builds a font-style picker inside a ScrollView: a gradient header with a title, a four-row list
 * of style names with a check mark on the chosen row, and Cancel and OK buttons. The owner sets
 * _width and a FontListListener, then calls initialize(). That call checks the row matching
 * Utility.fontStyle, lays the views out through renewalScreen() and leaves the total height in
 * _height. A row tap moves the check and records the pick. OK copies the pick to Utility.fontStyle
 * and reports endFontList(false), while Cancel reports endFontList(true).
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

//フォントリスト画面
public class FontList extends ScrollView {
    //イベント
    private FontListListener _listener;

    private Context _context;
    private NSTextView _textHead;
    private NSView _viewHead;

    private FontStyleAdapter  _fontStyleAdapter = new FontStyleAdapter();

    private ListView _listView2;

    private List<String> _fontStyle = new ArrayList<>();  //フォントスタイルリスト

    private Button _buttonCancel;
    private Button _buttonOK;

    /**
     * Must be set by the owner before initialize() or renewalScreen(), since every horizontal
     * position and width is derived from it.
     */
    public int _width = 0;      //横のサイズ
    /**
     * Output of renewalScreen(): the bottom of the button row plus a half-button margin.
     */
    public int _height = 0;      //縦のサイズ
    public int _selectFontStyle = 0;     //選択したフォントスタイル

    /**
     * Shared between the adapter, which draws the check on this row, and the click handler, which
     * unchecks this row before moving the check.
     */
    private int _selectFontStyleIndex = 0;  //選択したフォントスタイルリストインデックス

    private RelativeLayout _layout;

    //コンストラクタ
    public FontList(Context context) {
        super(context);

        _context = context;

        _layout = new RelativeLayout(_context);
        // A ScrollView takes a single direct child, so every view of the picker is placed inside
        // _layout instead.
        addView(_layout);


        _viewHead  = new NSView(_context);
        // renewalScreen() puts _viewHead and _textHead in one rectangle, so this gradient is the
        // header behind the transparent title.
        _viewHead.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(217, 217, 217), Color.WHITE}));



        _textHead  = new NSTextView(_context);
        _textHead.setText(_context.getString(R.string.Font));
        _textHead.setGravity(Gravity.CENTER);
        _textHead.setPadding(0, 0, 0, 0);
        _textHead.setBackgroundColor(Color.argb(0,255,255,255));
        _textHead.setTextColor(Color.BLACK);



        //フォントスタイルリストの表示
        _listView2 = new ListView(_context);
        _listView2.setAdapter(_fontStyleAdapter);
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setStroke(1, Color.LTGRAY);
        shape2.setColor(Color.WHITE);
        _listView2.setBackground(shape2);
        ColorDrawable colorDrawable2 = new ColorDrawable();
        colorDrawable2.setColor(Color.LTGRAY);
        _listView2.setDivider(colorDrawable2);
        _listView2.setDividerHeight(1);
        _listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // リスト項目が選択された時の処理
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Same row height as getView() and renewalScreen(); for example, a
                    // buttonLength of 100 gives (100 / 3) * 2 = 66 pixels after integer division.
                    int rowHeight = (Utility.buttonLength / 3) * 2;
                    //前回リスト行
                    CheckedTextView previousRow = _listView2.getChildAt(_selectFontStyleIndex).findViewWithTag("text");
                    previousRow.setCheckMarkDrawable(0);
                    previousRow.setHeight(rowHeight);
                    //選択リスト行
                    CheckedTextView selectedRow = _listView2.getChildAt(position).findViewWithTag("text");
                    selectedRow.setCheckMarkDrawable(R.drawable.check);
                    selectedRow.setHeight(rowHeight);
                    _selectFontStyleIndex = position;
                    // The list has exactly four rows, so each tap hits one case and the style code
                    // equals the row position.
                    switch (position) {
                        case 0:
                            _selectFontStyle = 0;
                            break;
                        case 1:
                            _selectFontStyle = 1;
                            break;
                        case 2:
                            _selectFontStyle = 2;
                            break;
                        case 3:
                            _selectFontStyle = 3;
                            break;
                    }


                } catch(Exception e) {
                    Utility.catchError("ListView2_onItemClick", e);
                }
            }
        });

        //フォントスタイルリストの作成
        _fontStyle.add(_context.getString(R.string.FONT_NORMAL));
        // The order of these entries fixes the codes: the row at position n stands for style code
        // n in the click handler, initialize() and Utility.fontStyle.
        _fontStyle.add(_context.getString(R.string.FONT_BOLD));
        _fontStyle.add(_context.getString(R.string.FONT_ITALIC));
        _fontStyle.add(_context.getString(R.string.FONT_BOLD_ITALIC));

        //キャンセルボタンの作成
        _buttonCancel = new Button(_context);
        _buttonCancel.setPadding(0, 0, 0, 0);
        _buttonCancel.setText(_context.getString(R.string.Cancel));
        _buttonCancel.setTextColor(Color.WHITE);
        GradientDrawable shape10 = new GradientDrawable();
        shape10.setCornerRadius(Utility.cornerRadius);
        shape10.setColor(Color.RED);
        _buttonCancel.setBackground(shape10);
        _buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves Utility.fontStyle unchanged; the tapped row stays in
                // _selectFontStyle until initialize() sets it again.
                _listener.endFontList(true);
            }
        });

        //選択ボタンの作成
        _buttonOK = new Button(_context);
        _buttonOK.setPadding(0, 0, 0, 0);
        _buttonOK.setText(_context.getString(R.string.OK));
        _buttonOK.setTextColor(Color.WHITE);
        GradientDrawable shape11 = new GradientDrawable();
        shape11.setCornerRadius(Utility.cornerRadius);
        shape11.setColor(Color.BLUE);
        _buttonOK.setBackground(shape11);
        _buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utility.fontStyle = _selectFontStyle;
                _listener.endFontList(false);
            }
        });


    }

    //画面スタイルの作成
    public void renewalScreen() {
        try {
            int x , y;

            x = 0;
            y = 0;
            _layout.removeAllViews();

            _layout.addView(_viewHead, Utility.getLayoutParams(x, y, _width, Utility.buttonLength));
            _layout.addView(_textHead, Utility.getLayoutParams(x, y, _width, Utility.buttonLength));
            y = y + Utility.buttonLength + (Utility.buttonLength / 2);
            x = Utility.buttonLength / 2;
            int rowHeight = (Utility.buttonLength / 3) * 2;
            // The list box is sized to four rowHeight rows, one per style.
            _layout.addView(_listView2, Utility.getLayoutParams(x, y, _width - (x * 2), rowHeight * 4));
            y = y + rowHeight * 4 + (Utility.buttonLength / 2);
            // Worked example with _width 600 and buttonLength 90: rowHeight is 60, and the list
            // sits at x 45, y 135, 510 wide and 240 tall. buttonWidth is (600 - 360) / 2 = 120 and
            // x is (600 - 240) / 4 = 90, so Cancel spans 90–210 and OK spans 390–510, with each
            // outer gap half the middle gap.
            int buttonWidth = (_width - (Utility.buttonLength * 4)) / 2;
            x = ((_width - (buttonWidth * 2))) / 4;
            _layout.addView(_buttonCancel, Utility.getLayoutParams(x, y, buttonWidth, Utility.buttonLength));
            _layout.addView(_buttonOK, Utility.getLayoutParams(x * 3 + buttonWidth, y, buttonWidth, Utility.buttonLength));
            y = y + Utility.buttonLength + (Utility.buttonLength / 2);
            // In that example _height ends at 420 + 90 + 45 = 555: the button row plus half a
            // button of bottom margin.
            _height = y;

        } catch (Exception e) {
            Utility.catchError("renewalScreen", e);
        }
    }

    //初期化
    public void initialize() {
        try {
            // Only stored styles 0 to 3 move the check mark. Any other value keeps the previous
            // index. The pick that OK saves starts as the style checked.
            switch (Utility.fontStyle) {
                case 0:
                    _selectFontStyleIndex = 0;
                    break;
                case 1:
                    _selectFontStyleIndex = 1;
                    break;
                case 2:
                    _selectFontStyleIndex = 2;
                    break;
                case 3:
                    _selectFontStyleIndex = 3;
                    break;
            }
            _selectFontStyle = _selectFontStyleIndex;

            //画面スタイルの作成
            renewalScreen();
            //リストを表示
            _fontStyleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Utility.catchError("initialize", e);
        }
    }

    /**
     * Both buttons call this listener on every tap, so it has to be set before the picker is
     * shown.
     */
    public void setListener(FontListListener listener) {
        _listener = listener; // イベントを受け取るインスタンス;
    }

    //フォントスタイルアダプター
    private class FontStyleAdapter extends BaseAdapter {
        public int getCount() { return _fontStyle.size(); }
        public String getItem(int position) { return _fontStyle.get(position); }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            int rowHeight = (Utility.buttonLength / 3) * 2;
            LinearLayout layout;
            // A new row is built only when there is no recycled view; the tag "text" is how this
            // method and the click handler find the CheckedTextView inside either kind of row.
            if (convertView == null) {
                layout = new LinearLayout(_context);
                convertView = layout;
                layout.setPadding(0, 0, 0, 0);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                CheckedTextView ctv = new CheckedTextView(_context);
                ctv.setTag("text");
                ctv.setTextColor(Color.BLACK);
                ctv.setPadding(5, 0, 0, 0);
                ctv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ctv.setHeight(rowHeight);
                layout.addView(ctv);
            }
            CheckedTextView ctv = convertView.findViewWithTag("text");
            ctv.setText(_fontStyle.get(position));//リスト文字列を設定
            // Recycled rows can carry a mark from their previous position, so both branches set
            // the mark drawable explicitly.
            if (position == _selectFontStyleIndex) {
                ctv.setCheckMarkDrawable(R.drawable.check);//状態のマークをセット
                ctv.setChecked(true);//チェック状態にする
            } else {
                ctv.setCheckMarkDrawable(0);//状態のマークをセット
            }
            ctv.setHeight(rowHeight);
            return convertView;
        }
    }


}

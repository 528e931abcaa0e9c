/*
 * Builds a scrolling screen, entirely in code, that explains ads versus an in-app purchase and
 * offers ads, buy and restore buttons. initialize creates every child view once, forwards clicks
 * to the listener as codes 1 (back), 2 (buy), 3 (restore) and 4 (ads), and fills the texts through
 * setMessage and setScreen. changeScreen then places the views inside one RelativeLayout. The
 * caller must set the size fields, _appPurchase, _title and _price before initialize, because
 * those calls read them. renewalScreen redoes the placement with the same views, and
 * setButtonVisible hides or reshows the purchase buttons.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BuyInAppPurchaseView extends ScrollView {
    private Context _context;
    private RelativeLayout _layout;
    private ImageButton _buttonBack;
        private View _backWhite1,_backWhite2,_backWhite3;
    private TextView _textView1, _textView2,_textView3;
    private TextView _textAdsTitle,_textAds;
    private TextView _textInAppPurchaseTitle,_textInAppPurchase1,_textInAppPurchase2,_textInAppPurchase3;
    private BaseListener _listener;
    private NSButton _buttonAds,_buttonBuy,_buttonRestore;
    /**
     * Target width and height for the placement; changeScreen reads them, so they must hold the
     * real size before initialize or renewalScreen runs.
     */
    public int _viewWidthValue = 0, _viewHeightValue = 0;
    /**
     * An empty _title or _description falls back to a string resource, and setScreen appends a
     * non-empty _price to _title.
     */
    public String _title = "",_description="",_price="";
    /**
     * 0 builds and places the ads, buy and restore section; any other value shows only the
     * completion text.
     */
    public int _appPurchase = 0;
    /**
     * Only decides whether setButtonVisible(true) brings back the buy and restore buttons; it
     * starts false, so by default only the ads button comes back.
     */
    Boolean setBuyRestoreButtonVisible  = false;
    public BuyInAppPurchaseView(Context context) {
        super(context);
        _context = context;
    }

    /**
     * Must run before renewalScreen, setMessage, setScreen or setButtonVisible, since they use the
     * views created here; any exception stops the rest of the setup and goes to
     * Utility.catchError.
     */
    public void initialize(BaseListener listener) {
        try {
            int fontSize=14;
            // Smartphones get text size 9 instead of 14 for every text and button built here.
            if (Utility.smartphoneFlag) {
                fontSize = 9;
            }
            _listener = listener;
            //全体のレイアウト
            _layout = new RelativeLayout(_context);
            // Only _layout is added to the ScrollView directly; every other view is placed inside
            // it by changeScreen.
            addView(_layout);

            // White gradient panels behind the three text groups; changeScreen adds each one
            // before its texts, so it is drawn underneath them.
            _backWhite1=new View(_context);
            _backWhite1.setBackground(CommonClass.getGradient1(Color.WHITE));

            _backWhite2=new View(_context);
            _backWhite2.setBackground(CommonClass.getGradient1(Color.WHITE));

            _backWhite3=new View(_context);
            _backWhite3.setBackground(CommonClass.getGradient1(Color.WHITE));

            //テキスト1
            _textView1 = new TextView(_context);
            _textView1.setPadding(0, 0, 0, 0);
            _textView1.setTextSize(fontSize);
            _textView1.setTextColor(Color.BLACK);
            _textView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //テキスト2
            _textView2 = new TextView(_context);
            _textView2.setPadding(0, 0, 0, 0);
            _textView2.setTextSize(fontSize);
            _textView2.setTextColor(Color.BLACK);
            _textView2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            //テキスト3
            _textView3 = new TextView(_context);
            _textView3.setPadding(0, 0, 0, 0);
            if (Utility.smartphoneFlag) {
                _textView3.setTextSize(9);
            } else {
                _textView3.setTextSize(14);
            }
            _textView3.setTextColor(Color.BLACK);
            _textView3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Called at this point because it sets text on _textView1 to _textView3, which exist
            // only from here on; it also fills an empty _title and _description.
            setMessage();

            //テキスト4
            _textAdsTitle = new TextView(_context);
            _textAdsTitle.setPadding(0, 0, 0, 0);
            _textAdsTitle.setTextSize(fontSize);
            _textAdsTitle.setTextColor(Color.BLACK);
            _textAdsTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            _textAdsTitle.setText(_context.getString(R.string.AdsTitle));

            //テキスト5
            _textAds = new TextView(_context);
            _textAds.setPadding(0, 0, 0, 0);
            _textAds.setTextSize(fontSize);
            _textAds.setTextColor(Color.BLACK);
            _textAds.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            _textAds.setText(_context.getString(R.string.Ads));

            //テキスト15
            _textInAppPurchaseTitle = new TextView(_context);
            _textInAppPurchaseTitle.setPadding(0, 0, 0, 0);
            _textInAppPurchaseTitle.setTextSize(fontSize);
            _textInAppPurchaseTitle.setTextColor(Color.BLACK);
            _textInAppPurchaseTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            _textInAppPurchaseTitle.setText("2." + _context.getString(R.string.InAppPurchaseTitle));

            //テキスト16-1
            _textInAppPurchase1 = new TextView(_context);
            _textInAppPurchase1.setPadding(0, 0, 0, 0);
            _textInAppPurchase1.setTextSize(fontSize);
            _textInAppPurchase1.setTextColor(Color.BLACK);
            _textInAppPurchase1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //テキスト16-2
            _textInAppPurchase2 = new TextView(_context);
            _textInAppPurchase2.setPadding(0, 0, 0, 0);
            _textInAppPurchase2.setTextSize(fontSize);
            _textInAppPurchase2.setTextColor(Color.BLACK);
            _textInAppPurchase2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            //テキスト16-3
            _textInAppPurchase3 = new TextView(_context);
            _textInAppPurchase3.setPadding(0, 0, 0, 0);
            _textInAppPurchase3.setTextSize(fontSize);
            _textInAppPurchase3.setTextColor(Color.BLACK);
            _textInAppPurchase3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //ボタン（アプリの戻る）
            _buttonBack = Utility.MakeImageButton(_context);
            _buttonBack.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.buttonback));
            _buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 is the back action and is wired whether or not a purchase exists.
                    _listener.buttonClick(1);
                }
            });

            // The three purchase buttons are created only when _appPurchase is 0; changeScreen
            // adds them under the same test, so otherwise they stay null and are never placed.
            if(_appPurchase==0) {
                //ボタン（広告）
                _buttonAds = getButton(Color.BLUE);
                _buttonAds.setText(getResources().getString(R.string.AdsButton));
                _buttonAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding all three buttons before reporting code 4 leaves nothing to tap
                        // until setButtonVisible(true) is called.
                        setButtonVisible(false);
                        _listener.buttonClick(4);
                    }
                });
                if (Utility.smartphoneFlag) {
                    _buttonAds.setTextSize(9);
                } else {
                    _buttonAds.setTextSize(14);
                }
                //ボタン（購入）
                _buttonBuy = getButton(Color.BLUE);
                _buttonBuy.setText(getResources().getString(R.string.Buy));
                _buttonBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonVisible(false);
                        // Code 2 is buy and code 3 below is restore; both hide the buttons first,
                        // like the ads button.
                        _listener.buttonClick(2);
                    }
                });
                if (Utility.smartphoneFlag) {
                    _buttonBuy.setTextSize(9);
                } else {
                    _buttonBuy.setTextSize(14);
                }

                //ボタン（再購入）
                _buttonRestore = getButton(Utility.Color_DarkGreen);
                _buttonRestore.setText(getResources().getString(R.string.Restore));
                _buttonRestore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonVisible(false);
                        _listener.buttonClick(3);
                    }
                });
                if (Utility.smartphoneFlag) {
                    _buttonRestore.setTextSize(9);
                } else {
                    _buttonRestore.setTextSize(14);
                }
            }

            // setScreen fills the purchase texts created above, and changeScreen comes last
            // because it places every view built here.
            setScreen();
            changeScreen();
        } catch (Exception e) {
            Utility.catchError("initialize", e);
        }
    }
    //ボタンの取得
    private NSButton getButton(int color) {
        // The button is constructed outside the try, so a failure while styling still returns an
        // unstyled button rather than null.
        NSButton button = new NSButton(_context);
        try {
            button.setPadding(0, 0, 0, 0);
            button.setTextColor(Color.WHITE);
            button.setBackground(CommonClass.getGradient1(color));

        } catch (Exception e) {

            Utility.catchError("getButton", e);
        }

        return button;
    }

    public void renewalScreen() {
        try {
            // changeScreen adds the same view instances again, and Android refuses to add a view
            // that already has a parent, so the layout is emptied first.
            _layout.removeAllViews();
            changeScreen();
        } catch (Exception e) {

            Utility.catchError("renewalScreen", e);
        }
    }

    // メッセージの変更
    public void setMessage(){
        // When not purchased, an empty _title and _description get default strings, and the three
        // lines show the You_can_use_10 text, the due date from Utility.freeDate and the
        // ads-or-purchase hint; otherwise only the first line is set and the other two are
        // blanked.
        if(_appPurchase==0){
            if(_title.length()==0){
                _title=getResources().getString(R.string.appPurchase);
            }
            if(_description.length()==0){
                _description=getResources().getString(R.string.appPurchaseDescription);
            }
            _textView1.setText(getResources().getString(R.string.You_can_use_10));
            _textView2.setText(getResources().getString(R.string.Due_date)+":" + Utility.formatDate(Utility.freeDate,_context));
            _textView3.setText(getResources().getString(R.string.AdsOrInAppPurchase));
        }else{
            _textView1.setText(getResources().getString(R.string.Purchases_has_been_completed));

            _textView2.setText("");
            _textView3.setText("");
        }
    }
    public void setScreen(){
        // Example: _title "Remove ads" and _price "$1.99" give "Remove ads $1.99"; with an empty
        // _price the title stays as it is.
        if(_title.length()==0){
            _title=getResources().getString(R.string.appPurchase);
        }
        if(_price.length()!=0){
            _title=_title+" "+_price;
        }
        _textInAppPurchase1.setText(getResources().getString(R.string.Do_you_buy_this_Purchase));
        _textInAppPurchase2.setText(_title);
        _textInAppPurchase3.setText(getResources().getString(R.string.If_you_have_already_purchased));
    }

    //スクリーンサイズの変更
    private void changeScreen() {
        try {
            // n is the running top position and grows by row heights; s is the side margin, m the
            // extra indent and gap, and p the row height.
            int viewHeight=_viewHeightValue;
            int n = 0,s=0,m=0,p=0;
            s = Utility.buttonLength / 5;
            m = Utility.buttonLength / 5;
            if (Utility.smartphoneFlag) {
                // Example with buttonLength 60: s and m are 12, and p is 60 on a tablet or 60 / 3
                // * 2 = 40 on a smartphone, with the integer division done first.
                p = Utility.buttonLength / 3 * 2;
            } else {
                p = Utility.buttonLength;
            }
            // The first panel starts 5 outside the text margin on each side and 5 above the first
            // row at 30, and is p*4+10 high so it covers the three message rows.
            _layout.addView(_backWhite1, Utility.getLayoutParams(s-5, 25, _viewWidthValue - ((s-5) * 2), p*4+10));

            n = 30;
            //テキスト1
            _layout.addView(_textView1, Utility.getLayoutParams(s, n, _viewWidthValue - (s * 2), p));
            n = n + p;
            //テキスト2
            _layout.addView(_textView2, Utility.getLayoutParams(s, n, _viewWidthValue - (s * 2), p));
            n = n + p;
            //テキスト3
            _layout.addView(_textView3, Utility.getLayoutParams(s, n, _viewWidthValue - (s * 2), p*2));

            if (_appPurchase == 0) {
                // The second plus is a unary plus, so this is n + p*3 + m; with p 60 and m 12, n
                // goes from 150 to 342.
                n = n + + p*3+m;
                // Each panel starts 5 above and 5 outside its first row; with the tablet numbers
                // this one sits at 337 with height 274.
                _layout.addView(_backWhite2, Utility.getLayoutParams(s-5, n-5, _viewWidthValue - ((s-5) * 2), p*4+m*2+10));
                //テキスト4
                _layout.addView(_textAdsTitle, Utility.getLayoutParams(s, n, _viewWidthValue - (s * 2), p));
                n = n + p;
                //テキスト5
                _layout.addView(_textAds, Utility.getLayoutParams(m+s, n, _viewWidthValue - ((m+s) * 2), p));
                n = n + p*2+m;

                //ボタン（広告）
                _layout.addView(_buttonAds, Utility.getLayoutParams(_viewWidthValue -50-p*7, n, p*7, p));
                n = n + p*2+m;

                _layout.addView(_backWhite3, Utility.getLayoutParams(s-5, n-5, _viewWidthValue - ((s-5) * 2), p*6+m+10));
                //テキスト16
                _layout.addView(_textInAppPurchaseTitle, Utility.getLayoutParams(s, n, _viewWidthValue - (s * 2), p));
                n = n + p;
                _layout.addView(_textInAppPurchase1, Utility.getLayoutParams(m+s, n, _viewWidthValue - ((m+s) * 2), p));
                n = n + p;
                _layout.addView(_textInAppPurchase2, Utility.getLayoutParams(m+s, n, _viewWidthValue - ((m+s) * 2), p));
                n = n + p;
                _layout.addView(_textInAppPurchase3, Utility.getLayoutParams(m+s, n, _viewWidthValue - ((m+s) * 2), p));
                n = n + p*2+m;

                //ボタン（購入）
                _layout.addView(_buttonBuy, Utility.getLayoutParams(_viewWidthValue -50-p*3, n, p*3, p));
                //ボタン（再購入）
                _layout.addView(_buttonRestore, Utility.getLayoutParams (_viewWidthValue -100-p*6, n, p*3, p));
            }

            // With the tablet numbers the purchase path reaches 978 here and becomes 1098; the
            // purchased path goes from 150 to 270.
            n = n + p*2;

            // If the content fits, the back button sits one button length plus 10 above the bottom
            // of the view height; otherwise it goes right after the content, where the ScrollView
            // lets the user scroll to it.
            if(n<=viewHeight){
                viewHeight=viewHeight-Utility.buttonLength-10;
            }else{
                viewHeight=n;
            }
            //ボタン（アプリの戻る）
            _layout.addView(_buttonBack, Utility.getLayoutParams(10, viewHeight, Utility.buttonLength, Utility.buttonLength));
        } catch (Exception e) {

            Utility.catchError("changeScreen", e);
        }

    }

    //ボタンの表示非表示
    public void setButtonVisible(Boolean b) {
        try {
            // When Utility.appPurchase is 1, nothing changes and the buttons keep their current
            // visibility.
            if(Utility.appPurchase==1){
                return;
            }
            if (b) {
                // Showing brings back buy and restore only when setBuyRestoreButtonVisible is
                // true; hiding always hides all three.
                if(setBuyRestoreButtonVisible) {
                    _buttonBuy.setVisibility(VISIBLE);
                    _buttonRestore.setVisibility(VISIBLE);
                }
                _buttonAds.setVisibility(VISIBLE);
            } else {
                _buttonAds.setVisibility(INVISIBLE);
                _buttonBuy.setVisibility(INVISIBLE);
                _buttonRestore.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {

            Utility.catchError("setButtonVisible", e);
        }
    }

}

/*
 * Full-screen activity, built on the reward SDK's base activity, that shows a coloured title bar
 * with a close button above a scrollable notice, description and a button that opens the SDK's
 * reward portal. onCreate only creates and styles the views. changeScreen places them at absolute
 * coordinates once the root layout has a size, and it runs again when the window gains focus and
 * shortly after each configuration change. Closing returns RESULT_OK to the caller. Exceptions in
 * onCreate, onConfigurationChanged and changeScreen go to Utility.catchError, tagged with the
 * method name.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;

public class RakutenRewardActivity extends RakutenRewardBaseActivity {
    /**
     * Application context, used to construct most child views; the root layout, the scroll view
     * and its inner layout are built on the activity instead.
     */
    private Context _context;
    private RelativeLayout _relativeLayout;
    private View _viewHeader;
    private TextView _textViewTitle;
    private LinearLayout _scrollViewLayout;
    private ScrollView _scrollView;
    private Button _buttonRakutenReward;
    private ImageButton _buttonImageClose;
    private TextView _textViewAnnounce;
    private TextView _textViewDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            _context = getApplicationContext();
            _relativeLayout = new RelativeLayout(this);
            _relativeLayout.setFitsSystemWindows(true);
            // The root is attached while still empty, and children are added only in changeScreen,
            // because their positions depend on the root's measured width and height, which are
            // not known yet here.
            setContentView(_relativeLayout);
            _viewHeader = new View(_context);
            GradientDrawable gd = new GradientDrawable();
            // The same colour resource backs the header, the reward button and the close button,
            // so the title bar and its close button read as one strip.
            gd.setColor(getResources().getColor(R.color.colorRakuten));
            _viewHeader.setBackground(gd);

            _textViewTitle = new TextView(_context);
            _textViewTitle.setTextColor(Color.WHITE);
            _textViewTitle.setTextSize(16);
            _textViewTitle.setGravity(Gravity.CENTER);
            _textViewTitle.setText("楽天リワード");

            _scrollViewLayout = new LinearLayout(this);
            // The notice, the description and the button stack top to bottom.
            _scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
            _scrollViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            _scrollView = new ScrollView(this);
            _scrollView.addView(_scrollViewLayout);

            _textViewAnnounce = new TextView(_context);
            _textViewAnnounce.setTextColor(Color.RED);
            _textViewAnnounce.setTextSize(14);
            _textViewAnnounce.setText("お知らせ");

            _textViewDescription = new TextView(_context);
            _textViewDescription.setTextColor(Color.BLACK);
            _textViewDescription.setTextSize(14);
            _textViewDescription.setText(
                    "現在実施中の以下のミッションは2024年2月25日(日)をもって終了します。\n\n" +
                    "・App内課金の購入\n" +
                    "・PDFの取り込み・新規作成\n" +
                    "・PDFを印刷・他アプリに出力(1日1回x3日)\n" +
                    "・PDFの編集(1日2回x5日)\n" +
                    "・楽天のお得情報をチェック(1日5回x3日で1pt)\n" +
                    "・楽天のお得情報をチェック(1日5回x6日でもう1pt)\n" +
                    "\n" +
                    "2024年2月26日(月)からは動画広告を視聴することで毎日1ptを獲得できる新しいミッションが始まります。");

            int color = getResources().getColor(R.color.colorRakuten);
            _buttonRakutenReward = new Button(_context);
            _buttonRakutenReward.setText("楽天ポイントを確認する・獲得する");
            _buttonRakutenReward.setTextColor(Color.WHITE);
            _buttonRakutenReward.setTextSize(14);
            gd = new GradientDrawable();
            gd.setCornerRadius(10);
            gd.setColor(color);
            _buttonRakutenReward.setBackground(gd);
            _buttonRakutenReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Delegates entirely to the SDK singleton; nothing in this activity tracks
                    // what happens in the portal.
                    RakutenReward.getInstance().openPortal();
                }
            });

            _buttonImageClose = new ImageButton(_context);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
            _buttonImageClose.setImageBitmap(bm);
            _buttonImageClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The close button takes the header colour so it blends into the bar, and the white
            // filter tints the bitmap to match the title text.
            _buttonImageClose.setBackgroundColor(color);
            _buttonImageClose.setColorFilter(Color.WHITE);
            _buttonImageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty Intent goes back with RESULT_OK, so the caller learns only that the
                    // screen was closed.
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }catch(Exception e){
            Utility.catchError("onCreate", e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus needs no relayout; only gaining focus triggers changeScreen, by which time
        // the root layout has been sized.
        if(!hasFocus) return;

        changeScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // The relayout waits 100 ms so the root layout can take its new size after the change;
            // calling changeScreen at once could read the old width and height.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    changeScreen();
                }
            }, 100);
        }catch(Exception e){
            Utility.catchError("onConfigurationChanged", e);
        }
    }

    /**
     * Rebuilds the view tree on each call and empties both containers first, so repeated calls
     * from focus and configuration changes never add a view twice.
     */
    private void changeScreen(){
        try{
            int w = _relativeLayout.getWidth();
            int h = _relativeLayout.getHeight();
            // With buttonLength 50, gap is 10 and titleHeight is 70: the header fills 0 to 70, the
            // title sits at y 10 with height 50, and the close button is centred at y (70 - 50) /
            // 2 = 10, 20 px in from the right edge.
            int gap = Utility.buttonLength / 5;
            int titleHeight = Utility.buttonLength + gap * 2;
            _relativeLayout.removeAllViews();
            _scrollViewLayout.removeAllViews();
            _relativeLayout.addView(_viewHeader, Utility.getLayoutParams(0, 0, w, titleHeight));
            _relativeLayout.addView(_textViewTitle, Utility.getLayoutParams(0, gap, w, Utility.buttonLength));
            _relativeLayout.addView(_buttonImageClose,
                    Utility.getLayoutParams(w - Utility.buttonLength - 20,
                            (titleHeight - Utility.buttonLength) / 2,
                            Utility.buttonLength, Utility.buttonLength));
            // The scroll view starts right under the title bar, inset 10 px on each side, and
            // takes the remaining height; with h 1000 and a titleHeight of 70 it is 930 tall.
            _relativeLayout.addView(_scrollView, Utility.getLayoutParams(10, Utility.buttonLength + gap * 2, w - 20,
                    h - (Utility.buttonLength + gap * 2)) );
            _scrollViewLayout.addView(_textViewAnnounce,
                    Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            _scrollViewLayout.addView(_textViewDescription,
                    Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The reward button is two thirds of the root width, for example 600 px when w is 900,
            // and one buttonLength tall; all three children share the same leading argument,
            // buttonLength / 2.
            _scrollViewLayout.addView(_buttonRakutenReward,
                    Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0,
                            (w / 3) * 2, Utility.buttonLength));


        }catch(Exception e){
            Utility.catchError("changeScreen", e);
        }
    }
}

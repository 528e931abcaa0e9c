/*
 * Shows a help screen of titles, text and pictures in a scrolling area below a close button.
 * onCreate() only creates and configures the views and sets an empty white root layout. Nothing is
 * positioned until the window gains focus, when changeScreen() reads the root's measured size and
 * places every view at absolute coordinates from Utility.getLayoutParams. The close button
 * finishes the activity with RESULT_OK and an empty Intent.
 */
package net.dordavio.pdfmakerandreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class HelpActivity extends Activity {
    private Context _context;


    private RelativeLayout _relativeLayout;         //画面のベースとなるレイアウト
    private RelativeLayout _relativeLayoutScrollView;
    private TextView titleView;         //タイトル
    private TextView title1View;         //タイトル
    private TextView text11View;         //テキスト
    private TextView text12View;         //テキスト
    private TextView title2View;         //タイトル
    private TextView text21View;         //テキスト
    private TextView text22View;         //テキスト
    private ImageButton closeButton;    //閉じるボタン
    private ScrollView scrollView;
    private ImageView image1View;
    private ImageView image2View;
    private ImageView gif1View;
    private ImageView gif2View;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            _context = getApplicationContext();

// 画面全体を構成するLayoutを作成
            _relativeLayout = new RelativeLayout(_context);
            _relativeLayout.setBackgroundColor(Color.WHITE);
            // 画面全体を構成するViewに_relativeLayoutをセット
            setContentView(_relativeLayout);

            _relativeLayoutScrollView = new RelativeLayout(_context);
            scrollView = new ScrollView(_context);
            // _relativeLayoutScrollView is the one child of the ScrollView and holds all help
            // content; the close button stays outside it so it does not scroll.
            scrollView.addView(_relativeLayoutScrollView);
            scrollView.setBackgroundColor(Color.WHITE);

            //タイトル
            titleView = new TextView(_context);
            titleView.setText(R.string.help_title);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(Color.DKGRAY);

            //タイトル
            title1View = new TextView(_context);
            title1View.setText(R.string.help_title1);
            title1View.setTextColor(Color.DKGRAY);

            //テキスト
            text11View = new TextView(_context);
            text11View.setText(R.string.help_text11);
            text11View.setTextColor(Color.DKGRAY);

            //イメージ
            image1View = new ImageView(_context);
            image1View.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.open_android));

            //テキスト
            text12View = new TextView(_context);
            text12View.setText(R.string.help_text12);
            text12View.setTextColor(Color.DKGRAY);

            //タイトル
            title2View = new TextView(_context);
            title2View.setText(R.string.help_title2);
            title2View.setTextColor(Color.DKGRAY);

            //イメージ
            gif1View = new ImageView(_context);
            // Glide loads the resource into the view asynchronously and ties the request to this
            // activity's lifecycle.
            Glide.with(this).load(R.drawable.pdfimport1).into(gif1View);


            //テキスト
            text21View = new TextView(_context);
            text21View.setText(R.string.help_text21);
            text21View.setTextColor(Color.DKGRAY);

            //テキスト
            text22View = new TextView(_context);
            text22View.setText(R.string.help_text22);
            text22View.setTextColor(Color.DKGRAY);

            //イメージ
            image2View = new ImageView(_context);
            image2View.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pdfexport));

            //イメージ
            gif2View = new ImageView(_context);
            Glide.with(this).load(R.drawable.pdfimport2).into(gif2View);



            // 画面左上に配置するボタンを作成
            closeButton = new ImageButton(_context);
            closeButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.delete));
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setBackgroundColor(Color.WHITE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent();
                    // The caller receives RESULT_OK with an Intent carrying no extras.
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            });

        } catch (Exception e) {
            Utility.catchError("onCreate",e);
        }

    }

    // focusの変更を確認
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus does nothing; by the time the window gains focus the root has normally been
        // laid out, so getWidth() and getHeight() below are not 0.
        if (!hasFocus) return;

        // Runs on every gain of focus, e.g. after a dialog closes, so the whole layout is rebuilt
        // each time.
        changeScreen();
    }
    private void changeScreen() {
        try {
            int x, y, width, height;
            int width2;
            int height2;

            int screenWidth = _relativeLayout.getWidth();
            int screenHeight = _relativeLayout.getHeight();


            int margin = Utility.buttonLength / 5;
            width2 = screenWidth / 2;
            // The two wide images take half the screen width and keep a 600:1067 width-to-height
            // ratio; on a 1080-pixel-wide screen width2 is 540 and height2 is (int)(540 / 600.0 *
            // 1067.0) = 960.
            height2 = (int)(width2 / 600.0 * 1067.0);

            // Both layouts are emptied before re-adding, since each call adds the same view
            // objects again and a view that already has a parent cannot be added twice.
            _relativeLayout.removeAllViews();
            _relativeLayoutScrollView.removeAllViews();

            x = 10;
            y = 10;
            width = Utility.buttonLength;
            height = Utility.buttonLength;
            _relativeLayout.addView(closeButton, Utility.getLayoutParams(x, y, width, height));

            x = 0;
            y = 10 + Utility.buttonLength + margin;
            width = screenWidth;
            // The scroll area starts one margin below the close button and stops one margin above
            // the bottom; with buttonLength 100 (margin 20) it starts at y 130 and is screenHeight
            // - 150 tall.
            height = screenHeight - y - margin;
            _relativeLayout.addView(scrollView, Utility.getLayoutParams(x, y, width, height));

            //------------------

            x = margin;
            y = 10;
            width = screenWidth - (margin * 2);
            height = Utility.buttonLength;
            // Inside the scroll content, text rows sit at x = margin and span the width minus both
            // margins, and y grows by each item's height so items stack without overlap.
            _relativeLayoutScrollView.addView(titleView, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength + margin;
            _relativeLayoutScrollView.addView(title1View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength;
            _relativeLayoutScrollView.addView(text11View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength;
            width = Utility.buttonLength;
            height = Utility.buttonLength;
            // Centered: x is half the screen width minus half the view width.
            _relativeLayoutScrollView.addView(image1View, Utility.getLayoutParams((screenWidth / 2) - (width / 2), y, width, height));

            y = y + Utility.buttonLength + margin;
            width = screenWidth - (margin * 2);
            height = Utility.buttonLength * 3;
            // text12View gets three rows of height, and y below advances by the same 3 *
            // buttonLength.
            _relativeLayoutScrollView.addView(text12View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength * 3;
            _relativeLayoutScrollView.addView(gif1View, Utility.getLayoutParams((screenWidth / 2) - (width2 / 2), y, width2, height2));

            // y skips the computed height2 plus two margins so the next title clears the image.
            y = y + height2 + margin * 2;
            width = screenWidth - (margin * 2);
            height = Utility.buttonLength;
            _relativeLayoutScrollView.addView(title2View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength;
            _relativeLayoutScrollView.addView(text21View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength;
            _relativeLayoutScrollView.addView(text22View, Utility.getLayoutParams(x, y, width, height));

            y = y + Utility.buttonLength;
            width = Utility.buttonLength * 2;
            height = Utility.buttonLength * 2;
            // image2View is a 2 * buttonLength square, centered the same way, and y below skips
            // its height plus two margins before gif2View.
            _relativeLayoutScrollView.addView(image2View, Utility.getLayoutParams((screenWidth / 2) - (width / 2), y, width, height));

            y = y + Utility.buttonLength * 2 + margin * 2;
            _relativeLayoutScrollView.addView(gif2View, Utility.getLayoutParams((screenWidth / 2) - (width2 / 2), y, width2, height2));

        } catch (Exception e) {
            Utility.catchError("changeScreen", e);
        }

    }
}

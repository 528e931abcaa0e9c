/*
 * Shows a header and a scrolling column of three banner ads of different sizes, followed by
 * Refresh and Close buttons that stay hidden until every banner has reported back. onCreate builds
 * the views and starts all three loads. changeScreen places them using the root layout's measured
 * size each time the window gains focus and shortly after a configuration change. didReceiveAd and
 * didFailedToReceiveAd share two counters; once their sum reaches three, showScreen hides the
 * spinner, reveals the buttons and, if any ad loaded, logs two reward actions and sets
 * Utility.isShowInterstitial. Refresh resets the counters and reloads, Close finishes with
 * RESULT_OK, and opening or refreshing logs an analytics event.
 */
package net.dordavio.pdfmakerandreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;
import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RAdSize;
import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RakutenAdViewListener;
import jp.co.rakuten.reward.rewardsdk.ui.ads.layout.RakutenADBannerView;

public class RakutenAdActivity extends RakutenRewardBaseActivity implements RakutenAdViewListener {
	private Context _context;
	@SuppressLint("NewApi")
	private RelativeLayout _relativeLayout;

	private View _viewHeader;
    private TextView _textViewTitle;

	private ScrollView _scrollView;
	private LinearLayout _scrollViewLayout;
	@SuppressLint("NewApi")
	private RakutenADBannerView _rakutenView1;
	@SuppressLint("NewApi")
	private RakutenADBannerView _rakutenView2;
	@SuppressLint("NewApi")
	private RakutenADBannerView _rakutenView3;

	@SuppressLint("NewApi")
	private Button _buttonRefresh;
	@SuppressLint("NewApi")
	private Button _buttonClose;

	private ProgressBar _progressBar;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Each ad callback in the current load round adds one; Refresh zeroes both, and showScreen
	 * runs when their sum reaches 3, the number of banners.
	 */
	private int _adSuccessCount = 0;
	private int _adErrorCount = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			// The application context backs the header, title, buttons and spinner; the layouts
			// and banner views are built with the activity itself.
			_context = getApplicationContext();

			_relativeLayout = new RelativeLayout(this);
			_relativeLayout.setFitsSystemWindows(true);
			setContentView(_relativeLayout);

			_viewHeader = new View(_context);
			GradientDrawable gradientDrawableHead = new GradientDrawable(
                    Orientation.TOP_BOTTOM,
                    new int[] {Color.WHITE, Color.WHITE});
			gradientDrawableHead.setStroke(1, Color.GRAY);
            _viewHeader.setBackground(gradientDrawableHead);

			_textViewTitle = new TextView(_context);
			_textViewTitle.setTextColor(Color.BLACK);
			_textViewTitle.setTextSize(16);
			_textViewTitle.setGravity(Gravity.CENTER);
			_textViewTitle.setText("楽天のお得情報をチェック");

			_buttonClose = new Button(_context);
			_buttonClose.setText("閉じる");

			GradientDrawable gradientDrawable1 = new GradientDrawable();
			gradientDrawable1.setCornerRadius(10);
			gradientDrawable1.setColor(Color.WHITE);

            _buttonClose.setBackground(gradientDrawable1);
			_buttonClose.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// The result carries no extras, only RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			// Hidden until showScreen runs; an invisible view still takes its space when
			// changeScreen adds it to the column.
			_buttonClose.setVisibility(View.INVISIBLE);

			_scrollViewLayout = new LinearLayout(this);
			_scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
			_scrollViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			_scrollView = new ScrollView(this);
			_scrollView.addView(_scrollViewLayout);

			_rakutenView1 = new RakutenADBannerView(this);
			_rakutenView1.setLocationId("PDFMakerAndReaderAd1");// PUT YOUR LOCATIONID FOR AD PLACEMENT
			_rakutenView1.setSize(RAdSize.BANNER);// SET AD SIZE: RAdSize.LARGEBANNER, RAdSize.BANNER, or RAdSize.RECTANGLE
			_rakutenView1.setListener(this);	// OPTIONAL: YOU CAN SET LISTENER TO GET AD DATA
			// Loading starts before the views are attached; changeScreen adds them to the column
			// later.
			_rakutenView1.load();

			_rakutenView2 = new RakutenADBannerView(this);
			_rakutenView2.setLocationId("PDFMakerAndReaderAd2");// PUT YOUR LOCATIONID FOR AD PLACEMENT
			_rakutenView2.setSize(RAdSize.LARGEBANNER);// SET AD SIZE: RAdSize.LARGEBANNER, RAdSize.BANNER, or RAdSize.RECTANGLE
			_rakutenView2.setListener(this);	// OPTIONAL: YOU CAN SET LISTENER TO GET AD DATA
			_rakutenView2.load();

			_rakutenView3 = new RakutenADBannerView(this);
			_rakutenView3.setLocationId("PDFMakerAndReaderAd3");// PUT YOUR LOCATIONID FOR AD PLACEMENT
			_rakutenView3.setSize(RAdSize.RECTANGLE);// SET AD SIZE: RAdSize.LARGEBANNER, RAdSize.BANNER, or RAdSize.RECTANGLE
			_rakutenView3.setListener(this);	// OPTIONAL: YOU CAN SET LISTENER TO GET AD DATA
			_rakutenView3.load();

			_buttonRefresh = new Button(_context);
			_buttonRefresh.setText("情報を更新");

			GradientDrawable gradientDrawable2 = new GradientDrawable();
			gradientDrawable2.setCornerRadius(10);
			gradientDrawable2.setColor(Color.WHITE);

            _buttonRefresh.setBackground(gradientDrawable2);
			_buttonRefresh.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Starts a new round; without the reset the sum would already be at least 3,
					// and the first callback would reveal the buttons early.
					_adSuccessCount = 0;
					_adErrorCount = 0;
					// _progressBar is created further down in onCreate, but this listener only
					// runs on a click after onCreate has finished.
					_progressBar.setVisibility(View.VISIBLE);
					_buttonRefresh.setVisibility(View.INVISIBLE);
					_buttonClose.setVisibility(View.INVISIBLE);
					_rakutenView1.load();
					_rakutenView2.load();
					_rakutenView3.load();
					sendLog();
				}
			});

			_buttonRefresh.setVisibility(View.INVISIBLE);

			_progressBar = new ProgressBar(_context);
			_progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// Must be assigned before sendLog, which uses it.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			sendLog();
		}
		catch( Exception e ){
			Utility.catchError("onCreate", e);
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus leaves the layout as it is; only gaining focus rebuilds it.
        if (!hasFocus) {
            return;
        }
		changeScreen();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			// changeScreen reads the root layout's current size, so it runs 100 ms later on this
			// thread's message queue rather than inside this callback.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
			    @Override
			    public void run() {
					changeScreen();
			    }
			};
			handler.postDelayed(r, 100L);
		}
		catch( Exception e ){
			Utility.catchError("onConfigurationChanged", e);
		}
	}

	@SuppressLint("NewApi")
	private void changeScreen(){
		try{
			int width = _relativeLayout.getWidth();
			int height = _relativeLayout.getHeight();
			int margin = Utility.buttonLength / 5;

			// Both containers are emptied first so each view is added with no parent; Android
			// throws if a view that already has a parent is added again.
			_relativeLayout.removeAllViews();
			_scrollViewLayout.removeAllViews();

			// RELATIVE
			_relativeLayout.addView(_viewHeader, Utility.getLayoutParams(0, 0, width, Utility.buttonLength + margin * 2));
			_relativeLayout.addView(_textViewTitle, Utility.getLayoutParams(0, margin, width, Utility.buttonLength));
			// Example with width 1080, height 1920 and Utility.buttonLength 100: margin 20 and
			// header 140 high, so the scroll view starts at y 140 and is 1780 high.
			_relativeLayout.addView(_scrollView, Utility.getLayoutParams(0, Utility.buttonLength + margin * 2, width, height - (Utility.buttonLength + margin * 2)));
			// A 100-pixel spinner centred in the root layout: x 490, y 910 in the same example.
			_relativeLayout.addView(_progressBar, Utility.getLayoutParams(width / 2 - 50, height / 2 - 50, 100, 100));

			// AD
			_scrollViewLayout.addView(_rakutenView1, Utility.getLinearLayoutParams(Utility.buttonLength/2,0,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_rakutenView2, Utility.getLinearLayoutParams(Utility.buttonLength/2,0,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_rakutenView3, Utility.getLinearLayoutParams(Utility.buttonLength/2,0,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

			// CONTINUE
			_scrollViewLayout.addView(_buttonRefresh, Utility.getLinearLayoutParams(Utility.buttonLength/2, 0, (width / 3) * 2, Utility.buttonLength));
			_scrollViewLayout.addView(_buttonClose, Utility.getLinearLayoutParams(Utility.buttonLength/2, 0, (width / 3) * 2, Utility.buttonLength));

		}
		catch( Exception e ){
			Utility.catchError("changeScreen", e);
		}
	}

	//楽天アドバタイズの広告枠に広告が表示された時に呼び出されるメソッド
	@Override
	public void didReceiveAd() {
		_adSuccessCount++;
		// Example: two successes and one failure give 3, so showScreen runs and, since a success
		// occurred, logs the reward actions.
		if( _adSuccessCount + _adErrorCount >= 3 ){
			showScreen();
		}
	}

	//楽天アドバタイズの広告枠への広告の表示に失敗した時に呼び出されるメソッド
	@Override
	public void didFailedToReceiveAd(String locationId, int errorCode) {
		_adErrorCount++;
		// Three failures also reach 3; showScreen then only hides the spinner and reveals the
		// buttons.
		if( _adSuccessCount + _adErrorCount >= 3 ){
			showScreen();
		}
	}

	private void showScreen(){
		if( _adSuccessCount > 0 ){
			// Logs two reward actions by fixed codes, only when one or more banners loaded in this
			// round.
			RakutenReward.getInstance().logAction("y2zmnzqL2qta0Au7");
			RakutenReward.getInstance().logAction("radI~hXwpicGudRb");
			Utility.isShowInterstitial = true;
		}

		_progressBar.setVisibility(View.GONE);
		_buttonRefresh.setVisibility(View.VISIBLE);
		_buttonClose.setVisibility(View.VISIBLE);
	}

    /**
     * Sends the same analytics event with a fixed item id and name; called once in onCreate and on
     * each refresh.
     */
    private void sendLog(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "rakuten_ad");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RakutenAdActivity");
        mFirebaseAnalytics.logEvent("rakuten_ad", bundle);
    }
}

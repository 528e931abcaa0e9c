/*
 * Runs a screen where the user watches AppLovin MAX rewarded videos to collect up to five stamps
 * and then claims points in the Rakuten Reward portal, with three Rakuten banners between the
 * controls. onCreate builds every view in code and starts loading the rewarded ad and the banners,
 * but puts only the root on screen. changeScreen lays the views out once the root has a size, and
 * again after focus returns or the configuration changes. A tap on the movie button runs callAd,
 * which polls until an ad is ready. The MAX callbacks then re-enable the button and reload, and a
 * reward runs finishAd, which raises and stores the count, recolors the stamps and logs the
 * Rakuten action from five on.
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

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;
import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RAdSize;
import jp.co.rakuten.reward.rewardsdk.ui.ads.api.v2.RakutenAdViewListener;
import jp.co.rakuten.reward.rewardsdk.ui.ads.layout.RakutenADBannerView;

public class RakutenMovieActivity extends RakutenRewardBaseActivity implements RakutenAdViewListener, MaxRewardedAdListener {
	/**
	 * One rewarded ad instance shared by callAd and every MAX callback; after each show or display
	 * failure it is loaded again so a later tap can find it ready.
	 */
	private MaxRewardedAd _rewardedAd;
	private View _viewHeader;
	private ScrollView _scrollView;
	private LinearLayout _scrollViewLayout;
	private TextView _textViewTitle;
	private TextView _textViewDescription;
	private TextView _textViewNumberOfViews;
	private TextView _textViewRakutenPoint;
	private ImageView _imageView1, _imageView2, _imageView3, _imageView4, _imageView5;//1:動画を見た回数
	/**
	 * Stamps earned, read in onCreate; setMovieImage colors stamp n orange once this reaches n,
	 * and from 5 on sendRakutenRewardId logs the Rakuten action.
	 */
	private int _movieCount = 0;
	private Button _buttonMovie, _buttonRakutenReward;
	private ImageButton _buttonImageClose;
	private RelativeLayout _relativeLayout;
	private LinearLayout _imageViewsLayout;
	/**
	 * Three banners, each with its own location id and size; reloadRakutenAd loads all of them,
	 * and each result reaches didReceiveAd or didFailedToReceiveAd.
	 */
	private RakutenADBannerView _rakutenView1, _rakutenView2, _rakutenView3;
	/**
	 * Application context used to build most of the views; the ad views, layouts and scroll view
	 * take the activity itself.
	 */
	private Context _context;
	// Runs the callAd checks, so that they can be stopped.
	private final Handler _adHandler = new Handler();

	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			_context = getApplicationContext();
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

			// Loading starts here so an ad may already be ready by the first tap; this activity
			// receives every result through the listener set next.
			_rewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_AD_UNIT_ID", this);
			_rewardedAd.setListener(this);
			_rewardedAd.loadAd();

			_relativeLayout = new RelativeLayout(this);
			_relativeLayout.setFitsSystemWindows(true);
			// Only the root is attached here; changeScreen adds its children later because it
			// needs the root's measured width and height.
			setContentView(_relativeLayout);

			_viewHeader = new View(_context);
			GradientDrawable gradientDrawableHeader = new GradientDrawable();
			gradientDrawableHeader.setColor(this.getResources().getColor(R.color.colorRakuten));
			_viewHeader.setBackground(gradientDrawableHeader);

			_textViewTitle = new TextView(_context);
			_textViewTitle.setTextColor(Color.WHITE);
			_textViewTitle.setTextSize(16);
			_textViewTitle.setGravity(Gravity.CENTER);
			_textViewTitle.setText("楽天リワード");

			_scrollViewLayout = new LinearLayout(this);
			_scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
			_scrollViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			_scrollView = new ScrollView(this);
			_scrollView.addView(_scrollViewLayout);

			_textViewDescription = new TextView(_context);
			_textViewDescription.setTextColor(Color.BLACK);
			_textViewDescription.setTextSize(14);
			_textViewDescription.setText("1日に5回動画を視聴することで楽天ポイントを1pt獲得できます。\n視聴回数は翌日の0:00にリセットされます。");

			_textViewNumberOfViews = new TextView(_context);
			_textViewNumberOfViews.setTextColor(Color.BLACK);
			_textViewNumberOfViews.setTextSize(18);
			_textViewNumberOfViews.setText("視聴回数");

			_textViewRakutenPoint = new TextView(_context);
			_textViewRakutenPoint.setTextColor(Color.BLACK);
			_textViewRakutenPoint.setTextSize(14);
			_textViewRakutenPoint.setText("スタンプが貯まりましたので楽天ポイントを獲得できます。\n「楽天ポイントを確認する・獲得する」をタップして楽天ポイントを獲得してください。");
			// Kept hidden until setMovieImage sees a count of five or more.
			_textViewRakutenPoint.setVisibility(View.INVISIBLE);

			_imageViewsLayout = new LinearLayout(this);
			_imageViewsLayout.setOrientation(LinearLayout.HORIZONTAL);
			_imageViewsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// One decoded bitmap is shared by all five stamps; gray marks a stamp not yet earned.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crown);
			_imageView1 = new ImageView(_context);
			_imageView1.setImageBitmap(bitmap);
			_imageView1.setColorFilter(Color.GRAY);

			_imageView2 = new ImageView(_context);
			_imageView2.setImageBitmap(bitmap);
			_imageView2.setColorFilter(Color.GRAY);

			_imageView3 = new ImageView(_context);
			_imageView3.setImageBitmap(bitmap);
			_imageView3.setColorFilter(Color.GRAY);

			_imageView4 = new ImageView(_context);
			_imageView4.setImageBitmap(bitmap);
			_imageView4.setColorFilter(Color.GRAY);

			_imageView5 = new ImageView(_context);
			_imageView5.setImageBitmap(bitmap);
			_imageView5.setColorFilter(Color.GRAY);

			int color = this.getResources().getColor(R.color.colorRakuten);
			_buttonMovie = new Button(_context);
			_buttonMovie.setText("動画を視聴する");
			_buttonMovie.setTextColor(Color.WHITE);
			_buttonMovie.setTextSize(14);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(10);
			gradientDrawable.setColor(color);
			_buttonMovie.setBackground(gradientDrawable);
			_buttonMovie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled first so repeated taps cannot start more callAd retry loops. It is
					// enabled again in finishAd, when the ad closes or fails to show, or on a
					// "host" load failure.
					setButtonDisabled();
					reloadRakutenAd();
					callAd();
				}
			});

			_buttonRakutenReward = new Button(_context);
			_buttonRakutenReward.setText("楽天ポイントを確認する・獲得する");
			_buttonRakutenReward.setTextColor(Color.WHITE);
			_buttonRakutenReward.setTextSize(14);
			GradientDrawable gradientDrawable3 = new GradientDrawable();
			gradientDrawable3.setCornerRadius(10);
			gradientDrawable3.setColor(color);
			_buttonRakutenReward.setBackground(gradientDrawable3);
			_buttonRakutenReward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The banners are refreshed on this tap too, before the portal opens.
					reloadRakutenAd();
					RakutenReward.getInstance().openPortal();
				}
			});

			_buttonImageClose = new ImageButton(_context);
			Bitmap bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
			_buttonImageClose.setImageBitmap(bitmapDelete);
			_buttonImageClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
			_buttonImageClose.setBackgroundColor(color);
			_buttonImageClose.setColorFilter(Color.WHITE);
			_buttonImageClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// RESULT_OK with an empty intent is returned whether or not any stamp was
					// earned.
					RakutenMovieActivity.this.setResult(RESULT_OK, intent);
					RakutenMovieActivity.this.finish();
				}
			});

			_rakutenView1 = new RakutenADBannerView(this);
			_rakutenView1.setLocationId("PdfRakutenAd1");
			_rakutenView1.setSize(RAdSize.BANNER);
			_rakutenView1.setListener(this);

			_rakutenView2 = new RakutenADBannerView(this);
			_rakutenView2.setLocationId("PdfRakutenAd2");
			_rakutenView2.setSize(RAdSize.LARGEBANNER);
			_rakutenView2.setListener(this);

			_rakutenView3 = new RakutenADBannerView(this);
			_rakutenView3.setLocationId("PdfRakutenAd3");
			_rakutenView3.setSize(RAdSize.RECTANGLE);
			_rakutenView3.setListener(this);

			// The count must be read before sendRakutenRewardId and setMovieImage, since both act
			// on it.
			_movieCount = Utility.getMovieCount(_context);
			reloadRakutenAd();
			sendRakutenRewardId();
			setMovieImage();
		}catch (Exception e){
			// A failure while building views goes to Utility.catchError and is not rethrown, so
			// the activity stays open with what was built.
			Utility.catchError("onCreate", e);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus arrives after the first layout pass, so the root's width and height are known;
		// before layout getWidth and getHeight return 0.
		if(hasFocus) {
			changeScreen();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			// The 100 ms delay gives the root time to take its new size before changeScreen reads
			// it.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeScreen();
				}
			}, 100);
		}catch (Exception e){
			Utility.catchError("onConfigurationChanged", e);
		}
	}
	/**
	 * Rebuilds the whole tree from the root's current size, so it can run any number of times.
	 * Example with w = 1080 and Utility.buttonLength = 100: headerSpace is 20, headerHeight 140,
	 * the close button gets 1080 - 100 - 20 = 960 and (140 - 100) / 2 = 20, the scroll view gets
	 * 140 and h - 140, each stamp is 1080 / 5 - 70 = 146, and each button is 1080 / 3 * 2 = 720
	 * wide.
	 */
	private void changeScreen(){
		try {
			int w = _relativeLayout.getWidth();
			int h = _relativeLayout.getHeight();
			// The header is one button length plus headerSpace above and below it.
			int headerSpace = Utility.buttonLength / 5;
			int headerHeight = Utility.buttonLength + headerSpace * 2;
			int imageSize = w / 5 - 70;

			// Each view is detached first: changeScreen re-adds the same instances on every call,
			// and a view that still has a parent cannot be added again.
			_relativeLayout.removeAllViews();
			_scrollViewLayout.removeAllViews();
			_imageViewsLayout.removeAllViews();

			_relativeLayout.addView(_viewHeader, Utility.getLayoutParams(0, 0, w, headerHeight));
			_relativeLayout.addView(_textViewTitle, Utility.getLayoutParams(0, headerSpace, w, Utility.buttonLength));
			_relativeLayout.addView(_buttonImageClose, Utility.getLayoutParams(w - Utility.buttonLength - 20, (headerHeight - Utility.buttonLength) / 2, Utility.buttonLength, Utility.buttonLength));
			_relativeLayout.addView(_scrollView, Utility.getLayoutParams(10, Utility.buttonLength + headerSpace * 2, w - 20, h - (Utility.buttonLength + headerSpace * 2)));

			_scrollViewLayout.addView(_textViewDescription, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_rakutenView1, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_textViewNumberOfViews, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_imageViewsLayout, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Stamps are added in order 1 to 5, matching the thresholds in setMovieImage.
			_imageViewsLayout.addView(_imageView1, Utility.getLinearLayoutParams(0, 10, imageSize, imageSize));
			_imageViewsLayout.addView(_imageView2, Utility.getLinearLayoutParams(0, 10, imageSize, imageSize));
			_imageViewsLayout.addView(_imageView3, Utility.getLinearLayoutParams(0, 10, imageSize, imageSize));
			_imageViewsLayout.addView(_imageView4, Utility.getLinearLayoutParams(0, 10, imageSize, imageSize));
			_imageViewsLayout.addView(_imageView5, Utility.getLinearLayoutParams(0, 10, imageSize, imageSize));

			_scrollViewLayout.addView(_textViewRakutenPoint, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_rakutenView2, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_scrollViewLayout.addView(_buttonMovie, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, w / 3 * 2, Utility.buttonLength));
			_scrollViewLayout.addView(_buttonRakutenReward, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, w / 3 * 2, Utility.buttonLength));
			_scrollViewLayout.addView(_rakutenView3, Utility.getLinearLayoutParams(Utility.buttonLength / 2, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}catch (Exception e){
			Utility.catchError("changeScreen", e);
		}
	}
	/**
	 * A fresh drawable is built on each call; the Rakuten color marks the button as usable, while
	 * setButtonDisabled uses gray.
	 */
	private void setButtonEnabled(){
		_buttonMovie.setEnabled(true);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(10);
		gradientDrawable.setColor(this.getResources().getColor(R.color.colorRakuten));
		_buttonMovie.setBackground(gradientDrawable);
	}
	private void setButtonDisabled(){
		_buttonMovie.setEnabled(false);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(10);
		gradientDrawable.setColor(Color.GRAY);
		_buttonMovie.setBackground(gradientDrawable);
	}
	/**
	 * Sets Utility.isFinishInterstitial and stores today's date under interstitialDate, then hands
	 * off to the posted check. Each retry calls callAd again, so both writes repeat every second
	 * until an ad shows.
	 */
	private void callAd(){
		Utility.isFinishInterstitial = true;
		// The date is kept as an int, so Utility.getTodayDate must return digits only; parseInt
		// throws otherwise, and nothing here catches it.
		int date = Integer.parseInt(Utility.getTodayDate());
		CommonClass.saveIntPreference(_context, "interstitialDate", date);

		// If no ad is ready, a load is started and the check repeats every 1000 ms until a "host"
		// load failure or the screen's end. The button stays disabled meanwhile.
		_adHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_rewardedAd.isReady()) {
					// Showing leads to onUserRewarded, onAdHidden or onAdDisplayFailed, which
					// enable the button again.
					_rewardedAd.showAd();
				} else {
					_rewardedAd.loadAd();
					_adHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callAd();
						}
					}, 1000);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Drops pending callAd checks and pending load retries alike, so none of them runs after
		// the screen ends.
		_adHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * The event name doubles as the item id; only the fact of a banner load result is logged.
	 */
	private void sendRakutenAdSuccess(){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "rakuten_ad_success");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "RakutenMovieActivity");
		mFirebaseAnalytics.logEvent("rakuten_ad_success", params);
	}
	private void sendRakutenAdFailure(){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "rakuten_ad_failure");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "RakutenMovieActivity");
		mFirebaseAnalytics.logEvent("rakuten_ad_failure", params);
	}
	@Override
	public void didReceiveAd() {
		sendRakutenAdSuccess();
	}
	@Override
	public void didFailedToReceiveAd(String locationId, int errorCode) {
		// locationId and errorCode are not forwarded, so failures from different banners look
		// alike in analytics.
		sendRakutenAdFailure();
	}
	//Max
	@Override
	public void onRewardedVideoStarted(MaxAd ad) {}
	/**
	 * Start, completion, load, display and click need no action; the flow is driven by the hidden,
	 * display-failed, load-failed and rewarded callbacks.
	 */
	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {}
	@Override
	public void onAdLoaded(MaxAd ad) {}
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		// An error whose message mentions "host" is treated as no network: retrying stops, the
		// button is enabled again, and the user is alerted. Any other error retries after 500 ms
		// while the screen lasts.
		if(error.getMessage().contains("host")){
			_adHandler.removeCallbacksAndMessages(null);
			setButtonEnabled();
			Utility.showAlert(this,
					"ネットワークエラー",
					"ネットワークの設定を確認してください。");
		}else if(!isDestroyed()){//読み込み失敗したときは繰り返し読み込み
			// On _adHandler, so the screen's end also drops a retry that is still waiting.
			_adHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_rewardedAd.loadAd();
				}
			}, 500);
		}
	}
	@Override
	public void onAdDisplayed(MaxAd ad) {


	}
	@Override
	public void onAdHidden(MaxAd ad) {
		// A shown rewarded ad cannot be shown again, so the next one is loaded right away. This
		// also happens after a display failure. Either way the button works again.
		setButtonEnabled();
		_rewardedAd.loadAd();
	}
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		// Same recovery as onAdHidden: the button works again and a new ad is requested.
		setButtonEnabled();
		_rewardedAd.loadAd();
	}
	@Override
	public void onAdClicked(MaxAd ad) {}
	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		// The stamp is granted when the reward is reported, not when the ad closes; onAdHidden
		// still follows on close and requests its own load.
		finishAd();
		_rewardedAd.loadAd();
	}
	/**
	 * Runs once per reward: raise and store the count, recolor the stamps, enable the button, tell
	 * the user, and store today's date under interstitialDate as callAd does.
	 */
	private void finishAd(){
		addMovieCount();
		setMovieImage();
		setButtonEnabled();
		Utility.showAlert(this,
				"動画視聴が完了しました。\nスタンプを獲得しました。", "");

		int date = Integer.parseInt(Utility.getTodayDate());
		CommonClass.saveIntPreference(this.getApplicationContext(), "interstitialDate", date);
	}
	/**
	 * Each stamp n turns orange once _movieCount reaches n. Example: with a count of 3, stamps 1
	 * to 3 are orange, 4 and 5 gray, and the points message stays hidden; at 5 or more all are
	 * orange and the message shows.
	 */
	private void setMovieImage(){
		int colorOrange = this.getResources().getColor(R.color.colorOrange);
		if (_movieCount == 0) {
			_imageView1.setColorFilter(Color.GRAY);
		} else {
			_imageView1.setColorFilter(colorOrange);
		}
		if (_movieCount < 2) {
			_imageView2.setColorFilter(Color.GRAY);
		} else {
			_imageView2.setColorFilter(colorOrange);
		}
		if (_movieCount < 3) {
			_imageView3.setColorFilter(Color.GRAY);
		} else {
			_imageView3.setColorFilter(colorOrange);
		}
		if (_movieCount < 4) {
			_imageView4.setColorFilter(Color.GRAY);
		} else {
			_imageView4.setColorFilter(colorOrange);
		}
		if (_movieCount < 5) {
			_imageView5.setColorFilter(Color.GRAY);
			_textViewRakutenPoint.setVisibility(View.INVISIBLE);
		} else {
			_imageView5.setColorFilter(colorOrange);
			_textViewRakutenPoint.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Called from onCreate and from both button taps, so the banners refresh each time the user
	 * acts.
	 */
	private void reloadRakutenAd(){
		_rakutenView1.load();
		_rakutenView2.load();
		_rakutenView3.load();
	}
	/**
	 * The count is raised before sendRakutenRewardId so that check sees the new total; today's
	 * date goes under MovieDate beside the count under MovieCount.
	 */
	private void addMovieCount(){
		_movieCount++;
		sendRakutenRewardId();

		int date = Integer.parseInt(Utility.getTodayDate());
		CommonClass.saveIntPreference(this.getApplicationContext(), "MovieDate", date);
		CommonClass.saveIntPreference(this.getApplicationContext(), "MovieCount", _movieCount);
	}
	private void sendRakutenRewardId(){
		// Fires on every call while the count is at least 5: when a reward takes it from 4 to 5,
		// on each further reward, and in onCreate whenever Utility.getMovieCount returns 5 or
		// more.
		if(_movieCount>=5){
			RakutenReward.getInstance().logAction("YOUR_RAKUTEN_ACTION_CODE");
		}
	}
}

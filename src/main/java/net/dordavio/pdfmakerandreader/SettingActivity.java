/*
 * Builds a menu screen entirely in code: a white header with a title, a version line and a close
 * button, above a list whose rows come from a label array. makeSettingList fills that array
 * according to Utility.isRakuten and Utility.appPurchase, SettingAdapter draws it, and the item
 * click listener shifts the tapped position so each row reaches one fixed case number whichever
 * rows are present. changeScreen places the views once the root has a real size, on the first
 * window focus and again after a configuration change. Each later focus reloads the purchase flag,
 * rebuilds the labels and tries an interstitial. Interstitial ads are set up in onCreate only
 * while appPurchase is 0.
 */
package net.dordavio.pdfmakerandreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;
import jp.co.rakuten.reward.rewardsdk.ui.ads.layout.RakutenADInterstitial;

public class SettingActivity extends RakutenRewardBaseActivity {
	private TextView _textViewTitle;
	private TextView _textViewVersion;
	private RelativeLayout _relativeLayout;
	private ListView _listView;
	private View _viewHeader;
	private ImageButton _buttonClose;
	/**
	 * Created with the activity, before onCreate runs. Its getCount reads _settingName, so the
	 * list must not be drawn before makeSettingList has filled that array.
	 */
	private SettingAdapter _settingAdapter = new SettingAdapter();
	/**
	 * Row labels in display order. The adapter's row count is this array's length, and the click
	 * listener's position shifts assume the order that makeSettingList writes.
	 */
	private String[] _settingName;
	/**
	 * Root layout size in pixels. It stays 0 until changeScreen runs, and getView sizes row text
	 * from the width.
	 */
	private int _screenWidth = 0;
	private int _screenHeight = 0;
	private FirebaseAnalytics mFirebaseAnalytics;
	private Activity _activity;
	private Context _context;
	private int _rakutenAdCount = 0;
	/**
	 * False until the first window focus has laid the screen out; after that, focus takes the
	 * reload branch instead.
	 */
	private boolean _loadFlag = false;
	/**
	 * Set once the Rakuten interstitial has been loaded, so showRakutenAdInterstitial loads it at
	 * most once per activity instance.
	 */
	private boolean isFinishInterstitial = false;
	private RakutenADInterstitial _rakutenADInterstitial;
	private MaxInterstitialAd _interstitialAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			_activity = this;
			_context = getApplicationContext();
			// Runs before the list gets its adapter and is drawn, because getCount would otherwise
			// read a null array.
			makeSettingList();
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			_relativeLayout = new RelativeLayout(this);
			_relativeLayout.setFitsSystemWindows(true);
			setContentView(_relativeLayout);
			_viewHeader = new View(_context);
			// The header is solid white with a grey 1 px border.
			GradientDrawable gDHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM ,new int[] {Color.WHITE,Color.WHITE});
			gDHeader.setStroke(1, Color.GRAY);
			_viewHeader.setBackground(gDHeader);
			_textViewTitle = new TextView(_context);
			_textViewTitle.setTextColor(Color.BLACK);
			_textViewTitle.setTextSize(18);
			_textViewTitle.setGravity(Gravity.CENTER);
			_textViewTitle.setText(getResources().getString(R.string.Menu));
			_textViewVersion = new TextView(_context);
			_textViewVersion.setTextColor(Color.BLACK);
			_textViewVersion.setTextSize(16);
			_textViewVersion.setGravity(Gravity.CENTER);
			// getVersionName returns an empty string when the package lookup throws, which leaves
			// just the prefix.
			_textViewVersion.setText("Ver." + getVersionName());
			_buttonClose = new ImageButton(_context);
			_buttonClose.setPadding(0,0,0,0);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.backblack);
			_buttonClose.setImageBitmap(bitmap);
			_buttonClose.setAdjustViewBounds(true);
			GradientDrawable gD = new GradientDrawable();
			gD.setCornerRadius(10);
			gD.setColor(Color.WHITE);
			_buttonClose.setBackground(gD);
			_buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// 結果コードと返却データを設定
					setResult(RESULT_OK,intent);
					// アクティビティ終了
					finish();
				}
			});
			_listView = new ListView(_context);
			_listView.setScrollingCacheEnabled(false);
			_listView.setAdapter(_settingAdapter);
			GradientDrawable gD2 = new GradientDrawable();
			gD2.setColor(Color.WHITE);
			_listView.setBackground(gD2);
			_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// Maps the tapped row to the fixed case order: due date 0, purchase 1, Rakuten
					// 2 and 3, then contact 4 through about 9. With a purchase, the due-date row
					// is absent, so every position moves up one. Without Rakuten, positions from 2
					// onward move up two more. Example: purchased and not Rakuten, row 1 is the
					// contact label; 1 becomes 2, then 4.
					if(Utility.appPurchase == 1) position++;

					if(!Utility.isRakuten && position >= 2)
					{
						position += 2;
					}
					switch (position)
					{
						// The due-date row and the purchase row both open the same purchase
						// screen.
						case 0:
						{
							Intent intent = new Intent(getApplication(), BuyInAppPurchase.class);
							startActivityForResultSafely(SettingActivity.this, intent, 1);
							break;
						}
						case 1:
						{
							Intent intent = new Intent(getApplication(), BuyInAppPurchase.class);
							startActivityForResultSafely(SettingActivity.this, intent, 1);

							break;
						}
						case 2:
						{
							// Utility decides which of the two Rakuten reward screens is opened.
							if(Utility.isNewRakutenRewardStarted())
							{
								Intent intent = new Intent(getApplication(), RakutenMovieActivity.class);
								startActivityForResultSafely(SettingActivity.this, intent, 1);
							}
							else
							{
								Intent intent = new Intent(getApplication(), RakutenRewardActivity.class);
								startActivityForResultSafely(SettingActivity.this, intent, 1);
							}
							break;
						}
						case 3:
						{
							Intent intent = new Intent(getApplication(), RakutenAdActivity.class);
							startActivityForResultSafely(SettingActivity.this, intent, 1);
							break;
						}
						case 4:
						{
							String url;
							Locale locale = Locale.getDefault();
							// Only a Japanese default language gets the Japanese contact page;
							// every other language gets the English page.
							if(locale.getLanguage().equals("ja")){
								url = "https://www.publisher.example/jp/contactus/pdfmakerreader-android/";
							} else {
								url = "https://www.publisher.example/en/contact-us/pdfmakerreader-android/";
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivitySafely(SettingActivity.this, intent);
							break;
						}
						case 5:
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.dordavio.pdfmakerandreader"));
							startActivitySafely(SettingActivity.this, intent);
							break;
						}
						case 6:
						{
							// Offers the system share chooser with the app name as subject and the
							// store link as plain text.
							ShareCompat.IntentBuilder shareCompatBuilder = ShareCompat.IntentBuilder.from(SettingActivity.this);
							shareCompatBuilder.setSubject(getResources().getString(R.string.app_name));
							shareCompatBuilder.setText("https://play.google.com/store/apps/details?id=net.dordavio.pdfmakerandreader");
							shareCompatBuilder.setType("text/plain");
							shareCompatBuilder.startChooser();
							break;
						}
						case 7:
						{
							String url;
							Locale locale = Locale.getDefault();
							if(locale.getLanguage().equals("ja")){
								url = "https://www.publisher.example/jp/privacy-policy/";
							} else {
								url = "https://www.publisher.example/en/privacy-policy/";
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivitySafely(SettingActivity.this, intent);
							break;
						}
						case 8:
						{
							Intent intent = new Intent(getApplication(), OssLicensesMenuActivity.class);
							startActivityForResultSafely(SettingActivity.this, intent, 1);
							break;
						}
						case 9:
						{
							Locale locale = Locale.getDefault();
							String url = "";

							// Picks a page by language code, with the site root for any language
							// not listed.
							switch (locale.getLanguage()) {
								case "ja":
									url = "https://www.publisher.example/jp/";
									break;
								case "en":
									url = "https://www.publisher.example/en/";
									break;
								case "fr":
									url = "https://www.publisher.example/fr/";
									break;
								case "zh":
									url = "https://www.publisher.example/cn/";
									break;
								case "es":
									url = "https://www.publisher.example/es/";
									break;
								case "de":
									url = "https://www.publisher.example/de/";
									break;
								case "it":
									url = "https://www.publisher.example/it/";
									break;
								default:
									url = "https://www.publisher.example";
									break;
							}
							// Checked after the language switch, so a locale such as zh_TW first
							// gets the zh page and then has it replaced.
							if (locale.toString().contains("TW")) {
								url = "https://www.publisher.example/tw/";
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivitySafely(SettingActivity.this, intent);
							break;
						}
					}
				}
			});

			// No ad objects are created once purchased, so _interstitialAd stays null in that
			// state.
			if(Utility.appPurchase == 0)
			{
				if(Utility.isRakuten)
				{
					_rakutenADInterstitial = new RakutenADInterstitial(SettingActivity.this);
					_rakutenADInterstitial.setLocationId("PDFMakerAndReaderSettingInterstitial");
				}
				// Loading starts here; the ad is shown later from onWindowFocusChanged through
				// Utility.showInterstitial.
				_interstitialAd = new MaxInterstitialAd("8c7bacd49042b868", SettingActivity.this);
				_interstitialAd.loadAd();
			}
		} catch (Exception e)
		{
			Utility.catchError("onCreate", e);
		}
	}

	// Logs the call and starts the activity for a result, ignoring a null intent.
	private static void startActivityForResultSafely(SettingActivity activity, Intent intent, int requestCode)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lnet/dordavio/pdfmakerandreader/SettingActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		if(intent == null)
		{
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	// Logs the call and starts the activity, ignoring a null intent.
	private static void startActivitySafely(SettingActivity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lnet/dordavio/pdfmakerandreader/SettingActivity;->startActivity(Landroid/content/Intent;)V");
		if(intent == null)
		{
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Sets the shared Utility.isShowInterstitial flag when this screen stops, unless
	 * Utility.isFinishInterstitial is set. This reads Utility's flag, not this class's own
	 * isFinishInterstitial field.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if(!Utility.isFinishInterstitial)
		{
			Utility.isShowInterstitial = true;
		}
	}

	private AdSize getAdSize ()
	{
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Pixels divided by density gives dp. For example, 1080 px at density 2.75 gives 392.7,
		// and the cast drops the fraction to 392.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private String getVersionName() {
		final PackageManager packageManager = _context.getPackageManager();
		String versionName = "";
		try {
			final PackageInfo packageInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (final Exception e) {
			// do nothing.
		}
		return versionName;
	}

	private void makeSettingList()
	{
		// Sizes the array to the rows written below: one due-date row only while unpurchased, one
		// purchase row, two Rakuten rows only with Rakuten, then six fixed rows. That gives 10, 9,
		// 8 or 7 rows.
		if(Utility.isRakuten)
		{
			if(Utility.appPurchase == 0)
			{
				_settingName = new String[10];
			} else
			{
				_settingName = new String[9];
			}
		}
		else
		{
			if(Utility.appPurchase == 0)
			{
				_settingName = new String[8];
			} else
			{
				_settingName = new String[7];
			}
		}
		// count is the next free slot. It skips ahead only past rows that are present, so the
		// later labels shift up when earlier rows are absent.
		int count = 0;
		if(Utility.appPurchase == 0) {
			_settingName[count] = getResources().getString(R.string.Due_date) + " : " + Utility.formatDate(Utility.freeDate, _context);
			count++;
		}

		_settingName[count] = getResources().getString(R.string.InAppPurchaseTitle);
		count++;

		if(Utility.isRakuten)
		{
			// These two rows must stay in this order, because the click listener sends the first
			// to case 2 and the second to case 3.
			_settingName[count] = "楽天リワード";
			count++;

			_settingName[count] = "楽天のお得情報をチェック";
			count++;
		}

		_settingName[count] = getResources().getString(R.string.Contact_us);
		count++;
		_settingName[count] = getResources().getString(R.string.Review);
		count++;
		_settingName[count] = getResources().getString(R.string.Share_this_application);
		count++;
		_settingName[count] = getResources().getString(R.string.Privacy_Policy);
		count++;
		_settingName[count] = getResources().getString(R.string.Open_Source_Licenses);
		count++;
		_settingName[count] = getResources().getString(R.string.About_Studio_Ks);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Losing focus needs no work; only gaining it does.
		if (!hasFocus) return;
		// Read from preferences on each gain of focus, so a purchase completed on another screen
		// shows up here on return.
		Utility.appPurchase = CommonClass.getIntPreferences(_context, "appPurchase");
		// The first focus comes after layout, when the root has a real size, so the screen is
		// placed then. Later focus, such as returning from the purchase screen, reloads the
		// purchase flag and rebuilds the labels, because the row count may have changed; the list
		// hears of it at once, before it lays out again.
		if(_loadFlag)
		{
			makeSettingList();
			_settingAdapter.notifyDataSetChanged();
			Handler handler = new Handler();
			// After a 300 ms delay, a daily interstitial is tried.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Utility.showInterstitial(_context, _interstitialAd);
				}
			}, 300);
		}
		else
		{
			changeScreen();
			// Rows built before changeScreen used a screen width of 0. Refreshing 300 ms after
			// layout redraws them with the measured width.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_settingAdapter.notifyDataSetChanged();
				}
			}, 300);
			_loadFlag = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			// Runs changeScreen 100 ms later, so it reads the root's width and height after the
			// callback rather than during it.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run() {
					changeScreen();
				}
			}, 100);
		} catch(Exception e) {
			Utility.catchError("onConfigurationChanged", e);
		}
	}

	private void changeScreen()
	{
		try
		{
			_screenWidth = _relativeLayout.getWidth();
			_screenHeight = _relativeLayout.getHeight();

			// With buttonLength 100: space 20, header 0..140, title at y 20, version at y 140,
			// list from y 240 to the bottom.
			int space = Utility.buttonLength/5;
			// Clears the root first because this runs more than once, and adding a view that
			// already has a parent throws IllegalStateException.
			_relativeLayout.removeAllViews();
			_relativeLayout.addView(_viewHeader,Utility.getLayoutParams(0,0,_screenWidth,Utility.buttonLength+2*space));
			// Centers a block four buttons wide. With width 1080 and buttonLength 100, x is 340
			// and the block spans 340 to 740, centered at 540.
			_relativeLayout.addView(_textViewTitle,Utility.getLayoutParams(_screenWidth/2-2*Utility.buttonLength,space,4*Utility.buttonLength,Utility.buttonLength));
			_relativeLayout.addView(_buttonClose,Utility.getLayoutParams(10, space, Utility.buttonLength, Utility.buttonLength));
			_relativeLayout.addView(_textViewVersion,Utility.getLayoutParams(_screenWidth/2-2*Utility.buttonLength,Utility.buttonLength+2*space,4*Utility.buttonLength,Utility.buttonLength));
			// The list fills the rest of the height. With height 1920 and buttonLength 100, it is
			// 1920 − 240 = 1680 pixels tall.
			_relativeLayout.addView(_listView, Utility.getLayoutParams(0,Utility.buttonLength*2+2*space,_screenWidth,_screenHeight-(Utility.buttonLength*2+2*space)));
		} catch (Exception e)
		{
			Utility.catchError("changeScreen", e);
		}
	}

	private void showRakutenAdInterstitial()
	{
		// Does nothing once purchased, after one earlier load, or when onCreate created no Rakuten
		// interstitial.
		if(Utility.appPurchase == 1) return;
		if(isFinishInterstitial) return;
		if(_rakutenADInterstitial != null)
		{
			_rakutenADInterstitial.loadAd();
			isFinishInterstitial = true;
		}
	}

	/**
	 * Draws one row per label from the outer _settingName array and uses the outer screen width
	 * and purchase flag.
	 */
	private class SettingAdapter extends BaseAdapter {
		SettingAdapter() {
		}
		@Override
		public int getCount() {
			// Reads the current array, so after makeSettingList replaces it, notifyDataSetChanged
			// changes the row count.
			return _settingName.length;
		}

		@Override
		public String getItem(int position) {
			return _settingName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = convertView;
			// Index of the Rakuten reward row: 2 while the due-date row is present, and 1 after
			// purchase.
			int tagNum = 2;
			if(Utility.appPurchase == 1)
			{
				tagNum = 1;
			}
			try
			{
				// A new row layout is built on each call. retView keeps convertView only if this
				// construction throws.
				LinearLayout rowLayout = new LinearLayout(SettingActivity.this);
				rowLayout.setPadding(20,0,0,0);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				// Keeps the row's children from taking focus, so taps reach the ListView's item
				// click listener.
				rowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				retView = rowLayout;

				// Only the Rakuten reward row gets two stacked lines; every other row has a single
				// line.
				if(Utility.isRakuten && position == tagNum)
				{
					LinearLayout horizontalLayout = new LinearLayout(SettingActivity.this);
					horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
					horizontalLayout.setPadding(0,0,0,0);

					LinearLayout textViewLayout = new LinearLayout(SettingActivity.this);
					textViewLayout.setOrientation(LinearLayout.VERTICAL);
					textViewLayout.setPadding(0,0,0,0);

					TextView textView = new TextView(SettingActivity.this);
					textView.setTag("text");
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					textView.setPadding(0, 0, 0, 0);
					// Leaves one button length free at the right. With width 1080 and buttonLength
					// 100, the text is 980 pixels wide.
					textView.setWidth(_screenWidth - Utility.buttonLength);
					textView.setHeight(Utility.buttonLength);
					textViewLayout.addView(textView);

					TextView textView2 = new TextView(SettingActivity.this);
					textView2.setTag("text2");
					textView2.setTextColor(Color.BLACK);
					textView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					textView2.setPadding(0, 0, 0, 0);
					textView2.setWidth(_screenWidth - Utility.buttonLength);
					textView2.setHeight(Utility.buttonLength);
					textViewLayout.addView(textView2);

					horizontalLayout.addView(textViewLayout);
					((LinearLayout)retView).addView(horizontalLayout);
				}
				else
				{
					TextView textView = new TextView(SettingActivity.this);
					textView.setTag("text");
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					textView.setPadding(5, 0, 0, 0);
					textView.setWidth(_screenWidth - Utility.buttonLength);
					textView.setHeight(Utility.buttonLength);
					((LinearLayout)retView).addView(textView);
				}

				// Both layouts tag their first line "text", so this one lookup serves either kind
				// of row.
				TextView text = retView.findViewWithTag("text");
				text.setText(_settingName[position]);

				if(Utility.isRakuten && position == tagNum)
				{
					TextView text2 = retView.findViewWithTag("text2");
					// Only the two-line layout has a "text2" view; the null check guards this
					// lookup.
					if(text2 != null)
					{
						text2.setText("楽天会員の方は楽天ポイントを獲得できます");
					}
				}

			} catch (Exception e)
			{
				Utility.catchError("getView", e);
			}
			return retView;
		}

	}
}

/*
 * Runs a purchase screen that sells one in-app product and also grants free-use days for watching
 * rewarded video ads. onCreate connects the billing client and, for users not yet marked as
 * purchased, queries the product details; the reply fills the title, price and description and
 * triggers a redraw through changeScreen. The view is built on the first window focus, when the
 * layout has a real size, and _loadFlag then switches later redraws from initialize to
 * renewalScreen. Button taps arrive through buttonClick and lead to buying, restoring from
 * purchase history or showing an ad. Both a completed purchase and a successful restore store 1 in
 * the "appPurchase" preference.
 */
package net.dordavio.pdfmakerandreader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardBaseActivity;

/**
 * Serves as the BaseListener that receives the view's button callbacks and as the listener for
 * rewarded-ad events.
 */
public class BuyInAppPurchase extends RakutenRewardBaseActivity implements BaseListener, MaxRewardedAdListener {
    /**
     * Application context, used for preferences and for constructing the view and progress bar; it
     * is assigned after the billing client is created, so only the asynchronous billing callbacks
     * rely on it.
     */
    private Context _context;
    private RelativeLayout _relativeLayout;
    private BuyInAppPurchaseView _view;
    /**
     * Stays false until the first focused build, so the first changeScreen call initializes the
     * view and later calls only renew it.
     */
    private boolean _loadFlag = false;
    /**
     * These three strings come from the product details; changeScreen copies each one to the view
     * only if it is non-empty, so an empty value leaves the view's own text in place.
     */
    private String _title = "";
    private String _price = "";
    private String _description = "";
    private IInAppBillingService _service;
    private MaxRewardedAd mRewardedVideoAd;
    private ProgressBar _progressBar;
    /**
     * Set just before onRewardedVideoAdClosed runs, so the completion dialog is shown once per
     * reward and the flag is then cleared.
     */
    private boolean _adFlag = false;
    /**
     * Null until the product details reply arrives; buyItem keeps polling until it is set.
     */
    private SkuDetails _skuDetails;
    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acknowledgement replies are read but not acted on; any exception goes to
        // Utility.catchError.
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
            try {
                int code = billingResult.getResponseCode();
            } catch (Exception e) {
                Utility.catchError("onAcknowledgePurchaseResponse", e);
            }
        };
        // Receives the result of launchBillingFlow; the buttons are shown again afterwards whether
        // the result is success, cancellation or an error.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            try {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    boolean isPurchased = false;
                    // Only purchases in the PURCHASED state are acknowledged and count as bought,
                    // so a pending purchase does not unlock the product.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        isPurchased = true;
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                    if (isPurchased) {
                        // The preference write, the dialog and the reward action are posted to the
                        // main looper so the alert is built on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            CommonClass.saveIntPreference(_context, "appPurchase", 1);
                            showAlert(getString(R.string.Purchases_has_been_completed));
                            if (Utility.isRakuten) {
                                RakutenReward.getInstance().logAction("YOUR_RAKUTEN_ACTION_CODE");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Utility.catchError("onPurchasesUpdated", e);
            }
            _view.setButtonVisible(true);
        };
        try {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            // Setup finishes asynchronously; the details query starts only from this callback,
            // after the client is connected.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Reads the static flag that onCreate fills from the "appPurchase" preference
                    // further down; users already marked as purchased skip the product query.
                    if (Utility.appPurchase == 0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            getItemList();
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            // If the billing client cannot be built, the error text is shown to the user as well
            // as logged.
            showAlert(e.getLocalizedMessage());
            Utility.catchError("BillingClient.newBuilder", e);
        }

        try {
            _context = this.getApplicationContext();

            // Copies the stored purchase state into the shared static field, which the restore
            // path also updates.
            Utility.appPurchase = CommonClass.getIntPreferences(_context, "appPurchase");

            _relativeLayout = new RelativeLayout(_context);
            // The content starts as an empty layout; the view and the spinner are added later by
            // changeScreen, once the size is known.
            setContentView(_relativeLayout);
            _view = new BuyInAppPurchaseView(_context);

            // Diagonal gradient from the top-left to the bottom-right between the two background
            // colors.
            GradientDrawable gradation = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{CommonClass.COLOR_BACKGROUND1, CommonClass.COLOR_BACKGROUND2});
            _view.setBackground(gradation);

            _view._appPurchase = Utility.appPurchase;

            loadRewardedVideoAd();

            // The spinner stays hidden until startVideoAd runs; changeScreen places it in the
            // center of the screen.
            _progressBar = new ProgressBar(_context);
            _progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            _progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            Utility.catchError("onCreate", e);
        }
    }

    /**
     * Loads a rewarded ad with this activity as its listener; the hidden, load-failed and
     * display-failed callbacks below each start a new load so an ad is usually ready for the next
     * tap.
     */
    private void loadRewardedVideoAd() {
        try {
            mRewardedVideoAd = MaxRewardedAd.getInstance("YOUR_MAX_AD_UNIT_ID", this);
            mRewardedVideoAd.setListener(this);

            mRewardedVideoAd.loadAd();
        } catch (Exception e) {
            Utility.catchError("loadRewardedVideoAd", e);
        }
    }

    /**
     * The layout's width and height are only valid after a layout pass, so the first focus gain is
     * used to build the screen. Later focus changes are ignored because of _loadFlag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            return;
        }
        if (_loadFlag) {
            return;
        }

        changeScreen();

        _loadFlag = true;
    }

    /**
     * Reads the current layout size and either initializes the view (first build) or clears the
     * layout and renews the view, then adds the view at full size and a 100 x 100 spinner in the
     * center. For example, in a 1080 x 1920 layout the spinner is placed at (490, 910). It is also
     * called after product details arrive, after a configuration change and when a one-button
     * alert is dismissed.
     */
    private void changeScreen() {
        try {
            int width = _relativeLayout.getWidth();
            int height = _relativeLayout.getHeight();

            _view._viewWidthValue = width;
            _view._viewHeightValue = height;

            if (!_loadFlag) {
                if (_title.length() > 0) {
                    _view._title = _title;
                }
                if (_price.length() > 0) {
                    _view._price = _price;
                }
                if (_description.length() > 0) {
                    _view._description = _description;
                }
                _view.initialize(this);
                // Buttons are hidden during initialization and shown again at the end of the
                // method.
                _view.setButtonVisible(false);
            } else {
                _relativeLayout.removeAllViews();
                _view.renewalScreen();
            }
            _relativeLayout.addView(_view, Utility.getLayoutParams(
                    0, 0, width, height));

            _relativeLayout.addView(_progressBar, Utility.getLayoutParams((width / 2) - 50, (height / 2) - 50, 100, 100));
        } catch (Exception e) {
            Utility.catchError("changeScreen", e);
        }

        // Outside the try block, so the buttons come back even if the build threw.
        _view.setButtonVisible(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            Handler handler = new Handler();
            // The redraw runs 100 ms later so that changeScreen reads the layout's new width and
            // height rather than the old ones.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeScreen();
                }
            }, 100);
        } catch (Exception e) {
            Utility.catchError("onConfigurationChanged", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void buttonClick(int nTag) {
        try {
            switch (nTag) {
                // close
                case 1: {
                    Intent intent = new Intent();
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                }
                break;

                // buy
                case 2: {
                    buyItem();
                }
                break;

                // restore
                case 3: {
                    checkPurchasedItem();
                }
                break;

                // rewarded video
                case 4: {
                    startVideoAd();
                }
                break;
            }
        } catch (Exception e) {
            Utility.catchError("buttonClick", e);
        }
    }

    /**
     * Shows the spinner and saves today's date as the "interstitialDate" preference, then shows
     * the ad if it is ready. Otherwise it requests a load and calls itself again after one second,
     * repeating until the ad is ready. Each retry saves the date again.
     */
    private void startVideoAd() {
        _progressBar.setVisibility(View.VISIBLE);
        Utility.isFinishInterstitial = true;

        int interstitialDate = Integer.parseInt(Utility.getTodayDate());
        CommonClass.saveIntPreference(_context, "interstitialDate", interstitialDate);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd != null && mRewardedVideoAd.isReady()) {
                    _progressBar.setVisibility(View.GONE);
                    mRewardedVideoAd.showAd();
                } else {
                    mRewardedVideoAd.loadAd();

                    // retry until the ad is ready
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startVideoAd();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Asks for the details of the single in-app product id. The listener uses only the first entry
     * because of the break, and an empty list changes nothing.
     */
    private void getItemList() {
        try {
            List<String> skuList = new ArrayList<>();
            skuList.add("pdfmakerandreaderpro");

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            SkuDetailsResponseListener skuDetailsResponseListener = (billingResult, list) -> {
                for (SkuDetails skuDetails : list) {
                    try {
	                    _skuDetails = skuDetails;
	                    _price = skuDetails.getPrice();
	                    _title = skuDetails.getTitle();
	                    _description = skuDetails.getDescription();
	                    // Allows the view to show the buy and restore buttons once a product is
	                    // known.
	                    _view.setBuyRestoreButtonVisible = true;
	
	                    Handler handler = new Handler(Looper.getMainLooper());
	                    // The redraw touches views, so it is posted to the main looper instead of
	                    // running on the billing callback thread.
	                    handler.post(() -> changeScreen());
                    } catch (Exception e) {
                        Utility.catchError("onSkuDetailsResponse", e);
                    }
                    break;
                }

            };
            billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);

        } catch (Exception e) {
            Utility.catchError("getItemList", e);
        }

    }

    /**
     * Restores a purchase from the account's purchase history. If any record lists the product id,
     * the purchase is stored in both the preference and the static flag and a "restored" alert is
     * shown. An error response, an empty list or no match all lead to the "not restored" alert.
     */
    private void checkPurchasedItem() {
        try {
            PurchaseHistoryResponseListener listener = (billingResult, purchaseHistoryRecordList) -> {
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        try {
                            _view.setButtonVisible(true);

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() != 0) {

                                    boolean isPurchase = false;
                                    for (PurchaseHistoryRecord purchaseHistory : purchaseHistoryRecordList) {

                                        ArrayList<String> skuList = purchaseHistory.getSkus();
                                        for (String product : skuList) {
                                            if (product.equals("pdfmakerandreaderpro")) {
                                                CommonClass.saveIntPreference(_context, "appPurchase", 1);
                                                Utility.appPurchase = 1;
                                                isPurchase = true;
                                                break;
                                            }
                                        }
                                        // Leaves the outer loop too once the inner loop has found
                                        // the product.
                                        if (isPurchase) {
                                            break;
                                        }
                                    }

                                    if (isPurchase) {
                                        showAlert(getString(R.string.Purchases_restored));
                                        return;
                                    }
                                }
                            }
                            showAlert(getString(R.string.Purchases_not_restored));

                        } catch (Exception e) {
                            Utility.catchError("onPurchaseHistoryResponse.mainThread", e);

                        }
                    });
                } catch (Exception e) {
                    Utility.catchError("onPurchaseHistoryResponse", e);
                }

            };
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener);

        } catch (Exception e) {
            Utility.catchError("checkPurchasedItem", e);
        }

    }

    /**
     * If the product details have not arrived yet, a Timer retries after one second on its own
     * thread, and this repeats until they arrive. Once they are present the purchase dialog opens,
     * and its result arrives in the purchases-updated listener set up in onCreate.
     */
    private void buyItem() {
        try {
            if (_skuDetails == null) {
                // item details not loaded yet, retry later
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        buyItem();
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 1000);

            } else {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(_skuDetails)
                        .build();
                int responseCode = billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
            }
        } catch (Exception e) {
            Utility.catchError("buyItem", e);
        }
    }

    /**
     * General one-button alert; pressing OK rebuilds the screen through changeScreen.
     */
    public void showAlert(String alertString) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(alertString);
            builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    changeScreen();
                }
            });

            builder.create().show();
        } catch (Exception e) {
            Utility.catchError("showAlert", e);
        }
    }

    /**
     * Extends the free-use period by three days. The yyyyMMdd strings are compared as integers,
     * which sorts them by date. A free date that is still in the future is pushed three days
     * further, so one that is two days ahead becomes five days ahead; an expired one becomes three
     * days from today.
     */
    private void onRewarded() {
        try {
            String todayDate = Utility.getTodayDate();

            if (Integer.parseInt(Utility.freeDate) > Integer.parseInt(todayDate)) {
                DateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date dateObj = df.parse(Utility.freeDate);

                Calendar cd = Calendar.getInstance();
                cd.setTime(dateObj);
                cd.add(Calendar.DATE, 3);  // number of days to add
                Utility.freeDate = df.format(cd.getTime());
            } else {
                Date sPlaneDate;
                Calendar sPlaneCd;
                sPlaneCd = Calendar.getInstance();
                sPlaneCd.add(Calendar.DATE, 3);
                sPlaneDate = sPlaneCd.getTime();
                DateFormat plane_df = new SimpleDateFormat("yyyyMMdd");
                Utility.freeDate = plane_df.format(sPlaneDate);
            }
            // Stored so the extended date survives a restart of the app.
            CommonClass.saveStringPreference(getApplicationContext(), "freeDate", Utility.freeDate);
            _view.setMessage();
            _view.setButtonVisible(true);

            // Setting the flag and calling the close handler directly makes the completion dialog
            // appear right after the reward is granted.
            _adFlag = true;
            onRewardedVideoAdClosed();
        } catch (Exception e) {
            Utility.catchError("onRewardedVideoCompleted", e);

        }
    }

    /**
     * Shows the due-date dialog only when a reward has just been granted; in every case the
     * buttons become visible again.
     */
    private void onRewardedVideoAdClosed() {
        if (_adFlag) {
            showAlert(this, getString(R.string.AdsComplete), getString(R.string.Due_date) + ":" + Utility.formatDate(Utility.freeDate, _context));
            _adFlag = false;
        }

        _view.setButtonVisible(true);
    }

    /**
     * Unlike the one-argument showAlert, pressing OK here ends the activity with RESULT_OK instead
     * of redrawing it.
     */
    private void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    Intent intent = new Intent();
                    setResult(-1, intent);

                    finish();
                } catch (Exception e) {

                }
            }
        });

        builder.create().show();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Starts loading the next ad as soon as the current one is dismissed.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        mRewardedVideoAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        // Retries the load after 500 ms, and again after every failure.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mRewardedVideoAd.loadAd();
            }
        }, 500);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        mRewardedVideoAd.loadAd();
    }

    @Override
    public void listViewClick() {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    /**
     * Only restores the buttons; the reward itself is granted in onUserRewarded.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        _view.setButtonVisible(true);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        onRewarded();
    }
}

/*
 * Runs a single shared controller that follows the host app's current activity through a weak
 * reference, moves the reward SDK status between OFFLINE, ONLINE and APPCODEINVALID, and shows at
 * most one mission view or overlay on that activity. attachActivity and startSession set
 * reward-host cookies, compare the app code with the stored one and clear the offline queue when
 * it changed. startSession then calls refreshOnlineStatus, which requests a session; success sets
 * ONLINE, which may trigger a mission sync, and replays queued offline actions. A registered
 * network monitor calls back here to refresh on reconnect or drop to OFFLINE. Many methods do
 * nothing when no activity is held.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;

import action.OfflineAction;

import api.AppCodeProvider;
import api.AppLinkStore;
import api.RewardApiClient;

import adsdk.config.AdConfig;

import reward.cookie.RewardCookies;

import device.DeviceUtils;

import adsdk.exception.UrlBuildException;

import event.MissionEvent;
import event.PageOptions;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import jp.co.rakuten.reward.rewardsdk.api.RakutenMissionEvent;
import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;
import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;
import jp.co.rakuten.reward.rewardsdk.api.ui.RewardButtonManager;
import jp.co.rakuten.reward.rewardsdk.ui.missions.e_2;
import jp.co.rakuten.reward.rewardsdk.ui.missions.f_2;
import jp.co.rakuten.reward.rewardsdk.ui.missions.h_2;

import network.NetworkListener;
import network.NetworkMonitor;

import offline.OfflineActionDbHelper;
import offline.OfflineActionSender;
import offline.OfflineActionStore;

import overlay.OverlayListener;
import overlay.OverlayView;

import prefs.OptionPreferences;
import prefs.SdkPreferences;

import reward.url.UrlBuilder;

import util.ActivityHelper;
import util.Callbacks;
import util.DateUtils;
import util.DebugLog;

public class RewardController implements NetworkListener, OverlayListener, e_2 {
    /**
     * Created lazily by getInstance under the class lock, so every caller shares this one
     * controller and its state.
     */
    private static RewardController instance;
    /**
     * Non-null only while a mission view is open; closeMissionView clears it, and it counts toward
     * hasActiveView.
     */
    private f_2 missionView;
    /**
     * Non-null means a receiver was created for registration; registerNetworkMonitor checks it to
     * avoid registering twice, and unregisterNetworkMonitor resets it.
     */
    private NetworkMonitor networkReceiver;
    private OverlayView overlayView;
    /**
     * Held weakly so the controller does not keep a finished activity alive, which means
     * currentActivity can return null at any time.
     */
    private WeakReference<Activity> activityRef;
    private String appCode = "";
    private String packageName = "";
    private String sessionId = "";
    /**
     * Stays empty until markSessionStart stores a formatted time; while empty, syncMissionsIfDue
     * syncs without checking age.
     */
    private String lastSessionTime = "";
    private String userToken = "";

    private RewardController() {
    }

    /**
     * The old reference is cleared before it is replaced, so at most one activity is referenced.
     */
    private void setActivity(Activity activity) {
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        this.activityRef = new WeakReference<>(activity);
    }

    private Activity currentActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    /**
     * Requests a session only when canConnect passes, passing isStale through to the API client.
     * On success the status becomes ONLINE and the offline queue is flushed. On failure, HTTP 400
     * maps to APPCODEINVALID and every other code maps to OFFLINE, so a 400 gives APPCODEINVALID
     * and a 500 gives OFFLINE.
     */
    private void refreshOnlineStatus(boolean isStale) {
        if (this.canConnect()) {
            RewardApiClient.getInstance().requestSession(isStale, () -> {
                this.updateStatus(Status.ONLINE);
                // The activity is read again inside the callback because it can be gone by the
                // time the response arrives.
                Activity activity = this.currentActivity();
                if (activity != null) {
                    this.flushOfflineActions(activity);
                }
            }, statusCode -> this.updateStatus(
                    statusCode == HttpURLConnection.HTTP_BAD_REQUEST
                            ? Status.APPCODEINVALID
                            : Status.OFFLINE
            ));
        } else {
            this.updateStatus(Status.OFFLINE);
        }
    }

    /**
     * Counts queued actions first and loads them only when the count is non-zero. Each loaded
     * record is sent in turn, and a successful send also logs its action code through the reward
     * SDK.
     */
    private void flushOfflineActions(Activity activity) {
        Context context = activity.getApplicationContext();
        OfflineActionStore.count(context, count -> {
            if (count != 0L) {
                OfflineActionStore.loadAll(context, records -> {
                    for (OfflineAction record : records) {
                        if (OfflineActionSender.send(context, record)) {
                            RakutenReward.getInstance().logAction(record.getActionCode());
                        }
                        // The record is deleted whether or not the send succeeded, so a failed
                        // send is not queued again by this loop.
                        OfflineActionStore.delete(context, record.getId());
                    }
                });
            }
        });
    }

    private void closeMissionView() {
        if (this.missionView != null) {
            this.missionView.close();
            this.missionView = null;
        }
    }

    /**
     * Called when the status turns ONLINE; missions sync when no session start was marked or the
     * mark is older than the app cache window.
     */
    private void syncMissionsIfDue() {
        if (this.currentActivity() != null && (this.lastSessionTime.isEmpty() || this.isLastSessionStale())) {
            RewardApiClient.getInstance().syncMissions();
        }
    }

    private void checkAppLinkUpdate() {
        DebugLog.log("RewardSKD", "Checking should update app link URLs");
        if (AppLinkStore.getInstance().shouldUpdate()) {
            RewardApiClient.getInstance().updateAppLinks();
        }
    }

    /**
     * The advertising ID lookup blocks and may not run on the main thread, so it runs on a new
     * thread. An empty string is stored when ad tracking is limited, when the ID is null, or when
     * any exception is thrown.
     */
    private void fetchAdvertisingId() {
        new Thread(() -> {
            Activity activity = this.currentActivity();
            if (activity != null) {
                try {
                    // Throws ClassNotFoundException when the Play services ads library is absent
                    // at runtime; the catch below then stores an empty ID.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String adId = !adInfo.isLimitAdTrackingEnabled() && adInfo.getId() != null ? adInfo.getId() : "";
                    SdkPreferences.setAdvertisingId(activity.getApplicationContext(), adId);
                } catch (Exception e) {
                    Log.w("RakutenRewardSDK", "Advertisement ID is not available");
                    SdkPreferences.setAdvertisingId(activity.getApplicationContext(), "");
                }
            } else {
                Log.i("RakutenRewardSDK", "Activity is null");
            }
        }).start();
    }

    // A stored session request is stale once more than 10 minutes have passed.
    private boolean isSessionStale(Context context) {
        String sessionTimeStr = SdkPreferences.getLastSessionRequest(context);
        Calendar currentTime = Calendar.getInstance();
        // Nothing stored counts as stale, so the first call after install asks for a fresh
        // session.
        if (sessionTimeStr == null) {
            return true;
        }
        try {
            Calendar sessionEnd = Calendar.getInstance();
            sessionEnd.setTime(DateUtils.parse(sessionTimeStr));
            // A request stored at 09:00 stays fresh through 09:10 and is stale from just after
            // 09:10, because the comparison must be strictly greater.
            sessionEnd.add(Calendar.MINUTE, 10);
            return currentTime.compareTo(sessionEnd) > 0;
        } catch (ParseException e) {
            Log.w("RakutenRewardSDK", "Last Session Request Format is wrong");
            return true;
        }
    }

    /**
     * Writes the current time only when the stored request is stale, so later calls inside the
     * window return false. For example, a first call at 09:00 returns true and stores 09:00, a
     * call at 09:05 returns false, and a call at 09:11 returns true and stores 09:11.
     */
    private boolean checkAndSaveSession(Context context) {
        boolean stale = this.isSessionStale(context);
        if (stale) {
            SdkPreferences.setLastSessionRequest(context, DateUtils.format(new Date()));
        }
        return stale;
    }

    /**
     * Uses the in-memory lastSessionTime and the RakutenMissionEvent.APPCACHEMINUTES window
     * instead of the stored preference and ten minutes. A time that cannot be parsed counts as
     * stale; syncMissionsIfDue checks for empty first.
     */
    private boolean isLastSessionStale() {
        Calendar currentTime = Calendar.getInstance();
        try {
            Calendar sessionEnd = Calendar.getInstance();
            sessionEnd.setTime(DateUtils.parse(this.lastSessionTime));
            sessionEnd.add(Calendar.MINUTE, RakutenMissionEvent.APPCACHEMINUTES);
            return currentTime.compareTo(sessionEnd) > 0;
        } catch (ParseException e) {
            Log.w("RakutenRewardSDK", "Last Session Request Format is wrong");
            return true;
        }
    }

    /**
     * Called before a reward page opens. The ad ID cookie is synced only when an activity is held,
     * while the header cookie is always set with an expiry derived from now.
     */
    private void reportSession() {
        Activity activity = this.currentActivity();
        if (activity != null) {
            RewardCookies.syncAdIdCookie(activity.getApplicationContext());
        }
        RewardCookies.setHeaderCookie(
                AdConfig.getInstance().get("rewardhost"),
                DateUtils.toExpiry(new Date()),
                RewardCookies.isRemoteEnvironment()
        );
    }

    public boolean hasActiveView() {
        return this.missionView != null || this.overlayView != null;
    }

    /**
     * The class lock makes concurrent first calls create only one instance.
     */
    public static synchronized RewardController getInstance() {
        if (instance == null) {
            instance = new RewardController();
        }
        return instance;
    }

    // Logs the call through SafeDK before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * A null activity makes this a no-op. Otherwise it stores the activity, mirrors the saved UI
     * and opt-in options into the reward SDK, and sets cookies. It then sets the status from
     * app-code validity, resets state when the app code changed, and starts the advertising ID
     * lookup.
     */
    public void attachActivity(Activity activity) {
        if (activity != null) {
            Context context = activity.getApplicationContext();
            this.setActivity(activity);
            RakutenReward.getInstance().syncUiEnabled(OptionPreferences.isUiEnabled(context));
            RakutenReward.getInstance().setOptedOut(!OptionPreferences.isOptedIn(context));
            String appCode = AppCodeProvider.getInstance(context).getAppCode();
            // Cookie failures are only logged, so a bad app code or cookie problem does not stop
            // the rest of the attach steps.
            try {
                Date now = DateUtils.toExpiry(new Date());
                RewardCookies.setAppCodeCookie(
                        AdConfig.getInstance().get("rewardhost"), appCode,
                        now, RewardCookies.isRemoteEnvironment());
                RewardCookies.setSdkVersionCookie(
                        AdConfig.getInstance().get("rewardhost"), now,
                        RewardCookies.isRemoteEnvironment());
            } catch (UnsupportedEncodingException e) {
                Log.w("RakutenRewardSDK", "Appcode style is wrong");
            } catch (Exception e) {
                Log.w("RakutenRewardSDK", "Cannot support cookie correctly");
            }
            // Attaching never reaches ONLINE: a valid code gives OFFLINE until a session request
            // succeeds through refreshOnlineStatus.
            this.updateStatus(AppCodeProvider.isValid(appCode)
                    ? Status.OFFLINE
                    : Status.APPCODEINVALID);
            this.packageName = context.getPackageName();
            OfflineActionDbHelper helper = new OfflineActionDbHelper(context);
            // The database is opened before the stored app code is compared and replaced, and it
            // is closed only after the new code is saved.
            SQLiteDatabase db = helper.getWritableDatabase();
            String previousAppCode = SdkPreferences.getAppCode(context);
            // A changed app code drops the reward-host cookie and every queued offline action.
            // When the code is null, the clear is skipped, but the null is still stored below.
            if (appCode != null && !appCode.equals(previousAppCode)) {
                RewardCookies.clearRpgaCookie(
                        AdConfig.getInstance().get("rewardhost"),
                        RewardCookies.isRemoteEnvironment());
                OfflineActionStore.clear(context);
            }
            SdkPreferences.setAppCode(context, appCode);
            db.close();
            // Closes any mission view left open from the previously attached activity.
            this.closeMissionView();
            this.fetchAdvertisingId();
        }
    }

    /**
     * Follows the same app-code steps as attachActivity, then also requests a session and
     * registers the network monitor. The activity is not null-checked, so callers must pass a live
     * one.
     */
    public void startSession(Activity activity) {
        this.setActivity(activity);
        Context context = activity.getApplicationContext();
        String appCode = AppCodeProvider.getInstance(context).getAppCode();
        try {
            RewardCookies.setAppCodeCookie(
                    AdConfig.getInstance().get("rewardhost"), appCode,
                    DateUtils.toExpiry(new Date()),
                    RewardCookies.isRemoteEnvironment());
        } catch (UnsupportedEncodingException e) {
            Log.w("RakutenRewardSDK", "Appcode style is wrong");
        } catch (Exception e) {
            Log.w("RakutenRewardSDK", "Cannot support cookie correctly");
        }
        this.updateStatus(AppCodeProvider.isValid(appCode)
                ? Status.OFFLINE
                : Status.APPCODEINVALID);
        String previousAppCode = SdkPreferences.getAppCode(context);
        if (!appCode.equals(previousAppCode)) {
            RewardCookies.clearRpgaCookie(
                    AdConfig.getInstance().get("rewardhost"),
                    RewardCookies.isRemoteEnvironment());
            OfflineActionStore.clear(context);
        }
        SdkPreferences.setAppCode(context, appCode);
        // Reads back the status set just above, so an invalid app code skips the session request.
        if (RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID) {
            // checkAndSaveSession runs first so its freshness result is passed along and the
            // stored request time is updated before the request goes out.
            this.refreshOnlineStatus(this.checkAndSaveSession(activity.getApplicationContext()));
        }
        this.registerNetworkMonitor(activity);
        this.fetchAdvertisingId();
    }

    public boolean isAppInForeground() {
        Activity activity = this.currentActivity();
        return activity != null && DeviceUtils.isInForeground(activity);
    }

    /**
     * A URL built from the configured reward host, API port and home path opens in the reward SDK
     * activity; a build failure is only logged.
     */
    public void loadRewardHome() {
        try {
            String url = new UrlBuilder()
                    .setHost(AdConfig.getInstance().get("rewardhost"))
                    .setPort(AdConfig.getInstance().get("rewardapiport"))
                    .addPath(AdConfig.getInstance().get("rewardhome"))
                    .build();
            this.openRewardPage(url);
        } catch (UrlBuildException e) {
            Log.w("RakutenRewardSDK", "Portal URL is wrong");
        }
    }

    public void release() {
        this.closeOverlay();
        this.closeMissionView();
    }

    /**
     * Adds a full-screen overlay only when an activity is held and no mission view or overlay is
     * already open.
     */
    public void showOverlay() {
        Activity activity = this.currentActivity();
        if (activity != null && !this.hasActiveView()) {
            this.overlayView = new OverlayView(activity, this);
            // The overlay covers the activity content.
            activity.addContentView(this.overlayView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void closeOverlay() {
        if (this.overlayView != null) {
            this.overlayView.close();
            this.overlayView = null;
        }
    }

    /**
     * Shows a mission view only when an activity is held, the UI option is enabled, the event
     * carries a mission and no other view is open.
     */
    public void showMissionView(MissionEvent missionEvent) {
        Activity activity = this.currentActivity();
        if (activity != null
                && OptionPreferences.isUiEnabled(activity.getApplicationContext())
                && missionEvent.getMission() != null
                && !this.hasActiveView()) {
            this.missionView = h_2.a(activity, missionEvent.getMission(), missionEvent.getAction(), this);
            // The factory may return null, in which case nothing is shown and hasActiveView stays
            // false.
            if (this.missionView != null) {
                this.missionView.a();
            }
        }
    }

    /**
     * Registers only when canConnect passes, so nothing listens while the user is opted out or the
     * app code is invalid. The receiver listens for the connectivity-change broadcast.
     */
    public void registerNetworkMonitor(Activity activity) {
        if (this.canConnect() && activity != null && this.networkReceiver == null) {
            try {
                this.networkReceiver = new NetworkMonitor(this);
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                activity.registerReceiver(this.networkReceiver, filter);
            } catch (Exception e) {
                Log.w("RakutenRewardSDK", "Network monitor registered error");
            }
        }
    }

    public void unregisterNetworkMonitor(Activity activity) {
        if (this.networkReceiver != null && activity != null) {
            try {
                activity.unregisterReceiver(this.networkReceiver);
            } catch (Exception e) {
                Log.w("RakutenRewardSDK", "Network monitor unregistered error");
            } finally {
                // The reference is reset even when unregistering throws, so a later
                // registerNetworkMonitor can create a new receiver.
                this.networkReceiver = null;
            }
        }
    }

    public void openHome() {
        Activity activity = this.currentActivity();
        if (activity != null) {
            ActivityHelper.openHome(activity);
        }
    }

    /**
     * reportSession runs before the intent is built so that the cookies are set before the reward
     * activity loads the URL passed as the weburl extra.
     */
    public void openRewardPage(String url) {
        Activity activity = this.currentActivity();
        if (activity != null) {
            this.reportSession();
            Intent intent = new Intent(activity, RakutenRewardSDKActivity.class);
            intent.putExtra("weburl", url);
            startActivityLogged(activity, intent);
        }
    }

    public void showWebPage(String url, PageOptions options) {
        Activity activity = this.currentActivity();
        if (activity != null) {
            ActivityHelper.showWebPage(activity, url, options);
        }
    }

    public void setOptedIn(boolean optedIn) {
        Activity activity = this.currentActivity();
        if (activity != null) {
            SdkPreferences.setOptedIn(activity.getApplicationContext(), optedIn);
        }
    }

    public boolean isTrackingEnabled() {
        Activity activity = this.currentActivity();
        return activity != null && SdkPreferences.isTrackingEnabled(activity.getApplicationContext());
    }

    /**
     * Connection needs a held activity, a status other than APPCODEINVALID and a stored opt-in.
     */
    public boolean canConnect() {
        Activity activity = this.currentActivity();
        if (activity == null) {
            return false;
        } else {
            return RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID
                    && OptionPreferences.isOptedIn(activity.getApplicationContext());
        }
    }

    /**
     * Queues an event name with the current time only while the stored count is below the
     * configured rewardactionofflinecount. With a limit of 10, a ninth stored action leads to a
     * tenth being saved, while at 10 the new action is dropped.
     */
    public void saveOfflineAction(String eventName) {
        Activity activity = this.currentActivity();
        if (activity != null) {
            Context context = activity.getApplicationContext();
            OfflineActionStore.count(context, count -> {
                if (count < Integer.parseInt(AdConfig.getInstance().get("rewardactionofflinecount"))) {
                    OfflineActionStore.create(context, eventName, new Date(), id ->
                            OfflineActionStore.insert(context, id, rowId ->
                                    DebugLog.log("RakutenRewardSDK", "Saved failed action code. ID: " + rowId)));
                }
            });
        }
    }

    /**
     * Each resume replaces the held activity, requests a session unless the app code is invalid,
     * and then checks whether the app link URLs need updating.
     */
    public void onResume(Activity activity) {
        if (activity != null) {
            this.setActivity(activity);
            if (RakutenReward.getInstance().getStatus() != Status.APPCODEINVALID) {
                this.refreshOnlineStatus(this.checkAndSaveSession(activity.getApplicationContext()));
            }
            this.checkAppLinkUpdate();
        }
    }

    /**
     * Sets the time that isLastSessionStale measures against the app cache window.
     */
    public void markSessionStart() {
        this.lastSessionTime = DateUtils.format(new Date());
    }

    /**
     * Re-mirrors the saved UI and opt-in options and closes any mission view; an open overlay is
     * left in place.
     */
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            Context context = activity.getApplicationContext();
            RakutenReward.getInstance().syncUiEnabled(OptionPreferences.isUiEnabled(context));
            RakutenReward.getInstance().setOptedOut(!OptionPreferences.isOptedIn(context));
            OfflineActionDbHelper helper = new OfflineActionDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.close();
            this.closeMissionView();
        }
    }

    /**
     * Without a held activity the callback receives true without any permission check.
     */
    public void checkPermission(String permission, Callbacks.ResultCallback<Boolean> callback) {
        Activity activity = this.currentActivity();
        if (activity != null) {
            ActivityHelper.checkPermission(activity, permission, callback);
        } else {
            callback.onResult(true);
        }
    }

    /**
     * Refreshes only when the status is not already ONLINE and the reward host holds the checked
     * cookie; false is passed as the staleness flag.
     */
    @Override
    public void onNetworkConnected() {
        Log.d("RakutenRewardSDK", "Network Connect");
        if (RakutenReward.getInstance().getStatus() != Status.ONLINE
                && RewardCookies.hasRpgaCookie(
                AdConfig.getInstance().get("rewardhost"))) {
            this.refreshOnlineStatus(false);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        Log.d("RakutenRewardSDK", "Network Disconnect");
        this.updateStatus(Status.OFFLINE);
    }

    /**
     * The SDK status is set before anything else, so the mission sync and the listeners all see
     * the new value. ONLINE syncs missions before listeners hear about it. The button manager is
     * notified only when an SDK listener is registered.
     */
    public void updateStatus(Status status) {
        RakutenReward.getInstance().setStatus(status);
        if (status == Status.ONLINE) {
            this.syncMissionsIfDue();
        }
        if (RakutenReward.getInstance().getListener() != null) {
            RakutenReward.getInstance().getListener().onSDKStateChanged(status);
            RewardButtonManager.getInstance().onSDKStateChanged(status);
        }
        if (status == Status.APPCODEINVALID) {
            Log.d("RakutenRewardSDK", "AppCode is invalid! Please check");
        }
    }

    /**
     * Closes the overlay and then opens the reward home page.
     */
    @Override
    public void onShutdown() {
        this.closeOverlay();
        this.loadRewardHome();
    }

    /**
     * Closes the mission view.
     */
    @Override
    public void d() {
        this.closeMissionView();
    }

    /**
     * The mission view is closed before the achievement data is claimed.
     */
    @Override
    public void a(MissionAchievementData data) {
        this.closeMissionView();
        data.claim();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getAppCode() {
        return this.appCode;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public String getPackageName() {
        return this.packageName;
    }
}

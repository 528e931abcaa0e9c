package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import java.lang.reflect.Proxy;
import java.time.Duration;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardSDKActivity;
import offline.OfflineActionStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The reward screens: portal button, the three banners, the movie screen's stamps. */
@RunWith(RobolectricTestRunner.class)
public class RakutenScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // As StartActivity sets them for a phone.
        Utility.baseLength = 1080;
        Utility.buttonLength = Utility.baseLength / 10;
        Utility.cornerRadius = Utility.buttonLength / 8;
        Utility.isShowInterstitial = false;
    }

    // The portal button goes through RakutenReward.openPortal to RewardController, which opens the
    // reward home (host, port and path from the ad config) in the SDK's web activity.
    @Test
    public void portalButtonOpensTheRewardPage() {
        RakutenRewardActivity screen = open(RakutenRewardActivity.class);

        find(screen.getWindow().getDecorView(), "楽天ポイントを確認する・獲得する").performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(RakutenRewardSDKActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/home", page.getStringExtra("weburl"));
    }

    // No banner fills here: once all three loads have failed, Refresh and Close show, and no reward
    // action or interstitial flag is set. Refresh hides them until the next round has failed too.
    @Test
    public void allBannersFailedShowsRefreshAndClose() {
        RakutenAdActivity screen = open(RakutenAdActivity.class);
        View root = screen.getWindow().getDecorView();
        Button refresh = find(root, "情報を更新");
        Button close = find(root, "閉じる");

        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(Utility.isShowInterstitial);
        assertEquals(0, queuedActions());

        refresh.performClick();
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void dailyStampsFollowTodaysCount() throws Exception {
        storeMovieCount(Utility.getTodayDate(), 3);
        RakutenMovieActivity screen = open(RakutenMovieActivity.class);

        assertStamps(screen, 3);
        assertEquals(View.INVISIBLE, ((TextView) field(screen, "_textViewRakutenPoint")).getVisibility());
        assertEquals(0, queuedActions());
    }

    // The fifth stamp shows the point message and logs the reward action; with no reward server
    // the status stays OFFLINE, so the action is kept in the offline queue.
    @Test
    public void fifthStampLogsTheActionIntoTheOfflineQueue() throws Exception {
        storeMovieCount(Utility.getTodayDate(), 5);
        RakutenMovieActivity screen = open(RakutenMovieActivity.class);

        assertStamps(screen, 5);
        assertEquals(View.VISIBLE, ((TextView) field(screen, "_textViewRakutenPoint")).getVisibility());
        assertEquals(1, queuedActions());
    }

    // A count stored on an earlier day no longer counts.
    @Test
    public void countFromAnEarlierDayStartsOver() throws Exception {
        storeMovieCount(Screens.day(-1), 5);
        RakutenMovieActivity screen = open(RakutenMovieActivity.class);

        assertStamps(screen, 0);
        assertEquals(0, queuedActions());
    }

    // The movie button waits for an ad, checking each second. A "host" failure (no network) ends
    // the wait, closing the video gives the button back, and closing the screen ends the wait.
    @Test
    public void movieButtonWaitEndsOnNoNetworkCloseAndExit() throws Exception {
        ActivityController<RakutenMovieActivity> controller =
                Robolectric.buildActivity(RakutenMovieActivity.class).setup().windowFocusChanged(true);
        RakutenMovieActivity screen = controller.get();
        Button movie = field(screen, "_buttonMovie");
        int[] loads = new int[1];
        // Counts the loads from here on, in place of the screen's own retries.
        ((MaxRewardedAd) field(screen, "_rewardedAd")).setListener((MaxRewardedAdListener) Proxy.newProxyInstance(
                MaxRewardedAdListener.class.getClassLoader(), new Class<?>[] {MaxRewardedAdListener.class},
                (proxy, method, args) -> loads[0]++));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        movie.performClick();
        looper.idleFor(Duration.ofSeconds(3));
        assertFalse(movie.isEnabled());
        screen.onAdLoadFailed("YOUR_MAX_AD_UNIT_ID", () -> "Unable to resolve host");
        assertTrue(movie.isEnabled());
        int before = loads[0];
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(before, loads[0]);

        movie.performClick();
        looper.idle();
        screen.onAdHidden(null);
        assertTrue(movie.isEnabled());

        controller.pause().stop().destroy();
        looper.idle();
        before = loads[0];
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(before, loads[0]);
    }

    private <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void storeMovieCount(String date, int count) {
        CommonClass.saveIntPreference(context, "MovieDate", Integer.parseInt(date));
        CommonClass.saveIntPreference(context, "MovieCount", count);
    }

    private void assertStamps(RakutenMovieActivity screen, int lit) throws Exception {
        int orange = context.getResources().getColor(R.color.colorOrange);
        for (int i = 1; i <= 5; i++) {
            ImageView stamp = field(screen, "_imageView" + i);
            int color = i <= lit ? orange : Color.GRAY;
            assertEquals("stamp " + i, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                    stamp.getColorFilter());
        }
    }

    private long queuedActions() {
        long[] count = new long[1];
        OfflineActionStore.count(context, n -> count[0] = n);
        return count[0];
    }

    private Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

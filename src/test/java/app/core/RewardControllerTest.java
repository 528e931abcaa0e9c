package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adsdk.config.AdConfig;
import api.AppCodeProvider;
import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;
import net.dordavio.pdfmakerandreader.RakutenRewardActivity;
import offline.OfflineActionStore;
import prefs.SdkPreferences;
import util.DateUtils;

/** RewardController as the reward screens' lifecycle drives it. */
@RunWith(RobolectricTestRunner.class)
public class RewardControllerTest {
    private static final long MINUTE = 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    // Without an app code in the manifest the status is APPCODEINVALID and no session is tried.
    // With one it is OFFLINE (no reward server answers), the session time is saved, and the
    // actions queued under the previous app code are dropped.
    @Test
    public void statusFollowsTheAppCode() {
        setAppCode("");
        open();
        assertEquals(Status.APPCODEINVALID, RakutenReward.getInstance().getStatus());
        assertNull(SdkPreferences.getLastSessionRequest(context));
        RakutenReward.getInstance().logAction("action-1");
        assertEquals(1, queued());

        setAppCode("app-code");
        open();
        assertEquals(Status.OFFLINE, RakutenReward.getInstance().getStatus());
        assertNotNull(SdkPreferences.getLastSessionRequest(context));
        assertEquals(0, queued());
    }

    // A saved session request stays fresh for 10 minutes; past that, or when unreadable, the time
    // is saved anew on resume.
    @Test
    public void sessionTimeIsRenewedOnlyOutsideTheWindow() {
        setAppCode("app-code");
        ActivityController<RakutenRewardActivity> screen = open();

        String fresh = DateUtils.format(new Date(System.currentTimeMillis() - 9 * MINUTE));
        SdkPreferences.setLastSessionRequest(context, fresh);
        screen.pause().resume();
        assertEquals(fresh, SdkPreferences.getLastSessionRequest(context));

        String stale = DateUtils.format(new Date(System.currentTimeMillis() - 11 * MINUTE));
        SdkPreferences.setLastSessionRequest(context, stale);
        screen.pause().resume();
        assertNotEquals(stale, SdkPreferences.getLastSessionRequest(context));

        SdkPreferences.setLastSessionRequest(context, "not a date");
        screen.pause().resume();
        assertNotEquals("not a date", SdkPreferences.getLastSessionRequest(context));
    }

    // Actions logged while offline are kept up to the cap that the config gives; more are dropped.
    @Test
    public void offlineQueueStopsAtTheConfiguredCap() {
        open();
        int cap = Integer.parseInt(AdConfig.getInstance().get("rewardactionofflinecount"));
        for (int i = 0; i < cap + 2; i++) {
            RakutenReward.getInstance().logAction("action-" + i);
        }
        assertEquals(cap, queued());
    }

    // A flush (run once a session succeeds, which needs the reward server, so it is called
    // directly here) deletes every kept record, sent or not.
    @Test
    public void flushDeletesEachRecord() throws Exception {
        Activity activity = open().get();
        for (int i = 0; i < 3; i++) {
            RakutenReward.getInstance().logAction("action-" + i);
        }
        assertEquals(3, queued());

        Method flush = RewardController.class.getDeclaredMethod("flushOfflineActions", Activity.class);
        flush.setAccessible(true);
        flush.invoke(RewardController.getInstance(), activity);
        assertEquals(0, queued());
    }

    private ActivityController<RakutenRewardActivity> open() {
        ActivityController<RakutenRewardActivity> screen =
                Robolectric.buildActivity(RakutenRewardActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void setAppCode(String appCode) {
        Bundle metaData = new Bundle();
        metaData.putString(AppCodeProvider.META_DATA_KEY, appCode);
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    private long queued() {
        long[] count = new long[1];
        OfflineActionStore.count(context, n -> count[0] = n);
        return count[0];
    }
}

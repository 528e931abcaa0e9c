/*
 * Drives the purchase screen, opened from a settings row or from the list's New button. Private
 * views are read through Screens.field, and the test checks their visibility, the alert texts, and
 * the freeDate and appPurchase preferences. The rewarded path clicks the video button and then
 * calls onUserRewarded directly with empty ad and reward objects, standing in for the ad network's
 * callback. Dates come from day(n), n days from today, so the expected due dates follow from
 * simple sums.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;
import static net.dordavio.pdfmakerandreader.Screens.show;
import static net.dordavio.pdfmakerandreader.Screens.day;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;
import static net.dordavio.pdfmakerandreader.Screens.launchList;
import static net.dordavio.pdfmakerandreader.Screens.openSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The purchase screen with the real billing client and no store on this host: no product
 * is found and nothing is restored; a rewarded video moves the due date by 3 days.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyInAppPurchaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        freshLaunch();
    }

    @Test
    public void withoutAStoreBuyFindsNoProductAndRestoreRestoresNothing() throws Exception {
        String dueDate = day(5);
        // The due date is saved before the screen opens, so the screen reads it when it starts.
        CommonClass.saveStringPreference(context, "freeDate", dueDate);
        // Settings row 1 leads to the purchase screen used for the restore check.
        BuyInAppPurchase buy = openFromSettingsRow(1);
        // _view holds the purchase screen's buttons and labels.
        BuyInAppPurchaseView view = field(buy, "_view");

        // No product came back, so Buy and Restore stay hidden; the video button shows.
        assertEquals(View.INVISIBLE, ((View) field(view, "_buttonBuy")).getVisibility());
        assertEquals(View.INVISIBLE, ((View) field(view, "_buttonRestore")).getVisibility());
        assertEquals(View.VISIBLE, ((View) field(view, "_buttonAds")).getVisibility());

        // Restore's own click (it shows only once a product is known).
        ((View) field(view, "_buttonRestore")).performClick();
        // The click's work is posted to the main looper; idling runs it so the alert exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.Purchases_not_restored), shadowOf(alert).getMessage().toString());
        // Pressing OK dismisses the alert, and idling runs whatever the dismissal posts.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing was restored: the purchase flag stays 0 and the due date stays unchanged.
        assertEquals(0, CommonClass.getIntPreferences(context, "appPurchase"));
        assertEquals(dueDate, CommonClass.getStringPreferences(context, "freeDate"));
        // The label reads the Due_date string, a colon and the date formatted for display.
        assertEquals(context.getString(R.string.Due_date) + ":" + Utility.formatDate(dueDate, context),
                ((TextView) field(view, "_textView2")).getText().toString());
    }

    @Test
    public void rewardedVideoMovesADueDateStillAheadBy3Days() throws Exception {
        CommonClass.saveStringPreference(context, "freeDate", day(5));
        // Settings row 0 also leads to the purchase screen.
        BuyInAppPurchase buy = openFromSettingsRow(0);
        // The due date is still ahead, so it moves from day 5 to day 8 (5 + 3).
        watchRewardedVideo(buy, day(8));
    }

    // After the due date the list's New button leads here; the 3 days count from today.
    @Test
    public void rewardedVideoAfterThePassedDueDateGives3DaysFromToday() throws Exception {
        // A due date two days ago has already passed.
        CommonClass.saveStringPreference(context, "freeDate", day(-2));
        ListActivity list = launchList();
        ((View) field(list, "_buttonNew")).performClick();
        BuyInAppPurchase buy = show(BuyInAppPurchase.class, shadowOf(list).getNextStartedActivity());
        // The new due date is day 3, counted from today, not day 1 (-2 + 3).
        watchRewardedVideo(buy, day(3));
    }

    // The video button, then the ad network's reward call; the alert's OK closes the screen.
    private void watchRewardedVideo(BuyInAppPurchase buy, String newDueDate) throws Exception {
        BuyInAppPurchaseView view = field(buy, "_view");
        ((View) field(view, "_buttonAds")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No ad network runs under Robolectric, so the reward callback is invoked by hand with
        // empty ad and reward objects.
        buy.onUserRewarded(new MaxAd() { }, new MaxReward() { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(newDueDate, CommonClass.getStringPreferences(context, "freeDate"));
        // Both the saved preference and the static Utility.freeDate must carry the new date.
        assertEquals(newDueDate, Utility.freeDate);
        // A reward only moves the date; the app stays unpurchased.
        assertEquals(0, CommonClass.getIntPreferences(context, "appPurchase"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.AdsComplete), shadowOf(alert).getTitle().toString());
        assertEquals(context.getString(R.string.Due_date) + ":" + Utility.formatDate(newDueDate, context),
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buy.isFinishing());
        // The alert's OK finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    private BuyInAppPurchase openFromSettingsRow(int row) throws Exception {
        SettingActivity settings = openSettings();
        ListView rows = field(settings, "_listView");
        // getChildAt counts only rows currently laid out, so the row must be on screen; the row
        // number serves as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        return show(BuyInAppPurchase.class, shadowOf(settings).getNextStartedActivity());
    }
}

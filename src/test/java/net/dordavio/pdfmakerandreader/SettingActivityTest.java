/*
 * Opens the settings screen through Screens.openSettings and checks which rows it shows and what
 * each row starts. The purchase and due-date preferences are saved through CommonClass before the
 * screen opens, since the rows are built from them. Rows are read from the screen's private list
 * by reflection and clicked, and Robolectric's shadow records the intent each click starts. Three
 * cases are covered: a non-purchaser in the default locale, a purchaser under the ja qualifier,
 * and a purchase made while the screen is already open.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;
import static net.dordavio.pdfmakerandreader.Screens.openSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen, opened from the list's Menu button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The store page is both the rate row's target and the text the share row sends, so both
     * asserts use this one constant.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=net.dordavio.pdfmakerandreader";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Utility's fields are static and outlive a test, so edit mode, purchase state and the
        // rest are put back for the next test.
        freshLaunch();
    }

    @Test
    public void everyRowStartsWhatItsCodeSaysAndCloseEndsTheScreen() throws Exception {
        // Saved before opening because the due-date row reads this value as the screen is built.
        CommonClass.saveStringPreference(context, "freeDate", "20300115");
        SettingActivity settings = openSettings();
        ListView rows = field(settings, "_listView");

        // A non-purchaser outside Japan: due date, purchase and the six fixed rows.
        assertEquals(8, rows.getCount());
        // The expected text comes from the same resource and Utility.formatDate, so it holds for
        // any locale's date format.
        assertEquals(context.getString(R.string.Due_date) + " : " + Utility.formatDate("20300115", context),
                rowText(rows, 0, "text"));
        // The due-date row and the purchase row lead to the same purchase screen.
        assertEquals(BuyInAppPurchase.class.getName(), tap(settings, rows, 0).getComponent().getClassName());
        assertEquals(BuyInAppPurchase.class.getName(), tap(settings, rows, 1).getComponent().getClassName());
        assertView("https://www.publisher.example/en/contact-us/pdfmakerreader-android/", tap(settings, rows, 2));
        assertView(STORE_PAGE, tap(settings, rows, 3));
        // The share row wraps its ACTION_SEND intent in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = tap(settings, rows, 4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(context.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertView("https://www.publisher.example/en/privacy-policy/", tap(settings, rows, 5));
        assertEquals(OssLicensesMenuActivity.class.getName(), tap(settings, rows, 6).getComponent().getClassName());
        assertView("https://www.publisher.example/en/", tap(settings, rows, 7));

        ((View) field(settings, "_buttonClose")).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    // In Japan the two reward rows come after the purchase row; a purchaser has no due-date row.
    @Test
    @Config(qualifiers = "ja")
    public void purchaserInJapanGetsTheRewardRowsAndNoDueDate() throws Exception {
        // Nine rows: purchase, two reward rows and the six fixed rows. Contact moves from index 2
        // to 3, and the site from 7 to 8.
        CommonClass.saveIntPreference(context, "appPurchase", 1);
        SettingActivity settings = openSettings();
        ListView rows = field(settings, "_listView");

        assertEquals(9, rows.getCount());
        assertEquals(context.getString(R.string.InAppPurchaseTitle), rowText(rows, 0, "text"));
        // The reward row keeps its text in a view tagged text2, not text.
        assertEquals("楽天会員の方は楽天ポイントを獲得できます", rowText(rows, 1, "text2"));
        assertEquals(BuyInAppPurchase.class.getName(), tap(settings, rows, 0).getComponent().getClassName());
        assertEquals(RakutenMovieActivity.class.getName(), tap(settings, rows, 1).getComponent().getClassName());
        assertEquals(RakutenAdActivity.class.getName(), tap(settings, rows, 2).getComponent().getClassName());
        assertView("https://www.publisher.example/jp/contactus/pdfmakerreader-android/", tap(settings, rows, 3));
        assertView("https://www.publisher.example/jp/privacy-policy/", tap(settings, rows, 6));
        assertView("https://www.publisher.example/jp/", tap(settings, rows, 8));
    }

    // Back from a purchase, the due-date row is gone, and the list's next layout shows the new rows.
    @Test
    public void returnAfterPurchaseDropsTheDueDateRow() throws Exception {
        SettingActivity settings = openSettings();
        ListView rows = field(settings, "_listView");
        // The purchase is saved only after the screen is showing, as if it were made in another
        // screen.
        CommonClass.saveIntPreference(context, "appPurchase", 1);

        // Losing and regaining focus makes the screen rebuild its rows from the new preference.
        settings.onWindowFocusChanged(false);
        settings.onWindowFocusChanged(true);
        // rowText reads children through getChildAt, so the list has to lay out again before the
        // new rows exist as child views.
        rows.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Seven rows: purchase plus the six fixed rows.
        assertEquals(7, rows.getCount());
        assertEquals(context.getString(R.string.InAppPurchaseTitle), rowText(rows, 0, "text"));
    }

    /**
     * getChildAt only reaches rows that are laid out, and the result is null when the click starts
     * nothing.
     */
    private static Intent tap(Activity screen, ListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Throws if the row has no view with that tag.
     */
    private static String rowText(ListView rows, int position, String tag) {
        return ((TextView) rows.getChildAt(position).findViewWithTag(tag)).getText().toString();
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}

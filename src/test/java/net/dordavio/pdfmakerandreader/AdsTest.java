/*
 * Checks when the document screen shows its banner. storeDocument writes one page through
 * CommonData, and the Screens helpers open that document and switch between view and edit mode.
 * shownBanner then searches the window's view tree for a MaxAdView that is actually shown. The
 * class-wide qualifier gives a portrait phone screen; one test overrides it with swapped sides for
 * landscape. A purchase is simulated by writing the appPurchase preference, and freshLaunch runs
 * after every test.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.dordavio.pdfmakerandreader.Screens.openDocument;
import static net.dordavio.pdfmakerandreader.Screens.done;
import static net.dordavio.pdfmakerandreader.Screens.edit;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import com.applovin.mediation.ads.MaxAdView;
import java.io.ByteArrayOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banner on the document screen, shown only in portrait view mode and only to non-purchasers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // This runs after each test, including the first one, which leaves appPurchase set to 1.
        freshLaunch();
    }

    @Test
    public void bannerShowsInPortraitViewModeUntilPurchased() throws Exception {
        String pdfId = storeDocument();
        MainActivity main = openDocument(pdfId);
        View banner = shownBanner(main);
        assertNotNull(banner);
        // A positive height shows that the banner was laid out with room on screen, not merely
        // added to the tree.
        assertTrue(banner.getHeight() > 0);

        // Edit mode gives the banner's place to the page.
        edit(main);
        assertNull(shownBanner(main));
        done(main);
        // Leaving edit mode must bring the same banner back.
        assertNotNull(shownBanner(main));

        // After a purchase the document screen shows no ad.
        CommonClass.saveIntPreference(context, "appPurchase", 1);
        // The check is made on a newly opened screen for the same document, so the purchase flag
        // is read again when the screen opens.
        assertNull(shownBanner(openDocument(pdfId)));
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-xxhdpi")
    public void noBannerInLandscape() throws Exception {
        // With 731dp width and 411dp height the screen is wider than it is tall, so it is
        // landscape.
        assertNull(shownBanner(openDocument(storeDocument())));
    }

    // One A4 page as the import stores it.
    private String storeDocument() {
        CommonData data = new CommonData();
        data.insertPdfMaster(context, "d1", "Doc", Utility.getTodayDate());
        // 1024 / 724 is about 1.414, the same ratio as A4's 297 / 210, so the page has A4 portrait
        // proportions.
        Bitmap page = Bitmap.createBitmap(724, 1024, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the stored bytes.
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        data.insertPageMaster(context, "d1", "p1", 1, png.toByteArray(), 724, 1024);
        // The id is fixed, so each test stores and opens document d1.
        return "d1";
    }

    private static View shownBanner(MainActivity main) {
        return find(main.getWindow().getDecorView());
    }

    /**
     * This is a depth-first search that returns the first match. isShown is false when the view or
     * any of its ancestors is not visible, so a banner that is hidden but still in the tree counts
     * as absent.
     */
    private static View find(View view) {
        if (view instanceof MaxAdView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

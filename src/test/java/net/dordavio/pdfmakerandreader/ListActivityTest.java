/*
 * Checks the document list together with the screens it opens. storeDocument writes rows through
 * CommonData, and rows are read and tapped through the adapter's getView. Taps are judged by the
 * intent the list started, and MainActivity and PDFInfoView are driven by clicking their private
 * views. When a started screen finishes, returnTo hands its result back to the list, gives the
 * list focus again and idles, so later row checks see the updated list. freshLaunch runs after
 * every test.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;
import static net.dordavio.pdfmakerandreader.Screens.launchList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The document list and rename / delete seen in it. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private Context context;
    /**
     * One CommonData both writes the test documents and reads them back; each read fills its
     * public lists, such as _pdfId and _pdfName.
     */
    private final CommonData data = new CommonData();

    @Before
    public void setUp() {
        // The application context is fetched anew before each test.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        freshLaunch();
    }

    @Test
    public void listShowsStoredDocumentsAndTapOpensTheRightOne() throws Exception {
        storeDocument("1", "Beta", "20240301");
        // Alpha is stored second and is dated earlier, yet it is expected at row 0, so the list
        // order is not insertion order.
        storeDocument("2", "Alpha", "20240215");

        ListActivity list = launchList();
        ListView listView = field(list, "_listView");

        assertEquals(2, listView.getAdapter().getCount());
        // A row reads as its first child's text, a bar, then its second child's text: the name and
        // the formatted date.
        assertEquals("Alpha|" + Utility.formatDate("20240215", context), rowText(listView, 0));
        assertEquals("Beta|" + Utility.formatDate("20240301", context), rowText(listView, 1));

        Intent open = tapRow(list, listView, 1);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("pdfId"));
        // Row 1 is Beta, so the intent carries Beta's id "1" and its name.
        assertEquals("Beta", open.getStringExtra("pdfName"));
    }

    @Test
    public void newDocumentGetsOneBlankPageOfTheChosenOrientation() throws Exception {
        ListActivity list = launchList();
        ((View) field(list, "_buttonNew")).performClick();

        PDFInfoView info = field(list, "_pdfInfoView");
        // Mode 1 is the info view's new-document mode; editing an existing document uses mode 2.
        assertEquals(1, info._mode);
        ((EditText) field(info, "_editPDF")).setText("Landscape");
        ((View) field(info, "_buttonHorizontal")).performClick();
        ((View) field(info, "_buttonOK")).performClick();

        // This reloads the document list from storage into data's public lists.
        data.getPdfList(context);
        assertEquals(1, data._pdfId.size());
        assertEquals("Landscape", data._pdfName.get(0));
        String pdfId = data._pdfId.get(0);
        data.getPageMaster(context, pdfId);
        assertEquals(1, data._pdfPageId.size());
        assertEquals("0", data._pdfImageFlag.get(0)); // no image: a blank page
        int width = Integer.parseInt(data._pdfImageWidth.get(0));
        int height = Integer.parseInt(data._pdfImageHeight.get(0));
        assertEquals(1024 * Utility.pdfScale, width);
        // The page is landscape A4: the height is the width times 210/297. With a scale of 1, for
        // example, the width is 1024 and the height is (int) 724.04, which is 724.
        assertEquals((int) (width * 210F / 297F), height);

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdfId, open.getStringExtra("pdfId"));
        assertEquals("Landscape", open.getStringExtra("pdfName"));
    }

    @Test
    public void afterTheDueDateThePurchaseScreenOpensInsteadAndAfterBuyingTheDocument() throws Exception {
        // This due date lies long in the past.
        CommonClass.saveStringPreference(context, "freeDate", "20000101");
        storeDocument("1", "Report", "20240301");

        ListActivity list = launchList();
        ListView listView = field(list, "_listView");

        // Past the due date, a row tap starts the purchase screen instead of the document.
        Intent buy = tapRow(list, listView, 0);
        assertEquals(BuyInAppPurchase.class.getName(), buy.getComponent().getClassName());
        ((View) field(list, "_buttonNew")).performClick();
        assertEquals(BuyInAppPurchase.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Within the purchase screen the app is bought (the only way a test may set it), then
        // the screen is closed.
        BuyInAppPurchase purchase =
                Robolectric.buildActivity(BuyInAppPurchase.class, buy).setup().windowFocusChanged(true).get();
        CommonClass.saveIntPreference(context, "appPurchase", 1);
        ((View) field(field(purchase, "_view"), "_buttonBack")).performClick();
        assertTrue(purchase.isFinishing());
        // The purchase screen's result goes back to the list before the row is tapped again.
        returnTo(list, buy, purchase);

        Intent open = tapRow(list, listView, 0);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Once bought, the same row opens the document even though the due date has passed.
        assertEquals("1", open.getStringExtra("pdfId"));
    }

    @Test
    public void renameAndDeleteInTheDocumentShowInTheList() throws Exception {
        storeDocument("1", "Old name", "20240301");
        ListActivity list = launchList();
        ListView listView = field(list, "_listView");

        // Rename: an empty name keeps the old one, a new name replaces it.
        Intent open = tapRow(list, listView, 0);
        MainActivity main = launchMain(open);
        // The name is emptied, but the stored name must stay as it was.
        rename(main, "");
        data.getPdfList(context);
        assertEquals("Old name", data._pdfName.get(0));
        rename(main, "New name");
        ((View) field(main, "_buttonList")).performClick();
        returnTo(list, open, main);
        assertEquals(1, listView.getAdapter().getCount());
        // The row now shows today's date, so a rename also replaces the stored date.
        assertEquals("New name|" + Utility.formatDate(Utility.getTodayDate(), context), rowText(listView, 0));

        // Delete: trash, then confirm.
        open = tapRow(list, listView, 0);
        assertEquals("New name", open.getStringExtra("pdfName"));
        main = launchMain(open);
        ((View) field(main, "_buttonPDFTrash")).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion work posted by the confirm button before the result is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        returnTo(list, open, main);
        // The same list view's adapter now holds no rows.
        assertEquals(0, listView.getAdapter().getCount());
    }

    private MainActivity launchMain(Intent open) {
        // The screen is set up and focused, then idled so its posted loading work runs before the
        // test clicks anything.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void rename(MainActivity main, String name) throws Exception {
        ((View) field(main, "_buttonEdit")).performClick();
        PDFInfoView info = field(main, "_pdfInfoView");
        // Mode 2 shows that the Edit button opened the info view for the existing document.
        assertEquals(2, info._mode);
        ((EditText) field(info, "_editPDF")).setText(name);
        ((View) field(info, "_buttonOK")).performClick();
    }

    // A document as the import stores it: its row and one page.
    private void storeDocument(String pdfId, String name, String date) {
        data.insertPdfMaster(context, pdfId, name, date);
        // The page is stored with no image bytes, as a 600 by 800 page.
        data.insertPageMaster(context, pdfId, "p" + pdfId, 1, null, 600, 800);
    }

    private Intent tapRow(ListActivity list, ListView listView, int position) {
        // getView with no view to reuse builds a fresh row, so this works even for rows not laid
        // out on screen; the position also serves as the id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    // The finished screen's result reaches the list, which then has focus again.
    private void returnTo(ListActivity list, Intent started, Activity finished) {
        // The finished screen's result code and data are delivered as the answer to the intent the
        // list started.
        shadowOf(list).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        list.onWindowFocusChanged(true);
        // 300 ms of looper time lets the list's work after regaining focus run before the test
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String rowText(ListView listView, int position) {
        // The row's first two children are TextViews: the name first, then the date.
        ViewGroup row = (ViewGroup) listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText();
    }
}

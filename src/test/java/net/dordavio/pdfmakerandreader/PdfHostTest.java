/*
 * Robolectric tests open the app with an ACTION_VIEW intent for a PDF, as a file manager would.
 * They follow it through StartActivity, the database and ListActivity, then write the stored pages
 * back out through MainActivity's Save row. Test PDFs are built with PDFBox by writeTwoPagePdf.
 * They are handed over as FileProvider content Uris or through NoSizeProvider. Results are checked
 * in CommonData's list fields and with a direct count of ObjectMaster rows.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** PDF import and export through the PDF host parts. */
@RunWith(RobolectricTestRunner.class)
public class PdfHostTest {
    /**
     * The FileProvider authority used here to turn files in external storage into content Uris.
     */
    private static final String AUTHORITY = "net.dordavio.pdfmakerandreader.provider";
    private Context context;
    /**
     * Query results are read from this object's list fields after each call.
     */
    private final CommonData data = new CommonData();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The file provider keeps its roots in a static cache, while every test gets new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The private static sCache field is reached by reflection; clearing the map makes
        // FileProvider read its roots again for this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void viewingAPdfStoresEachPageAsAnImageAndListsTheDocument() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        writeTwoPagePdf(pdf, 0);

        // Returns the intent that StartActivity started for ListActivity.
        Intent next = openInStartActivity(pdf);

        // One document, named after the file without its .pdf extension. Its id is handed to the
        // list as the pdfId extra.
        data.getPdfList(context);
        assertEquals(1, data._pdfId.size());
        assertEquals("report", data._pdfName.get(0));
        String pdfId = data._pdfId.get(0);
        assertEquals(pdfId, next.getStringExtra("pdfId"));

        // Pages in order with the input's sizes; page 1 is red on its left half only.
        data.getPageMaster(context, pdfId);
        // Page numbers and sizes come back as strings, one entry per page in page order.
        assertEquals(2, data._pdfPageNo.size());
        assertEquals("1", data._pdfPageNo.get(0));
        assertEquals("2", data._pdfPageNo.get(1));
        assertEquals("300", data._pdfImageWidth.get(0));
        assertEquals("400", data._pdfImageHeight.get(0));
        assertEquals("500", data._pdfImageWidth.get(1));
        assertEquals("200", data._pdfImageHeight.get(1));
        // Pages render one pixel per point, so 300 × 400 points give a 300 × 400 bitmap. x 10 lies
        // in the red left half (0–150); x 290 lies in the unpainted right half, which renders
        // white.
        Bitmap page1 = data._pdfImage.get(0);
        assertEquals(300, page1.getWidth());
        assertEquals(400, page1.getHeight());
        assertEquals(Color.RED, page1.getPixel(10, 200));
        assertEquals(Color.WHITE, page1.getPixel(290, 200));
        assertEquals(500, data._pdfImage.get(1).getWidth());
        assertEquals(200, data._pdfImage.get(1).getHeight());
        // Besides the page rows, one image object per page is stored.
        assertEquals(2, imageObjectCount(pdfId));

        // ListActivity, built from the handed-over intent, shows one row labelled with the
        // document's name.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, next).setup().get();
        ListView listView = field(list, "_listView");
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("report", listView.getAdapter().getItem(0));
    }

    @Test
    public void saveRowWritesAPdfWithThePagesOfTheDocument() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        writeTwoPagePdf(pdf, 0);
        Intent next = openInStartActivity(pdf);

        // The list opens the imported document.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, next).setup().windowFocusChanged(true).get();
        // The first activity the list starts is used to build MainActivity for the imported
        // document.
        Intent open = shadowOf(list).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().windowFocusChanged(true).get();
        // Idling runs the page loading posted during setup.
        shadowOf(Looper.getMainLooper()).idle();

        // Output list, Save row: the document picker is asked for a place.
        ((View) field(main, "_buttonOutput")).performClick();
        ListView outputList = field(main, "_listView1");
        // Row 0 is Save. After 300 ms, the picker request has been started with request code 90,
        // ACTION_CREATE_DOCUMENT, and the document name plus .pdf as its title.
        outputList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(90, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("report.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE));

        File saved = new File(Environment.getExternalStorageDirectory(), "saved.pdf");
        // The picker's answer is a FileProvider Uri for saved.pdf, so the written PDF lands in a
        // file the test can load.
        Uri place = FileProvider.getUriForFile(context, AUTHORITY, saved);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(place));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Each output page has its input page's media box in points, so page sizes survive the
        // round trip through images.
        try (PDDocument out = Loader.loadPDF(saved)) {
            assertEquals(2, out.getNumberOfPages());
            assertEquals(300, out.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(400, out.getPage(0).getMediaBox().getHeight(), 0);
            assertEquals(500, out.getPage(1).getMediaBox().getWidth(), 0);
            assertEquals(200, out.getPage(1).getMediaBox().getHeight(), 0);
        }
    }

    @Test
    public void aFileLargerThanTheMemoryValueGivesTheSizeAlertAndStoresNothing() throws Exception {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getLargeMemoryClass is in megabytes; multiplying by 1000 × 1000 gives the byte count the
        // padded file must exceed.
        int memoryValue = am.getLargeMemoryClass() * 1000 * 1000;
        File pdf = new File(Environment.getExternalStorageDirectory(), "large.pdf");
        // Padding of that many spaces alone makes the file longer than the limit, as the next line
        // checks.
        writeTwoPagePdf(pdf, memoryValue);
        assertTrue(pdf.length() > memoryValue);

        Intent next = openInStartActivity(pdf);

        // The latest dialog is the size alert showing FileSizeErr. The list still opens, with
        // errFlag 1.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.FileSizeErr),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, next.getIntExtra("errFlag", 0));
        data.getPdfList(context);
        assertEquals(0, data._pdfId.size());
        // An empty id counts image objects of every document, so this proves nothing at all was
        // stored.
        assertEquals(0, imageObjectCount(""));
    }

    // A provider that knows a file's name but not its size still gets the file imported.
    @Test
    public void aFileOfUnknownSizeIsImported() throws Exception {
        writeTwoPagePdf(new File(Environment.getExternalStorageDirectory(), "report.pdf"), 0);
        // Registers NoSizeProvider under the nosize authority, so the content Uri below reaches
        // it.
        Robolectric.setupContentProvider(NoSizeProvider.class, "nosize");

        openInStartActivity(Uri.parse("content://nosize/report.pdf"));

        data.getPdfList(context);
        // The name comes from DISPLAY_NAME, with .pdf dropped, even though SIZE was null; both
        // pages are stored.
        assertEquals(Arrays.asList("report"), data._pdfName);
        assertEquals(2, data.getPageCount(context, data._pdfId.get(0)));
    }

    // Gives the file in external storage that the Uri names, with a null SIZE column.
    public static class NoSizeProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens, read-only, the file in external storage that has the Uri's last segment as
            // its name.
            return ParcelFileDescriptor.open(new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write operations have no effect: insert returns null, and delete and update return
            // 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Intent openInStartActivity(File pdf) {
        // Turns the file into a content Uri under AUTHORITY and opens that.
        return openInStartActivity(FileProvider.getUriForFile(context, AUTHORITY, pdf));
    }

    // The app is opened with ACTION_VIEW of the file's content Uri, as a file manager does; after
    // the logo's second it hands over to the list.
    private Intent openInStartActivity(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        Activity start = Robolectric.buildActivity(StartActivity.class, view).setup().windowFocusChanged(true).get();
        // Advancing the main looper by one second runs StartActivity's delayed handover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(start).getNextStartedActivity();
        // Fails the test unless the next screen is ListActivity.
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // Page 1 is 300 x 400 points, its left half red; page 2 is 500 x 200. Padding bytes, when
    // asked for, go into page 2's content as spaces.
    private static void writeTwoPagePdf(File file, int padding) throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page1 = new PDPage(new PDRectangle(300, 400));
            document.addPage(page1);
            try (PDPageContentStream content = new PDPageContentStream(document, page1)) {
                // Pure red (1, 0, 0) fills x 0–150 over the page's full 400-point height: the left
                // half of page 1.
                content.setNonStrokingColor(1f, 0f, 0f);
                content.addRect(0, 0, 150, 400);
                content.fill();
            }
            PDPage page2 = new PDPage(new PDRectangle(500, 200));
            document.addPage(page2);
            // With padding, page 2 gets a content stream of that many space bytes. Spaces draw
            // nothing, but they grow the saved file.
            if (padding > 0) {
                byte[] spaces = new byte[padding];
                java.util.Arrays.fill(spaces, (byte) ' ');
                page2.setContents(new PDStream(document, new ByteArrayInputStream(spaces)));
            }
            document.save(file);
        }
    }

    // Image objects (type 0) stored for a document, or for any document when pdfId is empty.
    private int imageObjectCount(String pdfId) {
        // Opens the app's database through its own helper and closes both the cursor and the
        // helper after reading the count.
        CommonData.DBHelper helper = new CommonData.DBHelper(context);
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select count(*) from ObjectMaster where objectType=0 and (pdfId=? or ?='')", new String[]{pdfId, pdfId});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        helper.close();
        return count;
    }
}

/*
 * Robolectric tests drive MainActivity through the Screens helpers. Each test stores a document
 * straight into CommonData the way the import would, opens it, and taps buttons found by field
 * name. It then checks page views, database rows, preferences and started intents. Page n of a
 * stored document is a solid PNG in pageColor(n), so reading one pixel tells which page a view
 * holds. startFresh calls freshLaunch both before and after every test. Print calls are caught by
 * the ShadowPrintManagerJobs shadow registered in @Config, whose static lists a test clears before
 * use.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;
import static net.dordavio.pdfmakerandreader.Screens.settle;
import static net.dordavio.pdfmakerandreader.Screens.tap;
import static net.dordavio.pdfmakerandreader.Screens.openDocument;
import static net.dordavio.pdfmakerandreader.Screens.done;
import static net.dordavio.pdfmakerandreader.Screens.edit;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The document screen: view, page edit rules and toolbar, and the output list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi", shadows = MainActivityTest.ShadowPrintManagerJobs.class)
public class MainActivityTest {
    // A4 pages as the import stores them on this screen (rendered 724×1024, doubled for pdfScale 2).
    private static final int W = 1448, H = 2048;

    /**
     * The application context, used for every database call and for the preference reads below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used as a database gateway: after each query call, the test reads the result from its public
     * list fields, such as _pdfPageId.
     */
    private final CommonData data = new CommonData();

    @Before
    @After
    public void startFresh() {
        freshLaunch();
    }

    // ---- View ----

    @Test
    public void pagesShowInOrderAndZoomOutAndInChangeTheirSize() throws Exception {
        // Landscape pages, so all three are near enough to the top to hold their bitmap.
        MainActivity main = openDocument(storeDocument("Report", 3, H, W));

        // The list is sorted by top edge, so index n - 1 is page n.
        List<ImagePDF> pages = pages(main);
        assertEquals(3, pages.size());
        // Each page keeps its stored size, so these landscape pages are H (2048) wide and W (1448)
        // high, and page n shows its own colour at pixel (0, 0).
        for (int n = 1; n <= 3; n++) {
            assertEquals(pageColor(n), bitmap(pages.get(n - 1)).getPixel(0, 0));
            assertEquals(H, pages.get(n - 1).getWidth());
            assertEquals(W, pages.get(n - 1).getHeight());
        }

        // One scale-down step gives 0.8 of the stored size, e.g. 2048 × 0.8 ≈ 1638 px wide. The
        // delta of 1 allows rounding to whole pixels.
        tap(main, "_buttonPDFScaleDown");
        assertEquals(H * 0.8, pages.get(0).getWidth(), 1);
        assertEquals(W * 0.8, pages.get(0).getHeight(), 1);
        // Two scale-up steps from 0.8 land on 1.2, so each step moves the factor by 0.2 (0.8 → 1.0
        // → 1.2). Page 3 is checked this time to show the change is not limited to the first page.
        tap(main, "_buttonPDFScaleUp");
        tap(main, "_buttonPDFScaleUp");
        assertEquals(H * 1.2, pages.get(2).getWidth(), 1);
        assertEquals(W * 1.2, pages.get(2).getHeight(), 1);
        // Zooming resizes the existing views in place: the same ImagePDF instances are still laid
        // out in the same order.
        assertEquals(pages, pages(main));
    }

    @Test
    public void pagesFarFromTheViewDropTheirBitmapAndGetItBack() throws Exception {
        // Five portrait pages (W × H), tall enough that the last one starts far below the first
        // screen.
        MainActivity main = openDocument(storeDocument("Long", 5, W, H));
        NSScrollView scroll = field(main, "_scrollView");

        // At the top only the first pages hold a bitmap.
        List<ImagePDF> pages = pages(main);
        // Near the top, page 1 holds a bitmap and page 5 does not.
        assertNotNull(bitmap(pages.get(0)));
        assertNull(bitmap(pages.get(4)));

        // Scrolled to the end: the first page is dropped, the last one is read from the database.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Scrolling by the inner child's full height reaches the bottom edge. settle lets the
        // bitmap dropping and loading that follow the scroll run.
        settle();
        assertNull(bitmap(pages.get(0)));
        assertEquals(pageColor(5), bitmap(pages.get(4)).getPixel(0, 0));

        // Back at the top, page 1 gets its colour back and page 5 is dropped again.
        scroll.scrollTo(0, 0);
        settle();
        assertEquals(pageColor(1), bitmap(pages.get(0)).getPixel(0, 0));
        assertNull(bitmap(pages.get(4)));
    }

    // ---- Pages in edit mode ----

    // Pages that share a number (renumbering changes one row alone) both come back for it.
    @Test
    public void pagesSharingANumberBothComeBack() {
        // Two rows of document d with the same page number 1, but with different page ids and
        // sizes.
        data.insertPageMaster(context, "d", "a", 1, null, 600, 800);
        data.insertPageMaster(context, "d", "b", 1, null, 800, 600);
        data.getPageMasterPerPage(context, "d", 1);
        // Compared as sets, so the test does not depend on the order the rows come back in.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(data._pdfPageId));
    }

    @Test
    public void theLastPageCannotBeDeleted() throws Exception {
        // A one-page document; in edit mode the delete button must leave it as it is.
        String pdfId = storeDocument("Single", 1, W, H);
        MainActivity main = openDocument(pdfId);
        edit(main);

        // No confirmation dialog appears, and neither the database row count nor the in-memory
        // page list shrinks.
        tap(main, "_buttonDeletePage");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, data.getPageCount(context, pdfId));
        assertEquals(1, ((List<?>) field(main, "_viewPDF")).size());
    }

    @Test
    public void toolbarMovesToTheOtherSideAndStaysThereNextTime() throws Exception {
        String pdfId = storeDocument("Report", 1, W, H);
        MainActivity main = openDocument(pdfId);
        edit(main);
        View toolbar = field(main, "_scrollButton");
        View pagesView = field(main, "_scrollView");
        // The toolbar's parent spans the screen, so a right edge equal to its width means the
        // toolbar starts on the right.
        int screenWidth = ((View) toolbar.getParent()).getWidth();
        assertEquals(screenWidth, toolbar.getRight());

        // After the switch, the toolbar sits at x 0, the pages view begins where the toolbar ends,
        // the button reads >>, and 2 is saved under toolbarPosition.
        tap(main, "_buttonChangeToolBar");
        assertEquals(0, toolbar.getLeft());
        assertEquals(toolbar.getRight(), pagesView.getLeft());
        assertEquals(">>", ((TextView) field(main, "_buttonChangeToolBar")).getText().toString());
        assertEquals(2, CommonClass.getIntPreferences(context, "toolbarPosition"));
        done(main);

        // A new launch: the list reads the saved position back, and edit mode puts the toolbar left.
        Utility.toolbarPosition = 1;
        // The static was set to 1 just before this, so reading 2 after the open shows the value
        // was loaded from the saved preference.
        main = openDocument(pdfId);
        assertEquals(2, Utility.toolbarPosition);
        edit(main);
        assertEquals(0, ((View) field(main, "_scrollButton")).getLeft());
        done(main);
    }

    // ---- Output list ----

    @Test
    public void shareAndViewerRowsGetThePdfOfTheDocument() throws Exception {
        // An installed mail app whose compose screen takes a PDF, and a PDF viewer.
        installApp("org.example.mail", "Mail", Intent.ACTION_SEND);
        // Two apps: one answering SEND and one answering VIEW, each for application/pdf.
        installApp("org.example.viewer", "Viewer", Intent.ACTION_VIEW);
        // As on a device, the public folders (the viewer's copy goes to Download) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        MainActivity main = openDocument(storeDocument("Report", 2, W, H));
        // Save and Print come first, then one row per installed app that takes a PDF, labelled
        // with its activity label.
        ListView rows = outputList(main);
        assertEquals(List.of("Save", "Print", "Mail", "Viewer"), rowNames(rows));
        // Row 2 is Mail. The started intent is a SEND bound to that package, carrying a provider
        // Uri of the document's PDF in EXTRA_STREAM.
        chooseRow(rows, 2);

        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("org.example.mail", share.getPackage());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.dordavio.pdfmakerandreader.provider", uri.getAuthority());
        // Reading through the content resolver and loading the bytes with PDFBox checks that the
        // shared file is a valid two-page PDF.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
                PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        // Choosing a row closes the output popup.
        assertFalse(((PopupWindow) field(main, "_popupOutput")).isShowing());

        // The viewer gets the file's Uri with the right to read it.
        chooseRow(outputList(main), 3);
        // Row 3 is Viewer; its VIEW intent carries the Uri as data rather than as an extra.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("org.example.viewer", view.getPackage());
        assertEquals("net.dordavio.pdfmakerandreader.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void printHandsAJobToThePrintManager() throws Exception {
        // The shadow's lists are static and outlive a test, so they are emptied before this one
        // records into them.
        ShadowPrintManagerJobs.jobs.clear();
        ShadowPrintManagerJobs.names.clear();
        MainActivity main = openDocument(storeDocument("Report", 2, W, H));
        // A save whose document picker is cancelled leaves no wait dialog behind.
        chooseRow(outputList(main), 0);
        // The Save row starts the document picker for a result. Feeding back RESULT_CANCELED with
        // no data runs the cancel path.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        SaveDialog wait = field(main, "_saveDialog");
        // The wait dialog is marked as not shown and is detached from any parent view.
        assertFalse(wait._showFlag);
        assertNull(wait.getParent());

        ListView rows = outputList(main);
        // Row 1 is Print.
        chooseRow(rows, 1);

        // Exactly one job, named after the document's name rather than its id.
        assertEquals(1, ShadowPrintManagerJobs.jobs.size());
        assertEquals("Report", ShadowPrintManagerJobs.names.get(0));
        // The print system lays the job out and has the adapter write it: the document's PDF.
        PrintDocumentAdapter adapter = ShadowPrintManagerJobs.jobs.get(0);
        // A one-slot array lets the anonymous callback hand the layout info back out.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // onLayout is called with no previous attributes and default new ones. The info its
        // callback receives names the file after the document, plus .pdf.
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                        info[0] = i;
                    }
                }, new Bundle());
        assertEquals("Report.pdf", info[0].getName());
        // The adapter writes all pages into a cache file opened for create and write. The empty
        // WriteResultCallback ignores the outcome, and the file itself is checked instead.
        File printed = new File(context.getCacheDir(), "printed.pdf");
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {});
        // The printed file must load as a PDF with the document's two pages.
        try (PDDocument pdf = Loader.loadPDF(printed)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    public void cancelClosesTheOutputList() throws Exception {
        // One page is enough; only the popup's opening and closing matter here.
        MainActivity main = openDocument(storeDocument("Report", 1, W, H));
        outputList(main);
        PopupWindow popup = field(main, "_popupOutput");
        assertTrue(popup.isShowing());

        // Cancel hides the popup and starts no activity.
        tap(main, "_buttonCancelOutput");
        assertFalse(popup.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Records what the app hands to the print manager (the print service itself is not here). */
    @Implements(PrintManager.class)
    public static class ShadowPrintManagerJobs {
        /**
         * Adapters and job names in call order, at matching indexes. They are static so the test
         * can read them without the shadow instance.
         */
        static final List<PrintDocumentAdapter> jobs = new ArrayList<>();
        static final List<String> names = new ArrayList<>();

        /**
         * Replaces PrintManager.print: records the name and the adapter, and returns null instead
         * of a PrintJob, so no print service is involved.
         */
        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            names.add(printJobName);
            jobs.add(documentAdapter);
            return null;
        }
    }

    // ---- helpers ----

    // An installed app with an activity that takes a PDF for the action.
    private void installApp(String packageName, String label, String action) throws Exception {
        // The activity class name is built from the package name, so each installed app has its
        // own single component.
        ComponentName activity = new ComponentName(packageName, packageName + ".PdfActivity");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        packages.installPackage(app);
        // Gives the app a blank 48 × 48 icon, which is likely needed because the output rows show
        // app icons.
        packages.setApplicationIcon(packageName,
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // addActivityIfNotPresent returns the info to edit; addOrUpdateActivity stores the changed
        // label.
        ActivityInfo info = packages.addActivityIfNotPresent(activity);
        info.nonLocalizedLabel = label;
        packages.addOrUpdateActivity(info);
        // The filter matches the action, the DEFAULT category and application/pdf, so a PDF intent
        // of that action resolves to this activity.
        IntentFilter takesPdf = new IntentFilter(action);
        takesPdf.addCategory(Intent.CATEGORY_DEFAULT);
        takesPdf.addDataType("application/pdf");
        packages.addIntentFilterForActivity(activity, takesPdf);
    }

    // A document as the import stores it: page n is a PNG filled with its own colour.
    private String storeDocument(String name, int pageCount, int width, int height) throws Exception {
        // The id is d plus the name, e.g. "Report" gives dReport.
        String pdfId = "d" + name;
        data.insertPdfMaster(context, pdfId, name, Utility.getTodayDate());
        for (int n = 1; n <= pageCount; n++) {
            // Page n gets id pn and object on, and both rows store the same PNG bytes. The object
            // row has type 0 and the page's full width and height.
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.eraseColor(pageColor(n));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.PNG, 100, png);
            data.insertPageMaster(context, pdfId, "p" + n, n, png.toByteArray(), width, height);
            data.insertObjectMasterForImage(context, pdfId, "p" + n, "o" + n, 0, width, height, png.toByteArray());
        }
        return pdfId;
    }

    private static int pageColor(int n) {
        // Red rises and blue falls by 40 per page: page 1 is (40, 0, 215) and page 5 is (200, 0,
        // 55), so every page used here differs.
        return Color.rgb(40 * n, 0, 255 - 40 * n);
    }

    private ListView outputList(MainActivity main) throws Exception {
        // Opens the output popup and returns its list view.
        tap(main, "_buttonOutput");
        return field(main, "_listView1");
    }

    // A row tapped; the wait dialog shows and the output runs a moment later.
    private void chooseRow(ListView rows, int position) {
        // Clicks with a freshly built row view, passing the position as both position and id.
        // settle then runs the delayed output.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle();
    }

    private static List<String> rowNames(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's item is its display name.
            names.add((String) rows.getAdapter().getItem(i));
        }
        return names;
    }

    // The page images as laid out, top to bottom.
    private static List<ImagePDF> pages(MainActivity main) throws Exception {
        // The scroll view's _layout holds other children besides pages; only the ImagePDF ones are
        // kept.
        ViewGroup layout = ((NSScrollView) field(main, "_scrollView"))._layout;
        List<ImagePDF> pages = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImagePDF) pages.add((ImagePDF) layout.getChildAt(i));
        }
        pages.sort(Comparator.comparingInt(View::getTop));
        return pages;
    }

    // The page's bitmap, or null when it holds none.
    private static Bitmap bitmap(ImagePDF page) {
        // Assumes any drawable a page holds is a BitmapDrawable.
        return page.getDrawable() == null ? null : ((BitmapDrawable) page.getDrawable()).getBitmap();
    }
}

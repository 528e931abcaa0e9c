package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.field;
import static net.dordavio.pdfmakerandreader.Screens.openDocument;
import static net.dordavio.pdfmakerandreader.Screens.settle;
import static net.dordavio.pdfmakerandreader.Screens.tap;
import static net.dordavio.pdfmakerandreader.Screens.done;
import static net.dordavio.pdfmakerandreader.Screens.edit;
import static net.dordavio.pdfmakerandreader.Screens.freshLaunch;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Page editing in MainActivity through ViewPDF: objects, saving, reopening, pages, maps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi", shadows = ViewPDFTest.ShadowGeocoderFinds.class)
public class ViewPDFTest {
    private static final int W = 800, H = 1000;
    private static final int PAPER = Color.rgb(200, 220, 255);

    private final Context context = RuntimeEnvironment.getApplication();
    private final CommonData data = new CommonData();

    @After
    public void tearDown() {
        freshLaunch();
    }

    @Test
    public void textLineShapeAndPenAreSavedIntoThePageImageWithoutTheFrame() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);

        // Text box: keyboard mode, a tap, then typing.
        tap(main, "_buttonKeyboard");
        touch(page, 40, 40);
        NSEditText text = only(page, NSEditText.class);
        assertEquals(1000, Utility.currentObjectTag);
        text.setText("Hello");
        touch(page, 700, 900);    // beside it: deselected
        assertEquals(0, Utility.currentObjectTag);

        // Line: two taps.
        tap(main, "_buttonLine");
        touch(page, 100, 300);
        touch(page, 500, 300);
        assertEquals(3000, Utility.currentObjectTag);
        touch(page, 700, 900);

        // Shape: a tap, then the square in the shape box.
        tap(main, "_buttonRectangle");
        touch(page, 500, 400);
        choose(main, 400);
        assertEquals(4000, Utility.currentObjectTag);
        touch(page, 700, 900);

        // Pen: one stroke, then the pen toolbar's Done.
        tap(main, "_buttonInput");
        drag(page, 100, 800, 400, 800);
        tap(main, "_buttonBack");
        assertEquals(1, rows("p1", 20).size());

        // The text box stays selected while the page is saved.
        touch(page, 60, 60);
        assertEquals(1000, Utility.currentObjectTag);
        done(main);

        Bitmap saved = storedImage(1);
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
        assertTrue(changed(saved, 40, 40, 532, 163));      // text
        assertTrue(changed(saved, 100, 295, 500, 305));    // line
        assertEquals(Color.BLACK, saved.getPixel(620, 520));   // shape
        assertTrue(changed(saved, 100, 795, 400, 805));    // pen
        assertFalse(changed(saved, 600, 40, 780, 200));    // nothing drawn there
        assertFalse(changed(saved, 36, 100, 40, 140));     // no frame left of the text box
    }

    // OK in the font list saves the style that it shows checked, also after a cancelled pick.
    @Test
    public void fontListOkSavesTheCheckedStyle() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);
        tap(main, "_buttonKeyboard");
        touch(page, 40, 40);
        FontList fonts = field(main, "_fontList");
        ListView styles = field(fonts, "_listView2");

        tap(main, "_buttonFontType");
        styles.performItemClick(styles.getChildAt(1), 1, 1);     // bold
        tap(fonts, "_buttonCancel");
        tap(main, "_buttonFontType");
        tap(fonts, "_buttonOK");
        assertEquals(0, Utility.fontStyle);
        assertEquals(0, only(page, NSEditText.class)._fontStyle);
    }

    @Test
    public void afterSavingTheObjectsComeBackEditable() throws Exception {
        String pdfId = storeDocument(1);
        MainActivity main = openDocument(pdfId);
        edit(main);
        ViewPDF page = page(main, 0);
        tap(main, "_buttonKeyboard");
        touch(page, 40, 40);
        only(page, NSEditText.class).setText("Hello");
        touch(page, 700, 900);
        tap(main, "_buttonRectangle");
        touch(page, 100, 400);
        choose(main, 401);     // circle
        touch(page, 700, 900);
        done(main);

        // Edit mode again: the page is built anew from the stored objects.
        edit(main);
        page = page(main, 0);
        NSEditText text = only(page, NSEditText.class);
        assertEquals("Hello", text.getText().toString());
        touch(page, 60, 60);
        assertEquals(1000, Utility.currentObjectTag);
        text.setText("Hello again");
        assertEquals("Hello again", rows("p1", 1).get(0).getAsString("textString"));

        // The circle is dragged 200 px to the right.
        View circle = objectAt(page, 220, 520);
        drag(page, 220, 520, 420, 520);
        assertEquals(4000, Utility.currentObjectTag);
        assertEquals(300, circle.getLeft());
        assertEquals(300, (int) rows("p1", 5).get(0).getAsInteger("xPosition"));
        touch(page, 700, 900);
        done(main);

        Bitmap saved = storedImage(1);
        assertEquals(PAPER, saved.getPixel(220, 520));
        assertEquals(Color.BLACK, saved.getPixel(420, 520));
    }

    @Test
    public void aDeletedObjectIsGoneFromThePageAndTheDatabase() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);
        tap(main, "_buttonRectangle");
        touch(page, 100, 100);
        choose(main, 402);     // triangle
        View triangle = objectAt(page, 220, 300);
        assertEquals(1, rows("p1", 6).size());

        tap(main, "_buttonObjectTrash");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(triangle.getParent());
        assertEquals(0, Utility.currentObjectTag);
        assertEquals(0, rows("p1", 6).size());
        done(main);
        assertFalse(changed(storedImage(1), 0, 0, W, H));
    }

    @Test
    public void insertMoveAndDeleteKeepThePagesNumberedInOrder() throws Exception {
        String pdfId = storeDocument(3);
        MainActivity main = openDocument(pdfId);
        edit(main);

        touch(page(main, 1), 10, 10);     // page 2 current
        tap(main, "_buttonNewPage");
        List<String> order = pageIds(main);
        String added = order.get(2);
        assertOrder(pdfId, main, "p1", "p2", added, "p3");

        tap(main, "_buttonUpPage");
        assertOrder(pdfId, main, "p1", added, "p2", "p3");
        tap(main, "_buttonDownPage");
        assertOrder(pdfId, main, "p1", "p2", added, "p3");

        touch(page(main, 1), 10, 10);
        tap(main, "_buttonDeletePage");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertOrder(pdfId, main, "p1", added, "p3");

        // The new page is stored as a white page.
        done(main);
        assertEquals(Color.WHITE, storedImage(2).getPixel(W / 2, H / 2));
    }

    @Test
    public void aMapEndsUpAsItsSnapshotInThePageImage() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);

        tap(main, "_buttonMap");
        touch(page, 20, 20);
        assertEquals(10000, Utility.currentObjectTag);
        assertEquals(1, page._mapView.size());
        NSMapView map = page._mapView.get(0);
        // An address search puts the centre and the pin on the place found.
        ((MapSupportView) field(main, "_mapSupportView"))._searchView.setQuery("Kyoto Station", true);
        assertEquals(135.7588, map._longitude, 1e-9);

        // Leaving the map snapshots it; it is stored with the snapshot.
        touch(page, 780, 980);
        assertEquals(0, Utility.currentObjectTag);
        assertNotNull(rows("p1", 10).get(0).getAsByteArray("data"));
        int standard = quarter(map._mapBitmap);

        // Its hand icon brings the live map back; as satellite map it is snapshotted again.
        touch(page, 30, 30);
        assertEquals(10000, Utility.currentObjectTag);
        tap(field(main, "_mapSupportView"), "buttonPicture");
        touch(page, 780, 980);
        int satellite = quarter(map._mapBitmap);
        assertNotEquals(standard, satellite);
        assertEquals(1, rows("p1", 10).get(0).getAsInteger("mapType").intValue());
        done(main);

        // The snapshot inside the map's 2 px inset, without the hand icon; the page around it.
        Bitmap saved = storedImage(1);
        assertEquals(satellite, saved.getPixel(20 + map._width / 4, 20 + map._height / 4));
        assertEquals(satellite, saved.getPixel(20 + 30, 20 + 30));
        assertEquals(PAPER, saved.getPixel(21, 21));
        assertEquals(PAPER, saved.getPixel(20 + map._width / 2, Math.min(H - 1, 20 + map._height + 5)));

        // Opened again and edited, the map's centre and pin are what was stored.
        MainActivity again = openDocument("d1");
        edit(again);
        NSMapView reopened = page(again, 0)._mapView.get(0);
        assertEquals(34.9858, reopened._latitude, 1e-9);
        assertEquals(135.7588, reopened._longitude, 1e-9);
        assertEquals(34.9858, reopened._annotationlatitude, 1e-9);
        assertEquals(135.7588, reopened._annotatiionlongitude, 1e-9);
    }

    /** The device's geocoder (not in this host): every name is found at one place. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderFinds {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address place = new Address(Locale.getDefault());
            place.setLatitude(34.9858);
            place.setLongitude(135.7588);
            return List.of(place);
        }
    }

    @Test
    public void aPickedPictureIsPlacedWhereTappedAndScaled() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);

        // Picture mode: a tap opens the picker, which answers with a red 60 x 40 PNG.
        tap(main, "_buttonPicture");
        touch(page, 20, 200);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(1001, picker.requestCode);
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();

        // Placed at the tap with the picture's aspect ratio, selected and stored as type 2.
        NSImageView picture = only(page, NSImageView.class);
        assertEquals(2000, Utility.currentObjectTag);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        int w = lp.width;
        assertEquals(20, lp.leftMargin);
        assertEquals(200, lp.topMargin);
        assertEquals(w * 40 / 60, lp.height);
        assertEquals(w, (int) rows("p1", 2).get(0).getAsInteger("width"));

        // Smaller by 10 %, on the page and in the stored row.
        tap(main, "_buttonScaleDown");
        lp = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        assertEquals((int) (w * 0.9f), lp.width);
        assertEquals((int) (w * 0.9f), (int) rows("p1", 2).get(0).getAsInteger("width"));
        assertEquals(lp.height, (int) rows("p1", 2).get(0).getAsInteger("height"));
        done(main);

        // The page image has the picture at its new size.
        Bitmap saved = storedImage(1);
        assertEquals(Color.RED, saved.getPixel(20 + lp.width / 2, 200 + lp.height / 2));
        assertEquals(Color.RED, saved.getPixel(20 + lp.width - 3, 200 + lp.height - 3));
        assertEquals(PAPER, saved.getPixel(20 + lp.width + 3, 200 + lp.height / 2));
        assertEquals(PAPER, saved.getPixel(20 + lp.width / 2, 200 + lp.height + 3));
    }

    @Test
    public void takeBackRemovesTheLastStrokeAndEraseAllTheWholePenLayer() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);

        // Two strokes, the second taken back.
        tap(main, "_buttonInput");
        drag(page, 100, 200, 500, 200);
        drag(page, 100, 600, 500, 600);
        tap(main, "_buttonInputBack");
        tap(main, "_buttonBack");
        done(main);
        Bitmap saved = storedImage(1);
        assertTrue(changed(saved, 100, 195, 500, 205));
        assertFalse(changed(saved, 0, 400, W, H));

        // Next time the stored stroke comes back with the pen layer; erase all clears it there too.
        edit(main);
        page = page(main, 0);
        assertTrue(changed(page.getPrintBitmap(), 100, 195, 500, 205));
        tap(main, "_buttonInput");
        tap(main, "_buttonEraseAll");
        tap(main, "_buttonBack");
        byte[] pen = rows("p1", 20).get(0).getAsByteArray("data");
        assertEquals(Color.TRANSPARENT, BitmapFactory.decodeByteArray(pen, 0, pen.length).getPixel(300, 200));
        done(main);
        assertFalse(changed(storedImage(1), 0, 0, W, H));
    }

    @Test
    public void anObjectSentToTheBackStaysUnderAnOlderOneAfterReopening() throws Exception {
        MainActivity main = openDocument(storeDocument(1));
        edit(main);
        ViewPDF page = page(main, 0);

        // A black square, then a blue one over its lower right part.
        tap(main, "_buttonRectangle");
        touch(page, 100, 100);
        choose(main, 400);
        touch(page, 700, 900);
        tap(main, "_buttonRectangle");
        touch(page, 150, 150);
        choose(main, 400);
        tap(main, "_buttonFillColor");
        choose(main, 9000 + 8);     // blue
        assertEquals(Color.BLUE, page.getPrintBitmap().getPixel(160, 160));

        // The blue one to the back: the older black one covers it.
        tap(main, "_buttonToBack");
        assertEquals(Color.BLACK, page.getPrintBitmap().getPixel(160, 160));
        touch(page, 700, 900);
        done(main);
        assertEquals(Color.BLACK, storedImage(1).getPixel(160, 160));

        // Built again from the stored rows, the order is the same.
        edit(main);
        page = page(main, 0);
        assertEquals(100, objectAt(page, 160, 160).getLeft());
        assertEquals(Color.BLACK, page.getPrintBitmap().getPixel(160, 160));
        assertEquals(Color.BLUE, page.getPrintBitmap().getPixel(160 + Utility.buttonLength * 2 - 20, 160 + Utility.buttonLength * 2 - 20));
    }

    // A point of the map a quarter in from its top left, away from the pin in the centre.
    private static int quarter(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    }

    // ---- helpers ----

    // A document as the import stores it: each page an image (page row and type 0 object).
    private String storeDocument(int pages) {
        String pdfId = "d1";
        data.insertPdfMaster(context, pdfId, "Doc", "20240301");
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PAPER);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int n = 1; n <= pages; n++) {
            data.insertPageMaster(context, pdfId, "p" + n, n, png.toByteArray(), W, H);
            data.insertObjectMasterForImage(context, pdfId, "p" + n, "o" + n, 0, W, H, png.toByteArray());
        }
        return pdfId;
    }

    private static ViewPDF page(MainActivity main, int index) throws Exception {
        return ((List<ViewPDF>) field(main, "_viewPDF")).get(index);
    }

    private static List<String> pageIds(MainActivity main) throws Exception {
        List<String> ids = new ArrayList<>();
        for (ViewPDF page : (List<ViewPDF>) field(main, "_viewPDF")) {
            ids.add(page._pdfPageId);
        }
        return ids;
    }

    // The pages as shown and as stored are the same, numbered 1..N.
    private void assertOrder(String pdfId, MainActivity main, String... ids) throws Exception {
        assertEquals(List.of(ids), pageIds(main));
        data.getPageMaster(context, pdfId);
        assertEquals(List.of(ids), data._pdfPageId);
        for (int n = 1; n <= ids.length; n++) {
            assertEquals(String.valueOf(n), data._pdfPageNo.get(n - 1));
            assertEquals(n, page(main, n - 1)._pdfPageNo);
        }
    }

    // A button of the popup the page asked for (shape box or colour box).
    private void choose(MainActivity main, int buttonId) throws Exception {
        PopupWindow box = field(main, "_popup");
        box.getContentView().findViewById(buttonId).performClick();
        settle();
    }

    private static <T extends View> T only(ViewPDF page, Class<T> type) {
        T found = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i))) {
                assertNull(found);
                found = type.cast(page.getChildAt(i));
            }
        }
        assertNotNull(found);
        return found;
    }

    // The object view under (x, y) on the page.
    private static View objectAt(ViewPDF page, int x, int y) {
        for (int i = page.getChildCount() - 1; i >= 0; i--) {
            View v = page.getChildAt(i);
            if (v.getTag() instanceof Integer && x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                return v;
            }
        }
        throw new AssertionError("no object at " + x + "," + y);
    }

    private List<ContentValues> rows(String pageId, int type) {
        data.getObjectMaster(context, "d1", pageId);
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : data._objectData) {
            if (row.getAsInteger("objectType") == type) found.add(row);
        }
        return found;
    }

    private Bitmap storedImage(int pageNo) {
        data.getPageMasterPerPage(context, "d1", pageNo);
        return data._pdfImage.get(0);
    }

    // Whether any pixel in the rectangle differs from the stored paper.
    private static boolean changed(Bitmap bitmap, int left, int top, int right, int bottom) {
        int[] pixels = new int[(right - left) * (bottom - top)];
        bitmap.getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
        for (int pixel : pixels) {
            if (pixel != PAPER) return true;
        }
        return false;
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

}

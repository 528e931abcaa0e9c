/*
 * Launch activity. It derives shared layout and memory settings from the device, shows a centered
 * logo, and, when started with a PDF, turns each page into a PNG stored through CommonData. It
 * then opens ListActivity. onCreate fills the Utility values. onWindowFocusChanged lays out the
 * splash and, on the first focus only, schedules getData one second later. getData finds the PDF
 * uri, imports it with getPdfInfo, and passes the new id, name and an error flag to ListActivity.
 */
package net.dordavio.pdfmakerandreader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;

public class StartActivity extends Activity {
    // Variables.
    private boolean _loadFlag = false;
    private Context _context;
    private RelativeLayout _layout;
    private ImageView _imageView;
    private View _backView;
    private CommonData _commonData = new CommonData();
    /**
     * Id and name stay empty when no PDF was imported, and are sent to ListActivity as they are.
     */
    private String _pdfId = "";
    private String _pdfName = "";
    private String _fileName  = "";
    private int _fileSize  = 0;

    // When activity was created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Get memory value.
            Utility.memoryValue = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getLargeMemoryClass() * 1000 * 1000;
            if (Utility.memoryValue >= 100000000) { // over 100 MB
                Utility.largeHeap = true;
                Utility.maxImage = 20;
                Utility.maxMap = 2;
            } else {
                Utility.largeHeap = false;
                Utility.maxImage = 5;
                Utility.maxMap = 1;
            }

            // Get display size.
            Display disp = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            int w = size.x, h = size.y;
            // Example: a 1080 by 2340 phone gives baseLength 1080, buttonLength 108 and
            // cornerRadius 13; that display also gets pdfScale 2 below.
            Utility.baseLength = (w < h) ? w : h;
            Utility.pdfScale = 1; // Use default value.

            // Detect device type.
            if (isTablet(this)) { // Tablet
                Utility.smartphoneFlag = false;
                Utility.buttonLength = Utility.baseLength / 12;
                Utility.cornerRadius = Utility.buttonLength / 8;
            } else { // Smartphone
                Utility.smartphoneFlag = true;
                Utility.buttonLength = Utility.baseLength / 10;
                Utility.cornerRadius = Utility.buttonLength / 8;
            }

            if (h >= 1500 || w >= 1500) { // High resolution display
                Utility.pdfScale = 2;
            }

            // Make objects.
            _context = this.getApplicationContext();
            _layout = new RelativeLayout(_context);
            setContentView(_layout);

            _backView = new View(_context);
            _backView.setBackgroundColor(Color.WHITE);

            _imageView = new ImageView(_context);
            _imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.launchscreen));
            _imageView.setAdjustViewBounds(true);
        } catch (Exception e) {
            Utility.catchError("onCreate", e);
        }
    }

    // Check this device is tablet or not.
    private boolean isTablet(Context context) {
        // A smallest screen width of at least 600 dp counts as a tablet.
        return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    // When focus changed.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
            return;

        changeScreen();

        if (!_loadFlag) // Remove duplicate calling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 1000);

        _loadFlag = true;
    }

    // When configuration was changed.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Re-build screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeScreen();
                }
            }, 100);
        } catch (Exception e) {
            Utility.catchError("onConfigurationChanged", e);
        }
    }

    // Re-build screen.
    private void changeScreen() {
        int w, h, l, s;

        try {
            // Add objects.
            _layout.removeAllViews();

            // The layout has real dimensions only after a layout pass, which is why this runs from
            // the focus and configuration callbacks rather than from onCreate.
            w = _layout.getWidth();
            h = _layout.getHeight();
            l = (w < h) ? w : h;
            // The logo is a square of 60% of the shorter side, centered: for 1080 by 2000 it is
            // 648, placed at x 216, y 676.
            s = (int)(l * 0.6);

            // Background View
            _layout.addView(_backView, Utility.getLayoutParams(0, 0, w, h));

            // Logo
            _layout.addView(_imageView, Utility.getLayoutParams(w / 2 - s / 2, h / 2 - s / 2, s, s));
        } catch (Exception e) {
            Utility.catchError("changeScreen", e);
        }
    }

    // Get data.
    private void getData() {
        int errFlag = 0;

        try {
            // Get intent.
            Intent intent = getIntent();
            Uri uri;
            // An open request carries the file in its data; a share carries it in EXTRA_STREAM. A
            // plain launch yields null, so nothing is imported and errFlag stays 0.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                uri = intent.getData();
            } else {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }

            // Read PDF file.
            if (uri != null)
                errFlag = getPdfInfo(uri);

            // Call next activity.
            Intent intent2 = new Intent(getApplication(), ListActivity.class);
            intent2.putExtra("pdfId", _pdfId);
            intent2.putExtra("pdfName", _pdfName);
            intent2.putExtra("errFlag", errFlag);
            startActivityForResult(intent2, 1);
        } catch (Exception e) {
            Utility.catchError("getData", e);
        }
    }

    // Get PDF information.
    private int getPdfInfo(Uri pdfUri) {
        ParcelFileDescriptor pfd;
        PdfRenderer mPdfRenderer = null;
        PdfRenderer.Page currentPage;
        int pageNo, w, h, size;
        Bitmap bitmap1, bitmap2;
        Canvas canvas;
        Paint paint;
        String s;

        try {
            // Create page objects.
            pfd = getContentResolver().openFileDescriptor(pdfUri, "r");
            mPdfRenderer = new PdfRenderer(pfd);
            pageNo = mPdfRenderer.getPageCount(); // Get page number.
            // An empty document stores nothing and counts as success.
            if (pageNo == 0)
                return 0;

            // Read file name and file size.
            dumpImageMetaData(pdfUri);

            // Cleared so that, when the query finds no row, the name falls back to the date and
            // the size check is skipped.
            _fileName = "";
            _fileSize = 0;
            dumpImageMetaData(pdfUri);

            // Memory size check.
            if (_fileSize > 0) { // Use physical file size
                size = _fileSize;
            } else {
                size = 0;
            }

            // A file larger than the estimated memory triggers an alert and returns 1 before
            // anything is stored, so _pdfId stays as it was.
            if (size > 0 && Utility.memoryValue < size) {
                showAlertYesOnly(getString(R.string.FileSizeErr));
                return 1;
            }

            // Generate ID and name.
            _pdfId = Utility.getMyId();
            // Without a display name, the document is named by today's date string.
            if (_fileName.length() > 0)
                _pdfName = _fileName;
            else
                _pdfName = Utility.getTodayDate();
            s = Utility.getTodayDate();

            // Insert PDF data.
            _commonData.insertPdfMaster(_context, _pdfId, _pdfName, s);

            // Page loop.
            for (int i = 0;i < pageNo;i++) {
                currentPage = mPdfRenderer.openPage(i);
                w = currentPage.getWidth();
                h = currentPage.getHeight();

                // Scales the longer side down to 1024, keeping the aspect ratio: 2000 by 1000
                // becomes 1024 by 512, while 612 by 792 stays as is.
                if (w > h) { // horizontal
                    if (w > 1024) {
                        h = (int)(h * (1024F / w));
                        w = 1024;
                    }
                } else { // vertical
                    if (h > 1024) {
                        w = (int)(w * (1024F / h));
                        h = 1024;
                    }
                }
                // The page is rendered with alpha and then drawn onto a white RGB_565 bitmap, so
                // transparent areas become white and the stored image has no alpha.
                bitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                currentPage.render(bitmap1, new Rect(0, 0, w, h), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmap2 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.RGB_565);
                canvas = new Canvas(bitmap2);
                canvas.drawColor(Color.WHITE);
                paint = null;
                canvas.drawBitmap(bitmap1, 0, 0, paint);

                // Width and height are at most 1024 after the cap above, so on a pdfScale 2
                // display this branch runs for every page. It doubles the image, and the stored
                // sizes double with it: 612 by 792 is saved as 1224 by 1584.
                if (Utility.pdfScale == 2 && w < 1200 && h < 1200) { // High resolution display
                    Matrix mx = new Matrix();
                    mx.setScale(2, 2);
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), mx,true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bb = baos.toByteArray();

                    // Insert page data.
                    String pageId = Utility.getMyId();
                    String objectId = Utility.getMyId();
                    // Page numbers are stored 1-based. The same PNG bytes go to the page record
                    // and to one image object the size of the page.
                    _commonData.insertPageMaster(_context, _pdfId, pageId, i + 1, bb, w * Utility.pdfScale, h * Utility.pdfScale);

                    // Insert image object data.
                    _commonData.insertObjectMasterForImage(_context, _pdfId, pageId, objectId, 0, w * Utility.pdfScale, h * Utility.pdfScale, bb);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bb = baos.toByteArray();

                    // Insert page data.
                    String pageId = Utility.getMyId();
                    String objectId = Utility.getMyId();
                    _commonData.insertPageMaster(_context, _pdfId, pageId, i + 1, bb, w, h);

                    // Insert image object data.
                    _commonData.insertObjectMasterForImage(_context, _pdfId, pageId, objectId, 0, w, h, bb);
                }

                // Each page is closed before the next is opened, since PdfRenderer allows only one
                // open page at a time.
                bitmap1.recycle();
                bitmap2.recycle();
                currentPage.close();
            }

            // Update PDF data.
            _commonData.insertPdfMaster(_context, _pdfId, _pdfName, s);
        } catch(Exception e) {
            // Any failure is reported and the method still returns 0, so ListActivity receives no
            // error flag for it.
            Utility.catchError("getPdfInfo", e);
        } finally {
            // The renderer owns pfd and closes it too.
            try {
                if (mPdfRenderer != null)
                    mPdfRenderer.close();
            } catch (Exception e) {
                Utility.catchError("getPdfInfo", e);
            }
        }

        return 0;
    }

    // Get file name and file size.
    private void dumpImageMetaData(Uri uri) {
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // Drops a ".pdf" ending, e.g. "report.pdf" becomes "report"; other names stay whole.
                _fileName = displayName.toLowerCase().endsWith(".pdf") ? displayName.substring(0, displayName.length() - 4) : displayName;
                // An unknown size (null) stays 0, which skips the size check; a size past the int
                // range counts as the largest int.
                String size = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                _fileSize = (size == null) ? 0 : (int) Math.min(Long.parseLong(size), Integer.MAX_VALUE);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    // Show alert dialog.
    private void showAlertYesOnly(String message) {
        // The OK button only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getString(R.string.OK), null).show();
    }

}

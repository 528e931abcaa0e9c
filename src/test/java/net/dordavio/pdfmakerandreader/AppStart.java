/*
 * Simulates a user's launch of the app and records what appears, without asserting anything. It
 * builds a launcher intent, or an ACTION_VIEW of the file named by the pdf system property, and
 * shows StartActivity with it. It then advances the main looper two seconds so the logo screen
 * starts its successor, and shows that intent as ListActivity. Next it prints every non-empty text
 * in the list, and shows whatever activity the list started in turn. Each show writes a PNG of the
 * rendered window under target/.
 */
package net.dordavio.pdfmakerandreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): the host's part, not a test. Launches StartActivity in Robolectric as
 * a user's launch does (with -Dpdf=FILE as an ACTION_VIEW of that PDF), lets the logo hand over to
 * the list, prints the list's rows and writes a PNG of each screen reached under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // With no pdf property the default is empty, so the plain launcher intent is used.
        String pdf = System.getProperty("pdf", "");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (!pdf.isEmpty()) {
            // getAbsoluteFile turns a path given relative to the working directory into a full
            // file URI.
            launch = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pdf).getAbsoluteFile()));
        }
        Activity start = show(StartActivity.class, launch, "start");
        // This is two seconds of simulated main-looper time, so delayed work the logo screen
        // posted within that span runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        // The next intent is shown as ListActivity whatever component it names.
        Activity list = show(ListActivity.class, next, "list");
        System.out.println("List rows:");
        print(list.getWindow().getDecorView());
        // An imported document opens at once.
        Intent opened = shadowOf(list).getNextStartedActivity();
        if (opened != null) {
            // The class is loaded from the intent's component name, so whichever activity the list
            // started is the one built.
            show(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened, "document");
        }
    }

    private Activity show(Class<? extends Activity> type, Intent intent, String name) throws Exception {
        // The window is given focus after setup, and then 500 ms of looper time lets posted work
        // finish before the screen is drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xxhdpi (3 px per dp), the 411x731 dp
        // window is 1233x2193 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative target directory is resolved against the working directory and must already
        // exist, or FileOutputStream throws.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + type.getSimpleName() + " written to " + png);
        return activity;
    }

    private void print(View view) {
        // Buttons and EditTexts are TextViews too, so their texts are printed as well; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

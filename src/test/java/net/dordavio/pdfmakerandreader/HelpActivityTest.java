/*
 * Opens the help screen from the list and checks its content. The Help button is found by its text
 * and clicked, and the started intent is built into a HelpActivity. The test then polls until four
 * pictures have drawables, checks that seven help strings appear, and clicks the close button,
 * which must finish the screen with RESULT_OK. Every search over the screen uses views(), a
 * breadth-first walk of the window's view tree.
 */
package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dordavio.pdfmakerandreader.Screens.launchList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help screen, opened from the list's Help button. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void helpShowsItsTextsAndImagesAndCloses() throws Exception {
        ListActivity list = launchList();
        for (View view : views(list.getWindow().getDecorView())) {
            // The first TextView whose text equals help_title is clicked, and the loop stops so
            // only one click happens.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(context.getString(R.string.help_title))) {
                view.performClick(); // the list's Help button
                break;
            }
        }
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
        // The help screen is built from the very intent the list started.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().windowFocusChanged(true).get();

        // Two of the four pictures come through the image loader's own threads.
        List<ImageView> pictures = new ArrayList<>();
        // The loop waits up to 100 rounds. Each round runs 100 ms of looper time, so callbacks
        // posted by the loader threads run, then sleeps 50 ms of real time so those threads can
        // progress.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The list is rebuilt every round, so the count reflects only the current state.
            pictures.clear();
            for (View view : views(help.getWindow().getDecorView())) {
                // ImageButtons such as the close button are left out, and an ImageView counts only
                // once it has a drawable.
                if (view instanceof ImageView && !(view instanceof ImageButton) && ((ImageView) view).getDrawable() != null) {
                    pictures.add((ImageView) view);
                }
            }
            if (pictures.size() == 4) break;
            Thread.sleep(50);
        }
        assertEquals(4, pictures.size());

        List<String> texts = new ArrayList<>();
        ImageButton close = null;
        for (View view : views(help.getWindow().getDecorView())) {
            // Any ImageButton is taken as the close button; if there were several, the last one
            // found would win.
            if (view instanceof ImageButton) close = (ImageButton) view;
            else if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        // There are seven strings in all, including the title that was clicked in the list.
        int[] helpTexts = {R.string.help_title, R.string.help_title1, R.string.help_text11, R.string.help_text12,
                R.string.help_title2, R.string.help_text21, R.string.help_text22};
        for (int id : helpTexts) {
            // The expected string is the failure message, so a failure names the missing text.
            assertTrue(context.getString(id), texts.contains(context.getString(id)));
        }

        assertNotNull(close);
        close.performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    // Every view of the screen, parents before their children.
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // Children are appended while the index walks the list, so the loop reaches every level
        // without recursion, one level after another.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) all.add(group.getChildAt(j));
            }
        }
        return all;
    }
}

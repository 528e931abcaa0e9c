package net.dordavio.pdfmakerandreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.robolectric.Robolectric;

/** What the tests share: the user's way into the app, and a look at a screen's fields. */
final class Screens {
    private Screens() {
    }

    // The app's launch: the logo hands over to the list after a second.
    static ListActivity launchList() {
        Activity start = show(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        return show(ListActivity.class, next);
    }

    // The settings screen, from the list's Menu button; its rows are filled 300 ms after focus.
    static SettingActivity openSettings() throws Exception {
        ListActivity list = launchList();
        ((View) field(list, "_buttonSetting")).performClick();
        return show(SettingActivity.class, shadowOf(list).getNextStartedActivity());
    }

    // A stored document, opened by a tap on its row in the list.
    static MainActivity openDocument(String pdfId) throws Exception {
        ListActivity list = launchList();
        CommonData shown = field(list, "_commonData");
        int row = shown._pdfId.indexOf(pdfId);
        ListView listView = field(list, "_listView");
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
        MainActivity main = show(MainActivity.class, shadowOf(list).getNextStartedActivity());
        settle();
        return main;
    }

    // A screen started by the intent the app made, laid out as when its window gets focus.
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    // The footer's Edit/Done button, into and out of edit mode.
    static void edit(MainActivity main) throws Exception {
        tap(main, "_buttonPDFEdit");
        assertTrue(Utility.editMode);
    }

    static void done(MainActivity main) throws Exception {
        tap(main, "_buttonPDFEdit");
        assertFalse(Utility.editMode);
    }

    static void tap(Object owner, String button) throws Exception {
        ((View) field(owner, button)).performClick();
        settle();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    // The app's yyyyMMdd date, days from today.
    static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    // The app keeps these for the whole process; each test starts as a fresh launch.
    static void freshLaunch() {
        Utility.editMode = false;
        Utility.inputMode = 0;
        Utility.currentObjectTag = 0;
        Utility.pdfPage = 1;
        Utility.boxColorTag = 1;
        Utility.fontStyle = 0;
        Utility.toolbarPosition = 1;
        Utility.appPurchase = 0;
        Utility.isRakuten = false;
        Utility.isFinishInterstitial = false;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}

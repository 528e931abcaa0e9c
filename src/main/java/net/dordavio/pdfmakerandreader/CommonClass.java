/*
 * Static helpers that read and write single values in one private SharedPreferences file named
 * "pdfmakerandreader", plus factories for rounded GradientDrawable backgrounds that all take their
 * corner radius from Utility.cornerRadius. Every preference helper except deletePreferences
 * catches any exception and hands it to Utility.catchError, so callers never see a failure. After
 * a failure, setters have written nothing and getters return their default. Writes use commit, so
 * each one is finished before the method returns.
 */
package net.dordavio.pdfmakerandreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class CommonClass {

    /**
     * Alpha 100 of 255 makes both colors partly see-through; the fields are not final, so any code
     * may reassign them for every user.
     */
    public static int COLOR_BACKGROUND1 = Color.argb(100, 115, 252, 212);
    public static int COLOR_BACKGROUND2 = Color.argb(100, 115, 252, 51);

    public static int textSizeValue = 16;

    /**
     * commit blocks the calling thread until the file is written, and its boolean result is
     * ignored.
     */
    public static void saveStringPreference(Context context, String key, String value) {
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception ex) {
            Utility.catchError("saveStringPreference", ex);
        }
    }

    /**
     * A missing key, a value stored under another type (getString throws ClassCastException, which
     * is caught) and any other failure all give "", so callers cannot tell them apart.
     */
    public static String getStringPreferences(Context context, String key) {
        String value = "";
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            value = settings.getString(key, "");
        } catch (Exception ex) {
            Utility.catchError("getStringPreferences", ex);
        }
        return value;
    }

    public static void saveIntPreference(Context context, String key, int value) {
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception ex) {
            Utility.catchError("saveIntPreference", ex);
        }
    }

    /**
     * Returns 0.0F both when the key is missing and when reading fails.
     */
    public static float getFloatPreferences(Context context, String key) {
        float value = 0.0F;
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            value = settings.getFloat(key, 0.0F);
        } catch (Exception ex) {
            Utility.catchError("getIntPreferences", ex);
        }
        return value;
    }

    public static void saveFloatPreference(Context context, String key, float value) {
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception ex) {
            Utility.catchError("saveIntPreference", ex);
        }
    }

    /**
     * A missing key and a failed read both yield 0, so a stored 0 looks the same as no value.
     */
    public static int  getIntPreferences(Context context, String key) {
        int value = 0;
        try {
            SharedPreferences settings = context.getSharedPreferences("pdfmakerandreader", context.MODE_PRIVATE);
            value = settings.getInt(key, 0);
        } catch (Exception ex) {
            Utility.catchError("getIntPreferences", ex);
        }
        return value;
    }

    public static void deletePreferences(Context context, String key) {
        // Removing a key that is not present leaves the file unchanged.
        SharedPreferences pref = context.getSharedPreferences("pdfmakerandreader", Context.MODE_PRIVATE);
        // Unlike the other preference helpers, this one has no catch, so any exception reaches the
        // caller.
        pref.edit().remove(key).commit();
    }

    // region Background Layouts
    public static GradientDrawable getGradient1(int fillColor) {
        // Solid fill with rounded corners; the stroke has width 0 and a fully transparent color,
        // so no border shows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(0, Color.argb(0, 255, 255, 255));
        drawable.setCornerRadius(Utility.cornerRadius);

        return  drawable;
    }

    public static GradientDrawable getGradient2() {
        // No fill color is set, so this gives only the rounded shape with no visible border.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(0, Color.argb(0, 255, 255, 255));
        drawable.setCornerRadius(Utility.cornerRadius);
        return  drawable;
    }

    public static GradientDrawable getGradient3(int startColor, int endColor) {
        // Linear gradient running from startColor at the top-left corner to endColor at the
        // bottom-right.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[] {startColor, endColor});
        drawable.setStroke(0, Color.argb(0, 255, 255, 255));
        drawable.setCornerRadius(Utility.cornerRadius);

        return drawable;
    }

    public static GradientDrawable getGradient4(int strokeWidth, int strokeColor) {
        // Border only, because no fill color is set; strokeWidth is in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(Utility.cornerRadius);

        return  drawable;
    }
    // endregion
}

// Stand-in for the reward SDK's user options: read from the SDK's SharedPreferences.
package prefs;

import android.content.Context;

public class OptionPreferences {
    private static final String KEY_UI_ENABLED = "ui_enabled";

    // On until turned off.
    public static boolean isUiEnabled(Context context) {
        return SdkPreferences.prefs(context).getBoolean(KEY_UI_ENABLED, true);
    }

    // Opted in until the user opts out (SdkPreferences.setOptedIn).
    public static boolean isOptedIn(Context context) {
        return SdkPreferences.prefs(context).getBoolean(SdkPreferences.KEY_OPTED_IN, true);
    }
}

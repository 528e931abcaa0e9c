// Stand-in for the reward SDK's own settings: kept in SharedPreferences.
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferences {
    static final String KEY_OPTED_IN = "opted_in";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_LAST_SESSION_REQUEST = "last_session_request";
    private static final String KEY_APP_CODE = "app_code";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reward_sdk", Context.MODE_PRIVATE);
    }

    public static void setAdvertisingId(Context context, String adId) {
        prefs(context).edit().putString(KEY_ADVERTISING_ID, adId).apply();
    }

    // "" when none is stored.
    public static String getAdvertisingId(Context context) {
        return prefs(context).getString(KEY_ADVERTISING_ID, "");
    }

    // null when no session request was made yet.
    public static String getLastSessionRequest(Context context) {
        return prefs(context).getString(KEY_LAST_SESSION_REQUEST, null);
    }

    public static void setLastSessionRequest(Context context, String time) {
        prefs(context).edit().putString(KEY_LAST_SESSION_REQUEST, time).apply();
    }

    // null when none was saved.
    public static String getAppCode(Context context) {
        return prefs(context).getString(KEY_APP_CODE, null);
    }

    public static void setAppCode(Context context, String appCode) {
        prefs(context).edit().putString(KEY_APP_CODE, appCode).apply();
    }

    public static void setOptedIn(Context context, boolean optedIn) {
        prefs(context).edit().putBoolean(KEY_OPTED_IN, optedIn).apply();
    }

    // Tracking follows the user's opt-in.
    public static boolean isTrackingEnabled(Context context) {
        return OptionPreferences.isOptedIn(context);
    }
}

// Stand-in for the reward SDK's debug log: writes to the Android log.
package util;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

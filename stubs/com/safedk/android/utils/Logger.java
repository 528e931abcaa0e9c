// Stand-in for the ad safety SDK's logger: writes the app's call traces to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("Logger", message);
    }
}

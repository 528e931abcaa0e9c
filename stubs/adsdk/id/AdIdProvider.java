// Stand-in for the ad SDK's advertising ID source: the ID the reward SDK stored ("" if none).
package adsdk.id;

import android.content.Context;

import prefs.SdkPreferences;

public class AdIdProvider {

    public static String getAdId(Context context) {
        return SdkPreferences.getAdvertisingId(context);
    }
}

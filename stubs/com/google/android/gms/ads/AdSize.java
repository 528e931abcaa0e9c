// Stand-in for the ad services' banner size: width in dp as asked, height in the app's 320:50 banner ratio.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int _width;
    private final int _height;

    private AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width * 50 / 320);
    }
}

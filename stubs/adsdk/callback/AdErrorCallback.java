// Stand-in for the ad SDK's error callback: told which request failed and why.
package adsdk.callback;

import adsdk.error.AdError;

public interface AdErrorCallback {
    void onAdSDKErrorResponse(String requestName, AdError error);
}

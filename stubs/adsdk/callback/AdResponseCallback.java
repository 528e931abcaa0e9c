// Stand-in for the ad SDK's response callback: given the JSON answer of a request.
package adsdk.callback;

import org.json.JSONObject;

public interface AdResponseCallback {
    void onAdSDKResponse(String requestName, JSONObject response);
}

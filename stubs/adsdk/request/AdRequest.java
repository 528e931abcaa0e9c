// Stand-in for the ad SDK's request base: names the request by its path and reads the answer's JSON.
package adsdk.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdRequest {
    private final String path;

    public AdRequest(String path) {
        this.path = path;
    }

    public String getRequestName() {
        return path;
    }

    // null when the body is not a JSON object.
    public JSONObject parseJson(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            Log.d("AdRequest", "Response is not JSON");
            return null;
        }
    }

    public abstract void notifyError(int errorCode, String message);
}

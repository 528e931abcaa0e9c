/*
 * Base for SDK requests that sends an HTTP call on a background RequestTask and turns its outcome
 * into a single callback. The task reports back through the ResponseListener methods. onResponse
 * converts the body with parseJson and hands the JSON to the success callback, while onError and
 * notifyError pass an AdError to the error callback. Each callback is cleared once it has been
 * called, so one client instance delivers at most one success and one error.
 */
package adsdk.http;

import android.os.AsyncTask;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import adsdk.callback.AdErrorCallback;
import adsdk.callback.AdResponseCallback;
import adsdk.error.AdError;
import adsdk.listener.ResponseListener;
import adsdk.request.AdRequest;
import adsdk.request.HttpMethod;
import reward.model.AdResponse;
import reward.task.RequestTask;

public abstract class AdHttpClient extends AdRequest implements ResponseListener {

    protected AdErrorCallback errorListener;
    protected AdResponseCallback successListener;

    public AdHttpClient(String path, AdErrorCallback errorListener) {
        super(path);
        this.errorListener = errorListener;
    }

    public AdHttpClient(String path, AdResponseCallback successListener, AdErrorCallback errorListener) {
        this(path, errorListener);
        this.successListener = successListener;
    }

    public abstract Object parseResponse(JSONObject json);

    @Override
    public void onError(int errorCode, String message) {
        notifyError(errorCode, message);
    }

    /**
     * The task runs on AsyncTask's thread pool, so several requests can be in flight at once. A
     * malformed URL is only logged, and neither callback is called.
     */
    public void sendRequest(String url, HttpMethod httpMethod, Map<String, String> headers) {
        try {
            new RequestTask(new URL(url), httpMethod, headers, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (MalformedURLException e) {
            Log.w("AdSDKHttpClient", "URL style is wrong");
        }
    }

    public void sendRequestWithBody(String url, HttpMethod httpMethod, Map<String, String> headers, String body) {
        try {
            new RequestTask(new URL(url), httpMethod, headers, body, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (MalformedURLException e) {
            Log.w("AdSDKHttpClient", "URL style is wrong");
        }
    }

    @Override
    public void onResponse(AdResponse adResponse) {
        JSONObject json = parseJson(adResponse.getBody());
        if (json != null && successListener != null) {
            successListener.onAdSDKResponse(getRequestName(), json);
            // Clearing the listener makes delivery one-shot. A null parse result, or a listener
            // that was already cleared, drops the response without calling the error callback.
            successListener = null;
        }
    }

    @Override
    public void notifyError(int errorCode, String message) {
        if (errorListener != null) {
            errorListener.onAdSDKErrorResponse(getRequestName(), new AdError(message));
        }
        errorListener = null;
    }
}

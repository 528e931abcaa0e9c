/*
 * Performs one HTTP request off the main thread and reports the outcome to a ResponseListener on
 * the main thread. doInBackground returns the body for HTTP 200 and an empty string for HTTP 400.
 * It returns null for any other code, a thrown exception or a null connection. onPostExecute maps
 * these three cases onto onResponse, a 400 onError and a connection-failure onError. Around the
 * call, depending on the analytics flag, it either swaps the process-wide default CookieHandler or
 * copies the rpga cookie into it.
 */
package reward.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;

import adsdk.listener.ResponseListener;
import adsdk.request.HttpMethod;
import reward.cookie.CookieWriter;
import reward.cookie.RewardCookies;
import reward.model.AdResponse;
import reward.url.ConnectionFactory;

public class RequestTask extends AsyncTask<String, String, String> {

    /**
     * Cleared after onPostExecute, so the listener hears about a task at most once.
     */
    private ResponseListener listener;
    private final HttpMethod method;
    private final URL url;
    private Map<String, String> headers;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so no
     * extra locking is used.
     */
    private List<String> cookies;
    private String body;

    public RequestTask(URL url, HttpMethod method, Map<String, String> headers, String body, ResponseListener listener) {
        this(url, method, headers, listener);
        this.body = body;
    }

    public RequestTask(URL url, HttpMethod method, Map<String, String> headers, ResponseListener listener) {
        this(url, method, listener);
        this.headers = headers;
    }

    public RequestTask(URL url, HttpMethod method, ResponseListener listener) {
        this.listener = listener;
        this.method = method;
        this.url = url;
    }

    /**
     * Reads and discards the error body; the loop ends when read returns 0 or -1.
     */
    private void drainStream(InputStream streamReader) throws IOException {
        byte[] bufferBytes = new byte[8096];
        while ((streamReader.read(bufferBytes)) > 0);
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection connection = null;
        ByteArrayOutputStream bodyByteArrayOutput = null;
        OutputStream httpOutputStream = null;
        InputStream streamReader = null;
        String response = null;

        CookieHandler previousCookieHandler = null;

        try {
            // Without analytics, use a temporary cookie handler that is restored in finally, on
            // every path
            if (!RakutenReward.getInstance().isAnalytics()) {
                // With analytics off, the request runs against a fresh in-memory CookieManager
                // that accepts every cookie, so cookies it receives do not reach the previous
                // handler's store.
                previousCookieHandler = CookieManager.getDefault();
                CookieManager manager = new CookieManager();
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieManager.setDefault(manager);
            } else {
                // With analytics on, the WebView rpga cookie for this URL is copied into the
                // current handler so that the connection sends it. The Secure flag follows the
                // environment.
                CookieWriter.syncCookie(url.toString(), "rpga", RewardCookies.isRemoteEnvironment());
            }

            connection = ConnectionFactory.openConnection(url);

            if (connection != null) {
                connection.setRequestMethod(method.getValue());
                // Each timeout is 8000 ms, so a stalled connect or read ends in an exception and a
                // null result.
                connection.setReadTimeout(8000);
                connection.setConnectTimeout(8000);
                connection.setRequestProperty("Connection", "close");

                // The three-argument constructor leaves headers null; then none are added.
                if (headers != null) {
                    // Headers set here replace earlier values of the same name, so a caller's
                    // "Connection" entry overrides "close".
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                if (method == HttpMethod.POST) {
                    // A POST without a body still enables output, and getResponseCode then opens
                    // the connection.
                    connection.setDoOutput(true);
                    if (body != null) {
                        httpOutputStream = connection.getOutputStream();
                        // getBytes uses the default charset, which is UTF-8 on Android.
                        httpOutputStream.write(body.getBytes());
                        httpOutputStream.flush();
                    }
                } else {
                    connection.connect();
                }

                int responseCode = connection.getResponseCode();
                Log.d("ExampleSDK", "API response code: " + responseCode);
                // Set-Cookie values are taken from the response headers below.

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    streamReader = connection.getInputStream();
                    byte[] bufferBytes = new byte[8096];
                    bodyByteArrayOutput = new ByteArrayOutputStream();
                    int read;
                    while ((read = streamReader.read(bufferBytes)) > 0) {
                        bodyByteArrayOutput.write(bufferBytes, 0, read);
                    }
                    // Stays null when the header map has no "set-cookie" entry.
                    cookies = connection.getHeaderFields().get("set-cookie");
                    response = new String(bodyByteArrayOutput.toByteArray());
                } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    streamReader = connection.getErrorStream();
                    if (streamReader != null) {
                        drainStream(streamReader);
                    }
                    // The empty string is the marker that onPostExecute reads as a 400; the
                    // finally block still runs.
                    return "";
                } else {
                    // Other codes drain the error body and leave response null.
                    streamReader = connection.getErrorStream();
                    if (streamReader != null) {
                        drainStream(streamReader);
                    }
                }
            }
        } catch (IOException e) {
            Log.d("ExampleSDK", "Connection failed");
        } catch (Exception e) {
            Log.w("ExampleSDK", "Unknown exception");
        } finally {
            if (!RakutenReward.getInstance().isAnalytics()) {
                // The flag is read again here, so it must not change while the task runs;
                // otherwise the swap is not undone correctly.
                CookieManager.setDefault(previousCookieHandler);
            }
            if (bodyByteArrayOutput != null) {
                try {
                    bodyByteArrayOutput.close();
                } catch (IOException e) {
                    Log.d("ExampleSDK", "Body close failed");
                }
            }
            if (httpOutputStream != null) {
                try {
                    httpOutputStream.close();
                } catch (IOException e) {
                    Log.d("ExampleSDK", "OutputStream close failed");
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Log.d("ExampleSDK", "InputStream close failed");
                }
            }
            if (connection != null) {
                // disconnect runs last, after every stream is closed.
                connection.disconnect();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        if(response == null) {
            if(listener != null) {
                // null covers both transport failures and unexpected response codes, which are not
                // distinguished here.
                listener.onError(200, "Connection failed");
            }
        } else if (response.isEmpty()) {
            if (listener != null) {
                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Bad Request");
            }
        } else {
            if(listener != null) {
                AdResponse adResponse = new AdResponse();
                adResponse.setCookies(cookies);
                adResponse.setUrl(url);
                adResponse.setBody(response);
                listener.onResponse(adResponse);
            }
        }

        listener = null;
    }
}

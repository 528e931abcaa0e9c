/*
 * Maps an ad-info JSON reply onto an AdInfo. A false "success" leaves the other fields untouched.
 * A true one starts typeId at -1, then copies typeId, size, url and the params object from
 * "content" whenever each is present and not JSON null. Any JSONException, such as a missing
 * "success" key, resets typeId to -1 and still returns the partly filled AdInfo.
 */
package adsdk.info;

import android.net.ParseException;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import adsdk.callback.AdErrorCallback;
import adsdk.callback.AdResponseCallback;
import adsdk.http.AdHttpClient;
import adsdk.model.AdInfo;

public class AdInfoClient extends AdHttpClient {

    public AdInfoClient(String path, AdResponseCallback successListener, AdErrorCallback errorListener) {
        super(path, successListener, errorListener);
    }

    @Override
    public Object parseResponse(JSONObject jsonResponse) {
        AdInfo adInfo = new AdInfo();
        try {
            adInfo.setSuccess(jsonResponse.getBoolean("success"));
            if(adInfo.isSuccess()) {
                // -1 remains the type when "content" or its "typeId" is absent or null.
                adInfo.setTypeId(-1);
                 if(!jsonResponse.isNull("content")) {
                      JSONObject content = jsonResponse.getJSONObject("content");
                      // This map is set even when "params" is absent, so a present content always
                      // yields a non-null, possibly empty map.
                      Map<String, String> params = new HashMap<String, String>();
                      // Content attribute
                      if(!content.isNull("typeId")) {
                          adInfo.setTypeId(content.getInt("typeId"));
                      }
                      if(!content.isNull("size")) {
                          adInfo.setSize(content.getString("size"));
                      }
                      if(!content.isNull("url")){
                          adInfo.setUrl(content.getString("url"));
                      }
                      // Parameter of content attribute
                      if(!content.isNull("params")) {
                          JSONObject item = content.getJSONObject("params");
                          Iterator<String> keys = item.keys();
                          while(keys.hasNext()) {
                              String key = keys.next();
                              // A throw here skips setParams, so none of this reply's params are
                              // kept, although fields set earlier, such as size and url, remain.
                              String value = item.getString(key);
                              params.put(key, value);
                          }
                      }
                      adInfo.setParams(params);
                }
            }

        } catch (ParseException e) {
            adInfo.setTypeId(-1);
            Log.d("AdSDKInfoClientV2", "Ad info style is wrong");
        } catch (JSONException e) {
            adInfo.setTypeId(-1);
            Log.d("AdSDKInfoClientV2", "Ad info son style is wrong");
        }
        return adInfo;
    }

}

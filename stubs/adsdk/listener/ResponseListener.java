// Stand-in for the ad SDK's HTTP response listener: the outcome of one RequestTask.
package adsdk.listener;

import reward.model.AdResponse;

public interface ResponseListener {
    void onResponse(AdResponse response);

    void onError(int errorCode, String message);
}

// Stand-in for the ad SDK's error: the message of a failed request.
package adsdk.error;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}

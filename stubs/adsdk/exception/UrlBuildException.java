// Stand-in for the ad SDK's URL error: thrown when a URL can't be built.
package adsdk.exception;

public class UrlBuildException extends Exception {

    public UrlBuildException(String message) {
        super(message);
    }
}

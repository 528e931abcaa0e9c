// Stand-in for the ad SDK's HTTP methods: the method name a request is sent with.
package adsdk.request;

public enum HttpMethod {
    GET,
    POST;

    public String getValue() {
        return name();
    }
}

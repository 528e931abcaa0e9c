// Stand-in for the ad SDK's environment: LOCAL is a server on this machine (cookies without "secure").
package adsdk.config;

public enum Environment {
    LOCAL
}

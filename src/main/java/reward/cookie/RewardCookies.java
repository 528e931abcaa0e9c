/*
 * Reads and writes cookies in the WebView cookie store for given URLs. Each setter builds a
 * header-style string "name=value; expires=date; attr", where attr is "secure" or empty.
 * isRemoteEnvironment chooses between them by treating every environment except LOCAL as remote.
 * The readers fetch the stored "a=1; b=2" string for a URL and split it into pairs. CookieWriter
 * reads from here to copy values into the java.net cookie store.
 */
package reward.cookie;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;

import adsdk.config.AdConfig;
import adsdk.config.Environment;
import adsdk.id.AdIdProvider;
import adsdk.util.DateUtils;

/**
 * Static helpers over the WebView CookieManager. Every write goes through setCookie, which
 * flushes at once.
 */
public class RewardCookies {

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void syncAdIdCookie(Context context) {
        String adId = AdIdProvider.getAdId(context);
        // Nothing is written when no ad ID is available, so any earlier rewardadid cookie stays as
        // it is.
        if (adId != null && !adId.isEmpty()) {
            setAdIdCookie(AdConfig.getInstance().get("rewardhost"), adId, DateUtils.getExpiryDate(new Date()), isRemoteEnvironment());
        }
    }

    public static void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
        RewardCookies.flushCookies();
    }

    private static void setAdIdCookie(String url, String adId, Date expiryDate, boolean isSecureCookie) {
        // Cookie disable Secure attribute in local environment
        String secure = (isSecureCookie) ? "secure" : "";
        String format = "rewardadid=%s; expires=%s; %s";
        // With adId "abc" and secure on, this gives "rewardadid=abc; expires=<date>; secure". With
        // secure off, the string ends in "; " with nothing after it.
        String value = String.format(format, adId, DateUtils.formatDate(expiryDate), secure);
        setCookie(url, value);
    }

    public static void setHeaderCookie(String url, Date expiryDate, boolean isSecureCookie) {
        // Cookie disable Secure attribute in local environment
        String secure = (isSecureCookie) ? "secure" : "";
        String format = "rewardheader=%s; expires=%s; %s";
        // %s formats the boolean true, so the value is always "rewardheader=true".
        String value = String.format(format, true, DateUtils.formatDate(expiryDate), secure);
        setCookie(url, value);
    }

    public static void clearRpgaCookie(String url, boolean isSecureCookie) {
        Calendar cal = Calendar.getInstance();
        // An expiry one day in the past makes the cookie store drop rpga instead of keeping an
        // empty value.
        cal.add(Calendar.DATE, -1);
        // Cookie disable Secure attribute in local environment
        String secure = (isSecureCookie) ? "secure" : "";
        String format = "rpga=%s; expires=%s; %s";
        String value = String.format(format, "", DateUtils.formatDate(cal.getTime()), secure);
        setCookie(url, value);
    }

    public static boolean isRemoteEnvironment() {
        Environment environment = AdConfig.getInstance().getEnvironment();
        // A null environment also counts as remote, so Secure is set in that case.
        return environment != Environment.LOCAL;
    }

    public static String getCookieSuffixed(String url) {
        String cookie = getCookie(url);
        // Only a non-empty value without a trailing ";" gets one, so "a=1; b=2" becomes "a=1;
        // b=2;". null and "" are returned unchanged.
        if (cookie != null && !cookie.isEmpty() && !cookie.endsWith(";")) {
            return cookie + ";";
        }
        return cookie;
    }

    public static void flushCookies() {
        CookieManager.getInstance().flush();
    }

    public static void setAppCodeCookie(String path, String appCode, Date expiryDate, boolean isSecureCookie) throws UnsupportedEncodingException {
        // Cookie disable Secure attribute in local environment
        String secure = (isSecureCookie) ? "secure" : "";
        String format = "appCode=%s; expires=%s; %s";
        // Encoding keeps separators out of the value; for example, "a b;c" becomes "a+b%3Bc".
        // UTF-8 is always supported, so the exception is not expected in practice.
        String value = String.format(format, URLEncoder.encode(appCode, "UTF-8"), DateUtils.formatDate(expiryDate), secure);
        setCookie(path, value);
    }

    public static void setSdkVersionCookie(String url, Date expiryDate, boolean isSecureCookie) {
        // Cookie disable Secure attribute in local environment
        String secure = (isSecureCookie) ? "secure" : "";
        String format = "rewardsdkversion=%s; expires=%s; %s";
        // The version string is inserted without encoding.
        String sdkVersion = RakutenReward.getInstance().getVersion();
        String value = String.format(format, sdkVersion, DateUtils.formatDate(expiryDate), secure);
        setCookie(url, value);
    }

    public static boolean hasCookieValue(String url, String key) {
        String cookie = getCookie(url);
        boolean hasValue = false;
        if (cookie != null) {
            // delimit the cookie to single key value pairs
            String[] cookieKeyValuePairs = cookie.split(";");
            // delimit each key value pair to key and value
            for (String pair : cookieKeyValuePairs) {
                // The pair is trimmed before splitting and each piece must equal key exactly, so "
                // rpga=1" matches "rpga" while "rpgax=1" does not. A null cookie gives false.
                String[] keyAndValueOfCookie = pair.trim().split("=");
                for (String keyOrValue : keyAndValueOfCookie) {
                    if (keyOrValue.equals(key)) {
                        hasValue = true;
                        break;
                    }
                }
            }
        }
        return hasValue;
    }

    public static String getCookieParam(String url, String key) {
        String cookie = getCookie(url);
        if (cookie != null) {
            // delimit the cookie to single key value pairs
            String[] cookieKeyValuePairs = cookie.split(";");
            // delimit each key value pair to key and value
            for (String pair : cookieKeyValuePairs) {
                // The value is all the text after the first "=", so "k=a=b" returns "a=b". Pairs
                // without "=" are skipped.
                String[] keyAndValueOfCookie = pair.trim().split("=", 2);
                // A pair "k=" splits into "k" and "", so an empty value is returned as "" rather
                // than null.
                if(keyAndValueOfCookie.length > 1) {
                    String _key = keyAndValueOfCookie[0];
                    String _value = keyAndValueOfCookie[1];
                    // The first matching pair wins, so "k=1; k=2" gives "1". No match, or a null
                    // cookie, gives null.
                    if (key.equals(_key)) {
                        return _value;
                    }
                }
            }
        }
        return null;
    }

    public static boolean hasRpgaCookie(String url) {
        return hasCookieValue(url, "rpga");
    }

}

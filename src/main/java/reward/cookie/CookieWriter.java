/*
 * Copies a cookie from the WebView cookie store into the process-wide java.net CookieHandler so
 * that HttpURLConnection requests send it too. Failures are swallowed, so a missing value, a bad
 * URL or a handler that is not a CookieManager leaves that store unchanged.
 */
package reward.cookie;

import android.os.Build;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;

public class CookieWriter {


    public static void syncCookie(String urlString, String key, boolean isSecureCookie) {
        // The value is all the text after the first "=", which may hold more of them.
        String value = RewardCookies.getCookieParam(urlString, key);
        if (value != null) {
            try {
                addCookie(new URL(urlString), key, value, isSecureCookie);
            } catch (Exception e) {
            }
        }
    }

    public static void addCookie(URL url, String key, String value, boolean isSecureCookie) {
        // Only a java.net.CookieManager default has a store to add to; with any other handler, or
        // none, nothing is written.
        CookieHandler baseCookieHandler = CookieHandler.getDefault();
        if (baseCookieHandler instanceof CookieManager) {
            CookieManager manager = (CookieManager) baseCookieHandler;
            CookieStore cookieStore = manager.getCookieStore();
            try {
                HttpCookie cookie = new HttpCookie(key, value);
                cookie.setSecure(isSecureCookie);
                cookie.setMaxAge(365 * 24 * 60 * 60); //365 days
                cookie.setPath("/");
                // setHttpOnly only exists from API level 24, so older devices get the cookie
                // without that flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cookie.setHttpOnly(true);
                }
                cookieStore.add(url.toURI(), cookie);
            } catch (Exception e) {
            }
        }
    }
}

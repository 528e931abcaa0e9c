package reward.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading pairs back out of the WebView cookie string that RewardCookies writes. */
@RunWith(RobolectricTestRunner.class)
public class RewardCookiesTest {
    private static final String URL = "http://127.0.0.1";

    @Before
    public void setCookies() throws Exception {
        RewardCookies.setCookie(URL, "k=a=b");
        RewardCookies.setCookie(URL, "x=rpga");
        RewardCookies.setAppCodeCookie(URL, "a;b", new Date(System.currentTimeMillis() + 60000L), false);
    }

    // A value is all the text after the first "="; the app code was URL-encoded; no pair gives null.
    @Test
    public void cookieParamReadsTheValueOfItsKey() {
        assertEquals("a=b", RewardCookies.getCookieParam(URL, "k"));
        assertEquals("a%3Bb", RewardCookies.getCookieParam(URL, "appCode"));
        assertNull(RewardCookies.getCookieParam(URL, "rpga"));
        assertNull(RewardCookies.getCookieParam("http://localhost", "k"));
    }

    // Keys and values both count, so the value "rpga" is taken for an rpga cookie.
    @Test
    public void cookieValueMatchesKeysAndValues() {
        assertTrue(RewardCookies.hasCookieValue(URL, "k"));
        assertTrue(RewardCookies.hasRpgaCookie(URL));
        assertFalse(RewardCookies.hasCookieValue(URL, "rpg"));
        assertFalse(RewardCookies.hasRpgaCookie("http://localhost"));
    }

    // The whole value, "=" included, reaches the java.net store that HttpURLConnection reads.
    @Test
    public void syncCookieCopiesTheWholeValue() throws Exception {
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);
        try {
            CookieWriter.syncCookie(URL, "k", false);
            assertEquals("a=b", manager.getCookieStore().get(new URI(URL)).get(0).getValue());
        } finally {
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void suffixedCookieEndsWithSemicolon() {
        assertEquals("k=a=b; x=rpga; appCode=a%3Bb;", RewardCookies.getCookieSuffixed(URL));
        assertNull(RewardCookies.getCookieSuffixed("http://localhost"));
    }
}

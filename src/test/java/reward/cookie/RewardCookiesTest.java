package reward.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        RewardCookies.setCookie2(URL, "k=a=b");
        RewardCookies.setCookie2(URL, "x=rpga");
        RewardCookies.setAppCodeCookie(URL, "a;b", new Date(System.currentTimeMillis() + 60000L), false);
    }

    // A value is the text up to a second "="; the app code was URL-encoded; no pair gives null.
    @Test
    public void cookieParamReadsTheValueOfItsKey() {
        assertEquals("a", RewardCookies.getCookieParam(URL, "k"));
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

    @Test
    public void suffixedCookieEndsWithSemicolon() {
        assertEquals("k=a=b; x=rpga; appCode=a%3Bb;", RewardCookies.getCookieSuffixed(URL));
        assertNull(RewardCookies.getCookieSuffixed("http://localhost"));
    }
}

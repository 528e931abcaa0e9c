/*
 * Builds URLs with UrlBuilder and checks that host, port, paths and query parameters are joined in
 * order, that a repeated key keeps its last value, that several parameters are joined by "&" in
 * any order, and that a missing or empty host throws UrlBuildException at build().
 */
package reward.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adsdk.exception.UrlBuildException;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void joinsHostPortPathsAndQuery() throws Exception {
        // "k" is added twice but only "v" appears, so a later value replaces the earlier one.
        assertEquals("http://127.0.0.1:8080/api/v1?k=v", new UrlBuilder()
                .setHost("http://127.0.0.1").setPort("8080")
                .addPath("api").addPath("v1")
                .addQueryParam("k", "old").addQueryParam("k", "v")
                .build());
        // No port, or an empty one, adds no ":"; no paths and no query add nothing.
        assertEquals("http://localhost", new UrlBuilder().setHost("http://localhost").setPort("").build());
    }

    @Test
    public void joinsSeveralQueryParamsWithAmpersands() throws Exception {
        String url = new UrlBuilder().setHost("http://localhost")
                .addQueryParam("a", "1").addQueryParam("b", "2").build();
        // The test does not fix the order of the parameters, so they are compared as sets.
        String[] parts = url.split("\\?");
        assertEquals("http://localhost", parts[0]);
        assertEquals(new HashSet<>(Arrays.asList("a=1", "b=2")), new HashSet<>(Arrays.asList(parts[1].split("&"))));
    }

    @Test
    public void missingHostThrows() {
        assertThrows(UrlBuildException.class, () -> new UrlBuilder().addPath("home").build());
        assertThrows(UrlBuildException.class, () -> new UrlBuilder().setHost("").build());
    }
}

/*
 * Checks how AdInfoClient.parseResponse turns an ad-info JSON reply into an AdInfo. Each test
 * writes the reply as a JSON literal, passes it through the parse helper and reads the typed
 * fields back. The cases are a full successful reply, replies with fields missing or null, an
 * unsuccessful reply, and replies whose shape does not fit.
 */
package adsdk.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adsdk.model.AdInfo;

@RunWith(RobolectricTestRunner.class)
public class AdInfoClientTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own client; only
     * parseResponse is ever called on it.
     */
    private final AdInfoClient client = new AdInfoClient("adinfo", null, null);

    @Test
    public void readsContentAndParams() throws Exception {
        AdInfo info = parse("{\"success\":true,\"content\":{\"typeId\":3,\"size\":\"320x50\","
                + "\"url\":\"http://localhost/ad\",\"params\":{\"a\":\"x\",\"b\":2}}}");
        assertTrue(info.isSuccess());
        assertEquals(3, info.getTypeId());
        assertEquals("320x50", info.getSize());
        assertEquals("http://localhost/ad", info.getUrl());
        Map<String, String> params = new HashMap<>();
        params.put("a", "x");
        params.put("b", "2");
        // The param b is the number 2 in the JSON but is expected as the string "2", so a numeric
        // param is read back as its text.
        assertEquals(params, info.getParams());
    }

    // Missing or null fields: the type stays -1, params is empty with content and unset without.
    @Test
    public void missingFieldsKeepTheDefaults() throws Exception {
        AdInfo info = parse("{\"success\":true,\"content\":{\"typeId\":null}}");
        assertEquals(-1, info.getTypeId());
        assertNull(info.getSize());
        assertNull(info.getUrl());
        assertTrue(info.getParams().isEmpty());

        info = parse("{\"success\":true}");
        assertEquals(-1, info.getTypeId());
        assertNull(info.getParams());

        // An unsuccessful answer reads nothing more.
        info = parse("{\"success\":false,\"content\":{\"typeId\":3}}");
        assertFalse(info.isSuccess());
        // Zero rather than -1: with a false flag the content's typeId of 3 is not read, and the -1
        // default is not set either.
        assertEquals(0, info.getTypeId());
    }

    // A reply of the wrong shape gives type -1.
    @Test
    public void badJsonGivesTypeMinusOne() throws Exception {
        // The first reply has no success key, the second has content as a string, and the third
        // has a non-numeric typeId; each must still return an AdInfo rather than throw.
        assertEquals(-1, parse("{\"content\":{\"typeId\":3}}").getTypeId());
        assertEquals(-1, parse("{\"success\":true,\"content\":\"banner\"}").getTypeId());
        assertEquals(-1, parse("{\"success\":true,\"content\":{\"typeId\":\"three\"}}").getTypeId());
    }

    private AdInfo parse(String json) throws Exception {
        // The JSONObject constructor throws JSONException on malformed text, which the throws
        // clause passes on to the test.
        return (AdInfo) client.parseResponse(new JSONObject(json));
    }
}

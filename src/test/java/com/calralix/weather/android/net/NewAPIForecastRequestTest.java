/*
 * Tests that NewAPIForecastRequest turns a raw response body into the nested "area" object. Bytes
 * are decoded as Shift_JIS when the headers name no charset, and by the header's charset when they
 * do. A body with no "area" object, or one that is not JSON, must come back as a ParseError. The
 * parse helper calls parseNetworkResponse directly on a built NetworkResponse, so the request is
 * never queued.
 */
package com.calralix.weather.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAPIForecastRequestTest {

    /**
     * "daily" sits inside "area", so reading areaName and daily straight off the result shows the
     * result is the area object, not the whole body.
     */
    private static final String BODY = "{\"area\":{\"areaName\":\"千代田区\",\"daily\":{\"weather\":[]}}}";

    private static Response<JSONObject> parse(byte[] body, Map<String, String> headers) {
        return new NewAPIForecastRequest("https://x.example/", null, null)
                .parseNetworkResponse(new NetworkResponse(body, headers));
    }

    @Test
    public void theAreaObjectIsDeliveredAndTheBodyIsShiftJisUnlessTheHeaderNamesACharset() throws Exception {
        // The header map is empty, so no charset is named, and the Shift_JIS bytes only decode
        // back to the same name if Shift_JIS is the default.
        Response<JSONObject> r = parse(BODY.getBytes("Shift_JIS"), Collections.<String, String>emptyMap());
        assertTrue(r.isSuccess());
        assertEquals("千代田区", r.result.getString("areaName"));
        assertEquals(0, r.result.getJSONObject("daily").getJSONArray("weather").length());

        // The UTF-8 bytes of the same text differ from the Shift_JIS ones, so a match here shows
        // the header's charset is used.
        r = parse(BODY.getBytes("UTF-8"), Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"));
        assertEquals("千代田区", r.result.getString("areaName"));
    }

    @Test
    public void aBodyWithoutAnAreaObjectOrNotJsonIsAParseError() throws Exception {
        // Covers three cases: "area" missing, "area" a string rather than an object, and a body
        // that is not JSON.
        for (String body : new String[] {"{\"daily\":{}}", "{\"area\":\"13101\"}", "<html/>"}) {
            Response<JSONObject> r = parse(body.getBytes("Shift_JIS"), Collections.<String, String>emptyMap());
            assertFalse(body, r.isSuccess());
            assertTrue(body, r.error instanceof ParseError);
        }
    }
}

/*
 * Tests FortuneXmlRequest.parseNetworkResponse on XML bodies encoded as Shift_JIS, calling it
 * directly on a built NetworkResponse without a request queue. A FORTUNE root yields one
 * FortuneConstellation per CONSTELLATION element, in document order, with its INDEX, NAME, URL and
 * STARS text, and other elements are skipped. Another root, markup inside STARS, or text that is
 * not XML gives a ParseError.
 */
package com.calralix.snews.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.calralix.snews.android.data.FortuneConstellation;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FortuneXmlRequestTest {

    /**
     * The bytes are always Shift_JIS, whatever charset the header names; a null headerCharset
     * sends no headers at all.
     */
    private static Response<List<FortuneConstellation>> parse(String xml, String headerCharset) throws Exception {
        NetworkResponse response = new NetworkResponse(xml.getBytes("Shift_JIS"),
                headerCharset == null ? Collections.<String, String>emptyMap()
                        : Collections.singletonMap("Content-Type", "text/xml; charset=" + headerCharset));
        return new FortuneXmlRequest(null, null).parseNetworkResponse(response);
    }

    @Test
    public void constellationsAreReadInOrderFromShiftJisSkippingUnknownElements() throws Exception {
        // The header claims UTF-8 while the bytes and the XML declaration are Shift_JIS, and the
        // Japanese names must still come out intact.
        Response<List<FortuneConstellation>> r = parse("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>\n"
                + "<FORTUNE><DATE>20240501<X>1</X></DATE>\n"
                + " <CONSTELLATION INDEX=\"01\" NAME=\"おひつじ座\" URL=\"https://f.example/1\">"
                + "<RANK>3</RANK><STARS>★★★☆☆</STARS></CONSTELLATION>\n"
                + " <CONSTELLATION INDEX=\"02\" NAME=\"おうし座\"><STARS></STARS></CONSTELLATION>\n"
                + " <CONSTELLATION INDEX=\"03\" NAME=\"ふたご座\" URL=\"u3\"/>\n"
                + "</FORTUNE>", "UTF-8");
        assertTrue(r.isSuccess());
        List<FortuneConstellation> list = r.result;
        assertEquals(3, list.size());
        assertEquals("01", list.get(0).getId());
        assertEquals("おひつじ座", list.get(0).getName());
        assertEquals("https://f.example/1", list.get(0).getUrl());
        assertEquals("★★★☆☆", list.get(0).getStars());
        assertEquals("おうし座", list.get(1).getName());
        // A missing URL attribute reads as null.
        assertNull(list.get(1).getUrl());
        // An empty STARS element gives an empty string, but a missing one leaves stars null.
        assertEquals("", list.get(1).getStars());
        assertEquals("03", list.get(2).getId());
        assertNull(list.get(2).getStars());
        // A root with no constellations gives an empty list, not an error.
        assertEquals(0, parse("<FORTUNE></FORTUNE>", null).result.size());
    }

    @Test
    public void anotherRootOrMarkupInsideStarsIsAParseError() throws Exception {
        // In order: a LUCK root, a B element inside STARS, and plain text.
        String[] bad = {
                "<LUCK><CONSTELLATION INDEX=\"01\"><STARS>1</STARS></CONSTELLATION></LUCK>",
                "<FORTUNE><CONSTELLATION INDEX=\"01\"><STARS>1<B>2</B></STARS></CONSTELLATION></FORTUNE>",
                "not xml",
        };
        for (String xml : bad) {
            Response<List<FortuneConstellation>> r = parse(xml, null);
            assertFalse(xml, r.isSuccess());
            assertTrue(xml, r.error instanceof ParseError);
        }
    }
}

/*
 * Specifies JSONNewsListItem.parse: which keys every entry needs, which only articles need, which
 * optional keys fall back to defaults, and how the dates and the keyword string are read. Its
 * article() fixture is also used by the other list tests.
 */
package com.calralix.snews.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONNewsListItemTest {

    /**
     * Removing any one of these keys alone makes an article fail to parse, while hot-word entries
     * need none of them.
     */
    private static final String[] REQUIRED_FOR_ARTICLES = {
            "longpub", "publisher", "category", "categoryId", "url", "imageUrl", "description", "published"};

    /**
     * A complete article that parses. Callers add or remove keys to build each case, and published
     * follows the yyyyMMddHHmmss pattern the date checks use.
     */
    public static JSONObject article(String id) throws Exception {
        return new JSONObject()
                .put("id", id).put("title", "T" + id).put("longpub", "5月1日 9時00分")
                .put("publisher", "P").put("category", "国内").put("categoryId", "domestic")
                .put("url", "https://news.example/json/" + id).put("imageUrl", "https://img.example/" + id)
                .put("description", "D").put("published", "20240501090000");
    }

    private static boolean parses(JSONObject json) {
        return new JSONNewsListItem().parse(json);
    }

    @Test
    public void idAndTitleAreAlwaysRequiredAndArticlesNeedTheirKeysButHotWordsDoNot() throws Exception {
        assertTrue(parses(article("1")));
        for (String key : new String[] {"id", "title"}) {
            JSONObject json = article("1");
            json.remove(key);
            assertFalse(key, parses(json));
        }
        for (String key : REQUIRED_FOR_ARTICLES) {
            JSONObject json = article("1");
            json.remove(key);
            assertFalse(key, parses(json));
        }
        JSONNewsListItem hot = new JSONNewsListItem(
                new JSONObject().put("type", "hotWord").put("id", 7).put("title", "W"));
        // A numeric id comes back as the string "7". A hot word gets an empty detail URL and
        // defaults to allowed on Android.
        assertEquals("7", hot.getId());
        assertEquals("", hot.getNewsDetailURL());
        assertTrue(hot.isAllowAndroid());
        // Even a hot word fails to parse without a title.
        assertFalse(parses(new JSONObject().put("type", "hotWord").put("id", "7")));
    }

    @Test
    public void optionalKeysFallBackAndOnlyUpdatedMustBeAValidDate() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        JSONNewsListItem item = new JSONNewsListItem(article("1"));
        assertEquals("", item.getType());
        assertEquals("center", item.getCrop());
        assertTrue(item.isAllowAndroid());
        assertEquals(f.parse("20240501090000"), item.getPublishedTime());
        // Without updated, the update time is the fixed fallback value.
        assertEquals(f.parse("20100101000000"), item.getUpdateTime());
        assertEquals(Collections.emptyList(), item.getKeyWord());

        item = new JSONNewsListItem(article("2").put("published", "2024-05-01")
                .put("updated", "20240502101112").put("isAndroid", false)
                .put("keyword", "[{\"name\":\"円安\"},{\"name\":\"株価\"}]"));
        // An unparsable published does not fail the parse and takes the same fallback value; only
        // a malformed updated fails it, as the last assertion shows.
        assertEquals(f.parse("20100101000000"), item.getPublishedTime());
        assertEquals(f.parse("20240502101112"), item.getUpdateTime());
        assertFalse(item.isAllowAndroid());
        assertEquals(Arrays.asList("円安", "株価"), item.getKeyWord());

        item = new JSONNewsListItem(article("3").put("keyword", "[{\"name\":\"a\"},{\"other\":1}]"));
        // A single element without name empties the whole keyword list instead of being skipped.
        assertEquals(Collections.emptyList(), item.getKeyWord());
        assertFalse(parses(article("4").put("updated", "2024-05-02")));
    }
}

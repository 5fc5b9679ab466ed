/*
 * Specifies how ArrayListJSONNewsListItem.parse turns a JSON array of entries into list items. It
 * covers which entries drop out, how repeated ids behave with and without the flag, how hot words
 * are gathered in fives, and how runs of sub-image entries are cut into groups of at most three.
 */
package com.calralix.snews.android.data;

import static com.calralix.snews.android.data.JSONNewsListItemTest.article;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrayListJSONNewsListItemTest {

    /**
     * An article fixture with a type key added, for the entries that parse treats by type.
     */
    private static JSONObject typed(String type, String id) throws Exception {
        return article(id).put("type", type);
    }

    private static List<String> ids(List<JSONNewsListItem> items) {
        List<String> ids = new ArrayList<String>();
        for (JSONNewsListItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void hiddenAndUrlLessItemsDropAndRepeatsDropUnlessTheFlagAddsTheRankingLink() throws Exception {
        JSONArray array = new JSONArray()
                .put(typed("longTitle", "1"))
                .put(article("2").put("isAndroid", false))
                .put(article("3").put("url", ""))
                .put(typed("longTitle", "4"))
                .put(article("1"));
        // Entry 2 is hidden from Android and entry 3 has an empty url. With the flag false, the
        // trailing repeat of id 1 is dropped as well, which leaves 1 and 4.
        ArrayListJSONNewsListItem list = ArrayListJSONNewsListItem.parse(array, false);
        assertEquals(Arrays.asList("1", "4"), ids(list));
        // longTitle items are numbered by their order among longTitle items only: 0, then 1.
        assertEquals(0, list.get(0).getLongTitleNo());
        assertEquals(1, list.get(1).getLongTitleNo());

        list = ArrayListJSONNewsListItem.parse(array, true);
        // With the flag true, the repeat of 1 stays and a ranking item with a null id is appended
        // last.
        assertEquals(Arrays.asList("1", "4", "1", null), ids(list));
        assertEquals("ranking", list.get(3).getType());

        array.put(new JSONObject().put("id", "6"));
        // One entry lacking the article keys makes the whole parse return null instead of skipping
        // that entry.
        assertEquals(null, ArrayListJSONNewsListItem.parse(array, false));
    }

    @Test
    public void everyFiveHotWordsBecomeOneItemCarryingTheirTitlesAndAShortRestIsDropped() throws Exception {
        JSONArray array = new JSONArray().put(article("a"));
        for (int i = 1; i <= 12; i++) {
            array.put(new JSONObject().put("type", "hotWord").put("id", "h" + i).put("title", "w" + i));
        }
        // Example: twelve hot words make two items, h1 to h5 and h6 to h10, each carrying the id
        // of its fifth word. h11 and h12 are fewer than five and vanish.
        ArrayListJSONNewsListItem list = ArrayListJSONNewsListItem.parse(array, false);
        assertEquals(Arrays.asList("a", "h5", "h10"), ids(list));
        assertEquals(Arrays.asList("w1", "w2", "w3", "w4", "w5"), list.get(1).getKeyWord());
        // Hot-word items are numbered 0, 1 in list order.
        assertEquals(0, list.get(1).getHotWordNo());
        assertEquals(Arrays.asList("w6", "w7", "w8", "w9", "w10"), list.get(2).getKeyWord());
        assertEquals(1, list.get(2).getHotWordNo());
    }

    @Test
    public void subImageRunsAreCutIntoGroupsOfAtMostThree() throws Exception {
        // The first run, s1 to s4, is cut into s1 to s3 and s4. Each group becomes one item with
        // the id of its last member, and that item holds the group in getSubImageList.
        JSONArray array = new JSONArray()
                .put(typed("subImage", "s1")).put(typed("subImage", "s2")).put(typed("subImage", "s3"))
                .put(typed("subImage", "s4")).put(article("a"))
                .put(typed("subImage", "s5")).put(typed("subImage", "s6")).put(article("b"));
        ArrayListJSONNewsListItem list = ArrayListJSONNewsListItem.parse(array, false);
        // Trace: s1 to s4 give items s3 and s4, a stays, s5 and s6 give item s6, and b stays.
        assertEquals(Arrays.asList("s3", "s4", "a", "s6", "b"), ids(list));
        assertEquals(Arrays.asList("s1", "s2", "s3"), ids(list.get(0).getSubImageList()));
        assertEquals(Arrays.asList("s4"), ids(list.get(1).getSubImageList()));
        assertEquals(Arrays.asList("s5", "s6"), ids(list.get(3).getSubImageList()));

        // a run at the end of the array closes there
        list = ArrayListJSONNewsListItem.parse(array.put(typed("subImage", "s7")), false);
        assertEquals(Arrays.asList("s3", "s4", "a", "s6", "b", "s7"), ids(list));
        assertEquals(Arrays.asList("s7"), ids(list.get(5).getSubImageList()));
    }
}

/*
 * Checks how NewsHotwordListModel.createInstance turns a reply with items and groups into a list
 * of hot words and a group item. The boolean argument chooses word-only parsing, which keeps words
 * without newsList, or parsing in which each word must carry a newsList. One bad word makes the
 * whole list null, a bad first group makes the group null, and a reply without groups throws
 * JSONException. Article objects come from NewsInformationModelTest.item.
 */
package com.calralix.snews.android.model;

import static com.calralix.snews.android.model.NewsInformationModelTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calralix.snews.android.data.ArrayListJSONHotwordItemsListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsHotwordListModelTest {

    /**
     * Builds a word with every key the parser needs and both dates in the 14-digit form; passing
     * null for newsList leaves that key out.
     */
    private static JSONObject word(String id, JSONArray newsList) throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("title", "word" + id).put("isHot", true)
                .put("published", "20240501090000").put("updated", "20240501100000");
        return newsList == null ? json : json.put("newsList", newsList);
    }

    private static JSONObject reply(JSONArray items, JSONObject group) throws Exception {
        return new JSONObject().put("items", items).put("groups", new JSONArray().put(group));
    }

    private static JSONObject group() throws Exception {
        return new JSONObject().put("title", "注目").put("isTopics", true);
    }

    /**
     * Joins ids with commas so that order and duplicates show in one assertion, for example 1,2.
     */
    private static String ids(ArrayListJSONHotwordItemsListItem list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i).getId());
        }
        return sb.toString();
    }

    @Test
    public void wordOnlyListKeepsWordsWithoutNewsAndDropsRepeatedIds() throws Exception {
        // Word 1 appears twice, but one copy is kept and the order stays 1,2.
        JSONArray items = new JSONArray().put(word("1", null)).put(word("2", null)).put(word("1", null));
        NewsHotwordListModel model = NewsHotwordListModel.createInstance(reply(items, group()), true);
        assertEquals("1,2", ids(model.getListNewsListItems()));
        assertEquals("word1", model.getListNewsListItems().get(0).getTitle());
        assertEquals("注目", model.getNewsGroupsItem().getTitle());
        assertTrue(model.getNewsGroupsItem().isTopics());
    }

    @Test
    public void wordsWithNewsNeedANewsListAndThoseWithNoNewsAreDropped() throws Exception {
        // Word 2 has an empty newsList and is dropped, while words 1 and 3 keep their articles in
        // order.
        JSONArray items = new JSONArray()
                .put(word("1", new JSONArray().put(item("a")).put(item("b"))))
                .put(word("2", new JSONArray()))
                .put(word("3", new JSONArray().put(item("c"))));
        ArrayListJSONHotwordItemsListItem list =
                NewsHotwordListModel.createInstance(reply(items, group()), false).getListNewsListItems();
        assertEquals("1,3", ids(list));
        assertEquals("b", list.get(0).getNewsList().get(1).getId());

        // Adding a word with no newsList key makes the whole list null, not just that word.
        items.put(word("4", null));
        assertNull(NewsHotwordListModel.createInstance(reply(items, group()), false).getListNewsListItems());
    }

    @Test
    public void eachWordNeedsItsKeysAndStrictDatesAndEachGroupATitleAndIsTopics() throws Exception {
        // Removing any single key from the second word nulls the whole list, even though the first
        // word is valid.
        for (String key : new String[] {"id", "title", "isHot", "published", "updated"}) {
            JSONObject bad = word("2", null);
            bad.remove(key);
            JSONArray items = new JSONArray().put(word("1", null)).put(bad);
            assertNull(key, NewsHotwordListModel.createInstance(reply(items, group()), true).getListNewsListItems());
        }
        // A date in another format is rejected the same way as a missing key.
        JSONArray items = new JSONArray().put(word("1", null).put("updated", "2024/05/01 10:00"));
        assertNull(NewsHotwordListModel.createInstance(reply(items, group()), true).getListNewsListItems());

        items = new JSONArray().put(word("1", null));
        // A first group without isTopics gives a null group item.
        assertNull(NewsHotwordListModel.createInstance(
                reply(items, new JSONObject().put("title", "x")), true).getNewsGroupsItem());
        // A first group without title gives a null group item as well.
        assertNull(NewsHotwordListModel.createInstance(
                reply(items, new JSONObject().put("isTopics", false)), true).getNewsGroupsItem());
        // Without the groups array the call throws rather than returning a model.
        try {
            NewsHotwordListModel.createInstance(new JSONObject().put("items", items), true);
            fail("accepted a reply without groups");
        } catch (JSONException expected) {
        }
    }
}

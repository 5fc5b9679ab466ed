/*
 * Checks how NewsInformationModel and NewsCategoryModel parse a reply whose first entry in groups
 * carries flags such as appVer, isPhone and isAndroid. The first group decides whether items are
 * parsed. When they are, duplicate ids collapse and one bad item nulls the list, while a malformed
 * envelope throws JSONException. item and envelope are shared with NewsHotwordListModelTest.
 */
package com.calralix.snews.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsInformationModelTest {

    /**
     * Builds an article with every key set. imageUrl is an empty string, which the parsers accept
     * in these tests.
     */
    static JSONObject item(String id) throws Exception {
        return new JSONObject()
                .put("id", id).put("title", "T").put("longpub", "L").put("publisher", "P")
                .put("category", "C").put("categoryId", "c").put("url", "https://news.example/" + id)
                .put("imageUrl", "").put("description", "D").put("published", "20240501090000");
    }

    /**
     * Puts the group first in groups; a null items argument leaves the items key out.
     */
    static JSONObject envelope(JSONObject group, JSONArray items) throws Exception {
        JSONObject json = new JSONObject().put("groups", new JSONArray().put(group));
        return items == null ? json : json.put("items", items);
    }

    @Test
    public void firstGroupDecidesWhetherItemsAreParsedAndHowAndCarriesAppVer() throws Exception {
        JSONArray items = new JSONArray().put(item("1")).put(item("1"));

        // Two items with id 1 give a single entry, and appVer is carried on the group item.
        NewsInformationModel model = NewsInformationModel.createInstance(
                envelope(new JSONObject().put("appVer", "2.1.0"), items));
        assertEquals("2.1.0", model.getNewsGroupsItems().getAppVer());
        assertEquals(1, model.getListNewsListItems().size());

        // With isPhone the list holds three entries and the last has type ranking; no appVer is
        // set, so it reads null.
        model = NewsInformationModel.createInstance(envelope(new JSONObject().put("isPhone", true), items));
        assertNull(model.getNewsGroupsItems().getAppVer());
        assertEquals(3, model.getListNewsListItems().size());
        assertEquals("ranking", model.getListNewsListItems().get(2).getType());

        // isAndroid false skips items, so even a reply without items gives a null list without
        // throwing.
        model = NewsInformationModel.createInstance(envelope(new JSONObject().put("isAndroid", false), null));
        assertNull(model.getListNewsListItems());

        // The second item has only an id, which nulls the whole list.
        model = NewsInformationModel.createInstance(
                envelope(new JSONObject(), new JSONArray().put(item("1")).put(new JSONObject().put("id", "2"))));
        assertNull(model.getListNewsListItems());
    }

    @Test
    public void groupsMustStartWithAnObjectAndItemsMustExistWhenAndroidIsAllowed() throws Exception {
        // In turn: no groups, an empty groups array, a first group that is a string, and a group
        // allowing Android with no items.
        JSONObject[] bad = {
                new JSONObject().put("items", new JSONArray()),
                new JSONObject().put("groups", new JSONArray()).put("items", new JSONArray()),
                new JSONObject().put("groups", new JSONArray().put("x")).put("items", new JSONArray()),
                envelope(new JSONObject(), null),
        };
        for (JSONObject json : bad) {
            try {
                NewsInformationModel.createInstance(json);
                fail("accepted " + json);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void categoryModelNeedsBothArraysAndParsesItemsOnlyWhenAndroidIsAllowed() throws Exception {
        // Ids 1, 1 and 2 collapse to two categories.
        JSONArray items = new JSONArray().put(item("1")).put(item("1")).put(item("2"));
        NewsCategoryModel model = NewsCategoryModel.createInstance(envelope(new JSONObject(), items));
        assertEquals(2, model.getNewsCategoryList().size());
        model = NewsCategoryModel.createInstance(envelope(new JSONObject().put("isAndroid", false), items));
        assertNull(model.getNewsCategoryList());
        // Unlike NewsInformationModel, the category model throws without items even when isAndroid
        // is false.
        try {
            NewsCategoryModel.createInstance(envelope(new JSONObject().put("isAndroid", false), null));
            fail("accepted a reply without items");
        } catch (JSONException expected) {
        }
    }
}

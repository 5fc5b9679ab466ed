/*
 * Builds a hotword list model from a JSON object with "items" and "groups" arrays. Unlike the
 * category models, it always parses the items, passing the caller's Check flag, whatever the group
 * says. It keeps the first parsed group when there is one. Serialization keeps the transient items
 * array as a JSON string written after the default fields, and rebuilds it on read.
 */
package com.calralix.snews.android.model;

import com.calralix.snews.android.data.ArrayListJSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONHotwordGroupsItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHotwordListModel implements Serializable {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_ITEMS = "items";

    private transient JSONArray mResultItems = null;
    private ArrayListJSONHotwordItemsListItem listNewsListItems = null;
    private JSONHotwordGroupsItem hotwordGroupsItem = null;

    public static NewsHotwordListModel createInstance(JSONObject jsonObject, Boolean Check)
            throws JSONException {
        NewsHotwordListModel model = new NewsHotwordListModel();

        model.mResultItems = jsonObject.getJSONArray(KEY_ITEMS);
        // Check is passed straight to the parser; this method gives it no meaning of its own.
        model.listNewsListItems = ArrayListJSONHotwordItemsListItem.parse(model.mResultItems,Check);
        List<JSONHotwordGroupsItem> groupList = JSONHotwordGroupsItem
                .parseNewsGroupsArray(jsonObject.getJSONArray(KEY_GROUPS));

        // With no parsed group, hotwordGroupsItem stays null and getNewsGroupsItem returns null.
        if (groupList != null && groupList.size() > 0) {
            model.hotwordGroupsItem = groupList.get(0);
        }
        return model;

    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // createInstance always sets mResultItems, and the string must follow the default fields
        // so that readObject reads them in the same order.
        oos.writeObject(mResultItems.toString());
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException, JSONException {
        ois.defaultReadObject();
        mResultItems = new JSONArray((String) ois.readObject());
    }

    public JSONArray getmResultItems() {
        return mResultItems;
    }

    public void setmResultItems(JSONArray mNewsItemsResult) {
        this.mResultItems = mNewsItemsResult;
    }

    public ArrayListJSONHotwordItemsListItem getListNewsListItems() {
        return listNewsListItems;
    }

    public void setListNewsListItems(ArrayListJSONHotwordItemsListItem listNewsListItems) {
        this.listNewsListItems = listNewsListItems;
    }

    public JSONHotwordGroupsItem getNewsGroupsItem() {
        return hotwordGroupsItem;
    }

    public void setNewsGroupsItem(JSONHotwordGroupsItem hotwordGroupsItem) {
        this.hotwordGroupsItem = hotwordGroupsItem;
    }
}

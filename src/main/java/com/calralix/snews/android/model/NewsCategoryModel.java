/*
 * Builds a news category model from a JSON object with "items" and "groups" arrays. createInstance
 * reads both arrays, throwing JSONException if either is missing, and keeps the first parsed
 * group. It parses the items into the list only when that group exists and allows Android, passing
 * the group's topics flag. For serialization, the transient items array is written as a string
 * after the default fields and rebuilt on read; the groups array is not restored.
 */
package com.calralix.snews.android.model;

import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONNewsGroupsItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoryModel implements Serializable {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_ITEMS = "items";

    private transient JSONArray mResult = null;
    private transient JSONArray jsonGroups = null;
    private ArrayListJSONNewsListItem mNewsCategoryList = null;
    private JSONNewsGroupsItem mNewsGroupsItems = null;

    public static NewsCategoryModel createInstance(JSONObject jsonObject)
            throws JSONException {
        NewsCategoryModel model = new NewsCategoryModel();

        // Set before the group check, so every instance from createInstance has a non-null mResult
        // for writeObject.
        model.mResult = jsonObject.getJSONArray(KEY_ITEMS);
        model.jsonGroups = jsonObject.getJSONArray(KEY_GROUPS);

        List<JSONNewsGroupsItem> groupList = JSONNewsGroupsItem
                .parseNewsGroupsArray(model.jsonGroups);
        if (groupList != null && groupList.size() > 0) {
            model.mNewsGroupsItems = groupList.get(0);
        }

        // Without a group, or when Android is not allowed, mNewsCategoryList stays null, and
        // getNewsCategoryList returns null.
        if (model.mNewsGroupsItems != null && model.mNewsGroupsItems.isAllowAndroid()) {
            model.mResult = jsonObject.getJSONArray(KEY_ITEMS);
            boolean isTopics = model.mNewsGroupsItems.isTopics();
            model.mNewsCategoryList = ArrayListJSONNewsListItem.parse(model.mResult, isTopics);
        }

        return model;

    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // JSONArray is not Serializable, so it is stored as its JSON text; readObject must read it
        // back in the same order.
        oos.writeObject(mResult.toString());
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException, JSONException {
        ois.defaultReadObject();
        // jsonGroups stays null after deserialization.
        mResult = new JSONArray((String) ois.readObject());
    }

    public JSONArray getmResult() {
        return mResult;
    }

    public void setmResult(JSONArray mNewsItemsResult) {
        this.mResult = mNewsItemsResult;
    }

    public ArrayListJSONNewsListItem getNewsCategoryList() {
        return mNewsCategoryList;
    }

    public void setNewsCategoryList(ArrayListJSONNewsListItem mNewsCategoryList) {
        this.mNewsCategoryList = mNewsCategoryList;
    }

}

/*
 * Builds an information news model from a JSON object with "groups" and, when allowed, "items".
 * createInstance takes the first parsed group. Only if that group allows Android does it read the
 * items array and parse it with the group's phone flag, so mResult and the list can stay null.
 * Serialization writes the items array as a nullable string, so a null array round-trips as null.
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

public class NewsInformationModel implements Serializable {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_ITEMS = "items";

    private transient JSONArray mResult = null;
    private transient JSONArray jsonGroups = null;
    private ArrayListJSONNewsListItem listNewsListItems;
    private JSONNewsGroupsItem mNewsGroupsItems;

    /**
     * Position in the groups array that the title is read from.
     */
    private static final int GROUPS_INDEX = 0;

    public static NewsInformationModel createInstance(JSONObject jsonObject)
            throws JSONException {
        NewsInformationModel model = new NewsInformationModel();

        // getJSONObject throws JSONException when the groups array is empty, which stops creation
        // before any parsing.
        String mGropusTitle = jsonObject.getJSONArray(KEY_GROUPS)
                .getJSONObject(GROUPS_INDEX).optString("title");

        model.jsonGroups = jsonObject.getJSONArray(KEY_GROUPS);

        List<JSONNewsGroupsItem> groupList = JSONNewsGroupsItem
                .parseNewsGroupsArray(model.jsonGroups);
        if (groupList != null && groupList.size() > 0) {
            model.mNewsGroupsItems = groupList.get(0);
        }

        // Otherwise mResult and listNewsListItems stay null, and their getters return null.
        if (model.mNewsGroupsItems != null && model.mNewsGroupsItems.isAllowAndroid()) {
            model.mResult = jsonObject.getJSONArray(KEY_ITEMS);
            boolean isPhone = model.mNewsGroupsItems.isPhone();
            model.listNewsListItems = ArrayListJSONNewsListItem.parse(model.mResult, isPhone);
        }

        return model;

    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // A null is written as a marker; for example, a null mResult writes null, and readObject
        // then leaves the field null instead of parsing.
        oos.writeObject(mResult != null ? mResult.toString() : null);
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException, JSONException {
        ois.defaultReadObject();
        String result = (String) ois.readObject();
        mResult = result != null ? new JSONArray(result) : null;
    }

    public JSONArray getmResult() {
        return mResult;
    }

    public void setmResult(JSONArray mNewsItemsResult) {
        this.mResult = mNewsItemsResult;
    }

    public ArrayListJSONNewsListItem getListNewsListItems() {
        return listNewsListItems;
    }

    public JSONNewsGroupsItem getNewsGroupsItems() {
        return mNewsGroupsItems;
    }
}

/*
 * Builds a publisher list model from a JSON object with "items" and "groups" arrays. Each items
 * element becomes a PublisherListItemData through opt getters, so absent fields become empty
 * strings or false. updateTime is converted by CommonUtil. The first groups element supplies the
 * group id and title. Serialization keeps only the items array, as a string; mGroupsResult is null
 * after deserialization.
 */
package com.calralix.snews.android.model;

import com.calralix.snews.android.data.PublisherListGroupData;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.util.CommonUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherListModel implements Serializable {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_ITEMS = "items";

    private transient JSONArray mItemsResult = null;
    private transient JSONArray mGroupsResult = null;
    private PublisherListGroupData mPublisherListGroup = null;
    /**
     * createInstance appends one entry per items element to this list.
     */
    private List<PublisherListItemData> mPublisherListItem = new ArrayList<PublisherListItemData>();

    public static PublisherListModel createInstance(JSONObject jsonObject)
            throws JSONException {
        PublisherListModel model = new PublisherListModel();

        model.mItemsResult = jsonObject.getJSONArray(KEY_ITEMS);

        for (int i = 0; i < model.mItemsResult.length(); i++) {

            // An element that is not an object gives null here, and the next call then throws
            // NullPointerException.
            JSONObject jsonObj = model.mItemsResult.optJSONObject(i);
            PublisherListItemData itemData = new PublisherListItemData();
            itemData.setId(jsonObj.optString("id"));
            itemData.setPublisherName(jsonObj.optString("publisherName"));
            itemData.setIsIos(jsonObj.optBoolean("isIos"));
            itemData.setIsWin8(jsonObj.optBoolean("isWin8"));
            itemData.setIsAndroid(jsonObj.optBoolean("isAndroid"));
            itemData.setJsonUrl(jsonObj.optString("jsonUrl"));
            itemData.setImageUrl(jsonObj.optString("imageUrl"));

            itemData.setUpdateTime(CommonUtil.convertStringToDate(jsonObj.optString("updateTime")));

            model.mPublisherListItem.add(itemData);
        }

        // Read after the items loop, so a missing "groups" key throws JSONException after the
        // items were already built.
        model.mGroupsResult = jsonObject.getJSONArray(KEY_GROUPS);

        // An empty groups array gives null here, which makes the id lookup below throw
        // NullPointerException.
        JSONObject groups = model.mGroupsResult.optJSONObject(0);
        model.mPublisherListGroup = new PublisherListGroupData();
        model.mPublisherListGroup.setId(groups.optString("id"));
        model.mPublisherListGroup.setTitle(groups.optString("title"));

        return model;
    }

    public JSONArray getmItemsResult() {
        return mItemsResult;
    }

    public void setmItemsResult(JSONArray mItemsResult) {
        this.mItemsResult = mItemsResult;
    }

    public JSONArray getmGroupsResult() {
        return mGroupsResult;
    }

    public void setmGroupsResult(JSONArray mGroupsResult) {
        this.mGroupsResult = mGroupsResult;
    }

    public PublisherListGroupData getmPublisherListGroup() {
        return mPublisherListGroup;
    }

    public void setmPublisherListGroup(PublisherListGroupData mPublisherListGroup) {
        this.mPublisherListGroup = mPublisherListGroup;
    }

    public List<PublisherListItemData> getmPublisherListItem() {
        return mPublisherListItem;
    }

    public void setmPublisherListItem(List<PublisherListItemData> mPublisherListItem) {
        this.mPublisherListItem = mPublisherListItem;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // createInstance always sets mItemsResult; it is written after the default fields, in the
        // order readObject expects.
        oos.writeObject(mItemsResult.toString());
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException, JSONException {
        ois.defaultReadObject();
        mItemsResult = new JSONArray((String) ois.readObject());
    }
}

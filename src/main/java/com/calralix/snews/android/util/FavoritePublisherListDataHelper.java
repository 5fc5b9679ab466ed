/*
 * Persists the user's favourite publishers as one JSON string in the app's default
 * SharedPreferences and offers lookup and removal on the in-memory list. load parses the stored
 * object, with its "version" and "data" keys, into PublisherListItemData items. Callers change
 * that list with the helpers, and save writes the whole list back, replacing the previous string.
 * The removal helper only edits the list, so a removal is kept only after save is called.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.calralix.snews.android.data.PublisherListItemData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePublisherListDataHelper {
    /**
     * Preference key under which the whole JSON document is stored.
     */
    public static final String PREF_KEY_FAVORITE_PUBLISHER_DATA = "json_favorite_publisher_data";
    /**
     * Written as "version" by save; load does not read it.
     */
    public static final int JSON_FAVORITE_PUBLISHER_VERSION = 1;

    public static List<PublisherListItemData> load(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // JSON文字列取得
        String jsonText = sPref.getString(PREF_KEY_FAVORITE_PUBLISHER_DATA, "{\"version\":0,\"data\":[]}");

        List<PublisherListItemData> data = new ArrayList<PublisherListItemData>();
        try {
            JSONObject root = new JSONObject(jsonText);
            JSONArray ary = root.getJSONArray("data");
            int size = ary.length();
            for(int i = 0; i < size; i++) {
                JSONObject jsonObj = ary.getJSONObject(i);
                PublisherListItemData d = new PublisherListItemData();
                // isNull is true for a missing key as well as for JSON null, so absent fields
                // become null.
                d.setId(jsonObj.isNull("id") ? null : jsonObj.getString("id"));
                d.setPublisherName(jsonObj.isNull("publisherName") ? null : jsonObj.getString("publisherName"));
                d.setJsonUrl(jsonObj.isNull("jsonUrl") ? null : jsonObj.getString("jsonUrl"));
                d.setImageUrl(jsonObj.isNull("imageUrl") ? null : jsonObj.getString("imageUrl"));
                // updateTime is set to the load time rather than read from the stored value.
                d.setUpdateTime(new Date());
                data.add(d);
            }
        } catch (JSONException ex) {
            // Any malformed entry discards the whole result, so callers get an empty list rather
            // than a partial one.
            data.clear();
        }
        return data;
    }

    public static boolean save(Context context, List<PublisherListItemData> data) {

        JSONObject root = new JSONObject();
        JSONArray ary = new JSONArray();
        int n = data.size();

        try {
            for(int i = 0; i < n; i++) {
                PublisherListItemData d = data.get(i);
                JSONObject obj = new JSONObject();
                // org.json removes a key when put is given null, so null fields are left out and
                // load turns them back into null.
                obj.put("id", d.getId());
                obj.put("publisherName", d.getPublisherName());
                obj.put("jsonUrl", d.getJsonUrl());
                obj.put("imageUrl", d.getImageUrl());
                obj.put("updateTime", d.getUpdateTime());

                ary.put(obj);
            }
            root.put("version", JSON_FAVORITE_PUBLISHER_VERSION); // version: 固定
            root.put("data", ary);

            // JSON 文字列
            String jsonText = root.toString();

            // 環境設定保存
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor e = sPref.edit();

            // JSON文字列を保存
            e.putString(PREF_KEY_FAVORITE_PUBLISHER_DATA, jsonText);
            // commit writes synchronously before returning.
            e.commit();

        } catch (JSONException ex) {
            // On a JSON error nothing is written and false is returned.
            return false;
        }

        return true;
    }

    public static boolean isContainsPublisherFavourite(String publisherId, List<PublisherListItemData> lst) {
        // A null or empty ID never matches.
        if(publisherId == null || publisherId.equals("")) {
            return false;
        }

        int n = lst.size();
        for(int i = 0; i < n; i++) {
            PublisherListItemData data = lst.get(i);

            // Null entries in the list are skipped.
            if(data == null)
                continue;

            String id = data.getId();
            if(publisherId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean removePublisherFavoriteById(String publisherId, List<PublisherListItemData> lst) {
        if(publisherId == null || publisherId.equals("")) {
            return false;
        }

        int n = lst.size();
        // Scans from the end and removes only the last entry with this ID, changing the caller's
        // list in place.
        for(int i = n - 1 ; i >= 0; i--) {
            PublisherListItemData data = lst.get(i);
            if(data == null)
                continue;

            String id = data.getId();
            if(publisherId.equals(id)) {
                lst.remove(i);
                return true;
            }
        }
        return false;
    }
}

/*
 * Converts a JSON array of link objects into a Serializable list of title/url pairs, kept in array
 * order.
 */
package com.calralix.snews.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One related/hot/popular link of the news-links reply.
 */
public class NewsLinks implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;

    /**
     * 配列の各要素 {"title":…, "url":…} をリンクにする。要素がオブジェクトでなければ JSONException
     */
    public static List<NewsLinks> perseJson(JSONArray array) throws JSONException {
        // An empty array gives an empty list, never null.
        List<NewsLinks> links = new ArrayList<NewsLinks>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NewsLinks link = new NewsLinks();
            // optString yields an empty string when a key is absent, so a missing title or url is
            // stored as empty text rather than null.
            link.title = obj.optString("title");
            link.url = obj.optString("url");
            links.add(link);
        }
        return links;
    }
}

/*
 * Looks up a list of integers for a news category in a map keyed by lowercase category strings.
 * The constructor keeps the given map reference as it is. getIndexSettings turns the category into
 * its fixed key and returns the stored list. If the map, the key or the entry is missing, it
 * returns a new empty list instead, so it never returns null.
 */
package com.calralix.snews.android.model;

import com.calralix.snews.android.data.NewsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdsIndexModel {

    private Map<String, List<Integer>> mAdsIndexData;

    public AdsIndexModel(Map<String, List<Integer>> adsIndex) {
        this.mAdsIndexData = adsIndex;
    }

    public List<Integer> getIndexSettings(NewsCategory category) {
        Map<String, List<Integer>> map;
        // Copies the field into a local under the instance lock; the lookup below uses only that
        // local.
        synchronized (this) {
            map = mAdsIndexData;
        }
        if (null == map) {
            return new ArrayList<Integer>();
        }
        // A category that no case below matches leaves the key null, which leads to an empty list.
        String key = null;
        switch (category) {
            case TOPICS:
                // 一押し
                key = "topics";
                break;
            case HEADLINE:
                // 主要ニュース
                key = "headline";
                break;
            case DOMESTIC:
                // 国内
                key = "domestic";
                break;
            case WORLD:
                // 国際
                key = "world";
                break;
            case ECONOMY:
                // ビジネス
                key = "economy";
                break;
            case ENTAME:
                // エンタメ
                key = "entame";
                break;
            case SPORTS:
                // スポーツ
                key = "sports";
                break;
            case TECHNOLOGY:
                // テクノロジー
                key = "technology";
                break;
            case ITEM:
                // 特集記事
                key = "item";
                break;
            case MAGAZINE:
                // マガジン
                key = "magazine";
                break;
        }
        List<Integer> indexList = null;
        if (null != key) {
            indexList = map.get(key);
        }
        if (null == indexList) {
            indexList = new ArrayList<Integer>();
        }
        // When present, this is the map's own list, so changes made by the caller change the map's
        // entry.
        return indexList;
    }

    public Map<String, List<Integer>> getAdsIndexData() {
        return mAdsIndexData;
    }
}

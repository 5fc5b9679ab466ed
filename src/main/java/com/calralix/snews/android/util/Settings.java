/*
 * Fixed constants: the ad SDK type key and its values, the review banner version, and for each
 * category name the list positions where ads are inserted.
 */
package com.calralix.snews.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Settings {

    public static final String AD_SDK_TYPE = "ad_sdk_type";
    public static final int AD_SDK_TYPE_ROTATE = 0;
    public static final int AD_SDK_TYPE_IMOBILE = 3;

    // アプリレビュー下部ヘッドアップバナーの表示バージョン
    public static final int REVIEW_ALERT_VERSION = 1;

    // 広告を挿入するポジション
    public static final HashMap<String, List<Integer>> CATEGORY_TO_ADINDEXES = new HashMap<String, List<Integer>>() {
        {
            // Positions are listed in ascending order with uneven gaps; for example main_tab
            // inserts at 4, 12 and 21, and so on up to 131.
            put("main_tab", new ArrayList<Integer>(Arrays.asList(4, 12, 21, 28, 35, 42, 49, 56, 63, 70, 77, 84, 91, 98, 131)));
            // Categories with no ads still get an empty list, so looking them up returns an empty
            // list instead of null.
            put("domestic", new ArrayList<Integer>(Arrays.asList()));
            put("item", new ArrayList<Integer>(Arrays.asList()));
            put("world", new ArrayList<Integer>(Arrays.asList()));
            put("entame", new ArrayList<Integer>(Arrays.asList()));
            put("sports", new ArrayList<Integer>(Arrays.asList()));
            put("topics", new ArrayList<Integer>(Arrays.asList(3, 9, 15, 21, 27)));
            put("ranking", new ArrayList<Integer>(Arrays.asList()));
            put("economy", new ArrayList<Integer>(Arrays.asList()));
            put("technology", new ArrayList<Integer>(Arrays.asList()));
            put("magazine", new ArrayList<Integer>(Arrays.asList()));
            put("headline", new ArrayList<Integer>(Arrays.asList(3, 9, 15, 21, 27)));
        }
    };

}

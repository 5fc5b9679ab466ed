package com.calralix.weather.android.providers;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns also brings in the standard _ID and _COUNT column names alongside the
 * area and prefecture columns declared here.
 */
public class AreaMasterContract implements BaseColumns {
    /** content provider 指定名 */
    public static final String PROVIDER_SPECIFIC_NAME = "com.calralix.weather.android.database.weather_provider";
    /** content provider */
    public static final String AUTHORITY = PROVIDER_SPECIFIC_NAME;
    /** スキーマ */
    private static final String SCHEME = "content://";
    /** エリアマスタのテーブル名 */
    public static final String TABLE_AREA = "area_master";
    /** 都道府県マスタのテーブル名 */
    public static final String TABLE_PREFECTURE = "prefecture_master";
    /** エリアマスタのパス */
    public static final String PATH_AREA = "master/area";
    /** 都道府県マスタのパス */
    public static final String PATH_PREFECTURE = "master/prefecture";
    /** エリアマスタのURI */
    public static final Uri CONTENT_URI_AREA = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_AREA);
    /** 都道府県マスタのURI */
    public static final Uri CONTENT_URI_PREFECTURE = Uri.parse(SCHEME + AUTHORITY + "/" + PATH_PREFECTURE);
    /** エリアマスタの指定コード名称 */
    public static final String COLUMN_AREA_CODE = "area_code";
    /** エリアマスタの名称 */
    public static final String COLUMN_AREA_NAME = "area_name";
    /** 都道府県マスタの指定コード名称 */
    public static final String COLUMN_PREFECTURE_CODE = "prefecture_code";
    /** 都道府県マスタの名称 */
    public static final String COLUMN_PREFECTURE_NAME = "prefecture_name";
    /** Uri複数検索時のContentType */
    public static final String CONTENT_TYPE_AREA = "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE_AREA;
    /** Uri複数検索時のContentType */
    public static final String CONTENT_TYPE_PREFECTURE = "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE_PREFECTURE;
}

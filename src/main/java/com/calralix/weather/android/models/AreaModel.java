/*
 * Reads and rewrites the prefecture and area master tables in the app's SQLite database, usually
 * through the shared instance from getInstance. The two query methods return open cursors, ordered
 * by code with id aliased to _id, and the caller must close them. getPrefectureCode maps a list of
 * area codes to the set of prefecture codes that contain them. updateAreaMaster replaces both
 * tables inside one transaction, so a failure rolls back the deletes together with the inserts.
 */
package com.calralix.weather.android.models;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calralix.weather.android.data.WeatherSQLite;
import com.calralix.weather.android.utils.DebugLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * エリア情報のマスタデータベースモデル
 * 下記アプリ内マスタデータベースの操作を行う
 * ・都道府県マスタ
 * ・行政区分マスタ
 */
public class AreaModel {
    private static final String TAG = "AreaModel";

    /** 自身のインスタンス */
    private static AreaModel sInstance;

    /** アプリ内DB */
    private WeatherSQLite mHelper;

    /** コンテキスト */
    private Context mContext;

    /**
     * AreaModel ファクトリメソッド
     * @param context コンテキスト
     * @return AreaModel モデルインスタンス
     */
    public static synchronized AreaModel getInstance(Context context) {
        // getInstance is synchronized, so concurrent first calls cannot create two shared
        // instances.
        if (sInstance == null) {
            sInstance = new AreaModel(context);
        }

        return sInstance;
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public AreaModel(Context context) {
        // Holding the application context keeps the long-lived instance from retaining an Activity
        // passed in.
        mContext = context.getApplicationContext();
        mHelper = new WeatherSQLite(mContext);
    }

    /**
     * 都道府県マスタを都道府県コード順で検索する
     * @return 都道府県マスタデータのカーソル
     */
    public Cursor queryPrefecture() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // id is aliased to _id because CursorAdapter requires a column of that name.
        String sql = "SELECT id AS _id, prefecture_code, prefecture_name FROM prefecture_master ORDER BY prefecture_code;";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    /**
     * 行政区分マスタを都道府県コードで検索する
     * @param prefCode 都道府県コード
     * @return 行政区分マスタデータのカーソル
     */
    public Cursor queryArea(String prefCode) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "SELECT id AS _id, area_code, area_name FROM area_master WHERE prefecture_code = ? ORDER BY area_code;";
        // prefCode is bound as a parameter, so its value is never spliced into the SQL text.
        Cursor cursor = db.rawQuery(sql, new String[]{ prefCode });

        return cursor;
    }

    /**
     * 行政区分マスタを地域コードで検索し、該当する都道府県コードを返す
     * @param areaCode 地域コード
     * @return 都道府県コードのセット
     */
    public Set<String> getPrefectureCode(String... areaCode) {
        Set<String> prefectureCodeSet = new HashSet<>();
        // For null or no arguments, returns an empty set instead of building a WHERE clause with
        // no terms.
        if (areaCode == null || areaCode.length == 0) {
            // not Specified area codes.
            return prefectureCodeSet;
        }

        StringBuilder whereSql = new StringBuilder();
        // Builds one OR term per code, each value quoted and escaped. For codes X and Y the clause
        // is area_code = 'X' OR area_code = 'Y'.
        for (int i = 0; i < areaCode.length; i++) {
            whereSql.append("area_code = ");
            DatabaseUtils.appendEscapedSQLString(whereSql, areaCode[i]);

            if (i != areaCode.length - 1) {
                whereSql.append(" OR ");
            }
        }

        String sql = "SELECT prefecture_code FROM area_master WHERE "
                + whereSql.toString() + " ORDER BY area_code;";
        DebugLog.v(TAG, "getPrefectureCode() SQL: " + sql);

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // The HashSet collapses duplicates, so two areas in one prefecture give one entry, and
            // the ORDER BY sequence is not kept.
            prefectureCodeSet.add(cursor.getString(0));
        }
        cursor.close();

        DebugLog.v(TAG, "getPrefectureCode() Result: " + prefectureCodeSet.toString());

        return prefectureCodeSet;
    }

    /**
     * 都道府県・行政区分マスタデータをデータベースに更新
     * @param prefList 取得した都道府県・行政区分マスタのリスト
     * @return 処理成功した場合はtrue
     */
    public boolean updateAreaMaster(List<Map<String, ?>> prefList) {
        //--- DB更新
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The deletes and inserts below are committed only if setTransactionSuccessful is reached
        // before endTransaction.
        db.beginTransactionNonExclusive();

        SQLiteStatement statement;
        try {
            DebugLog.v(TAG, "エリアマスタのデータベース書き込み開始");
            // 既存のマスタデータを削除
            db.execSQL("DELETE FROM prefecture_master;");
            db.execSQL("DELETE FROM area_master;");

            statement = db.compileStatement("INSERT INTO prefecture_master(prefecture_code, prefecture_name) VALUES(?, ?);");
            for (Map<String, ?> prefMap: prefList) {
                // Each map needs String values under prefCode and prefName. A null makes
                // bindString throw IllegalArgumentException, which is not caught here; it escapes
                // after finally rolls the transaction back.
                statement.bindString(1, (String) prefMap.get("prefCode"));
                statement.bindString(2, (String) prefMap.get("prefName"));
                statement.executeInsert();
            }
            statement.close();
            DebugLog.v(TAG, "都道府県マスタのデータベース書き込み終了（未コミット）");

            statement = db.compileStatement("INSERT INTO area_master(area_code, prefecture_code, area_name) VALUES(?, ?, ?);");
            for (Map<String, ?> prefMap: prefList) {
                final String prefCode = (String) prefMap.get("prefCode");
                final String[] areaCodeArray = (String[]) prefMap.get("areaCodes");
                final String[] areaNameArray = (String[]) prefMap.get("areaNames");

                // The prefecture code is bound once per map and stays bound while the inner loop
                // rebinds only the area code and name for each row.
                statement.bindString(2, prefCode);
                // areaNames must be at least as long as areaCodes, since code and name are paired
                // by index.
                for (int i = 0; i < areaCodeArray.length; i++) {
                    statement.bindString(1, areaCodeArray[i]);
                    statement.bindString(3, areaNameArray[i]);
                    statement.executeInsert();
                }
            }
            statement.close();
            DebugLog.v(TAG, "行政区分マスタのデータベース書き込み終了（未コミット）");

            // トランザクション完了
            db.setTransactionSuccessful();
            DebugLog.v(TAG, "エリアマスタのデータベース書き込みをコミットしました");
            // Returning inside try still runs finally, where endTransaction commits because the
            // transaction was marked successful.
            return true;

        } catch(SQLException e) {
            DebugLog.e(TAG, "エリアマスタをデータベースに書き込み中にエラーが発生しました:" + e.toString());

        } finally {
            // If setTransactionSuccessful was not reached, this rolls back, which restores the
            // rows deleted above.
            db.endTransaction();
        }

        // Reached only after a SQLException, once the rollback in finally has run.
        return false;
    }
}

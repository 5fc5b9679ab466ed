/*
 * Creates the app's SQLite database on first open and fills it. An SQL script from the assets is
 * run first, then two comma-separated asset files are inserted as prefecture and area master rows.
 * All three steps run inside one transaction in onCreate, which SQLiteOpenHelper calls when the
 * database file does not yet exist. Each insert helper compiles one INSERT, binds the fields of
 * each usable line and executes it, skipping lines with too few fields. Asset read errors are
 * logged inside the helpers, while SQL errors propagate to onCreate, which logs them and rolls
 * back.
 */
package com.calralix.weather.android.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.ExceptionUtil;
import com.calralix.weather.android.utils.SQLiteDBUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WeatherSQLite extends SQLiteOpenHelper {
    private static final String TAG = "WeatherSQLite";

    private static final String SQLITE_DB_FILENAME = "weather_database.sqlite3";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade as
     * written changes nothing.
     */
    private static final int SQLITE_DB_VERSION = 1;
    private static final String SQLITE_AREA_MASTER_FILE = "area_master.txt";
    private static final String SQLITE_PREF_MASTER_FILE = "pref_master.txt";
    private static final String SQLITE_INIT_SCRIPT_ASSET = "sql/weather_init_1.sql";

    private Context mContext;

    public WeatherSQLite(Context context) {
        super(context, SQLITE_DB_FILENAME, null, SQLITE_DB_VERSION);
        // The application context is kept so the asset reads in onCreate do not depend on the
        // lifetime of the caller's context.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.v(TAG, "DBの初期テーブル作成を開始します。");
        //全SQL文に対しBEGIN TRANSACTIONとEND TRANSACTIONを行う
        db.beginTransaction();
        try{
            // The script runs first because the inserts below write to prefecture_master and
            // area_master.
            SQLiteDBUtil.executeSqlFromFileAsset(mContext, db, SQLITE_INIT_SCRIPT_ASSET);
            insertPrefectureMaster(mContext, db);
            insertAreaMaster(mContext, db);
            // Reached only when no SQLException was thrown; an IOException from an asset file was
            // already caught in the helper, so the rows inserted before it are still committed.
            db.setTransactionSuccessful();
            DebugLog.v(TAG, "DBの初期化テーブル作成に成功しました。");
        }catch(SQLException e){
            DebugLog.e(TAG, "DBの初期化テーブル作成に失敗しました。アプリが正常に動作しない可能性があります。\n"
                    + ExceptionUtil.getStackTraceString(e));
            e.printStackTrace();
        }finally{
            // endTransaction commits if the transaction was marked successful and rolls back
            // otherwise; it sits in finally so the transaction is closed on any exception.
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * DBにエリアマスタを登録:assetsにあるCSVファイルを読み込みInsertを実行します
     * @throws SQLException DBにInsertを行う際に発生
     */
    private void insertAreaMaster(Context context, SQLiteDatabase db) throws SQLException {
        BufferedReader br = null;
        SQLiteStatement stmt = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SQLITE_AREA_MASTER_FILE)));
            String strLine;
            // Compiled once and reused for every line, with the three parameters rebound before
            // each executeInsert.
            stmt = db.compileStatement(
            "INSERT INTO area_master(area_code, prefecture_code, area_name) VALUES(?, ?, ?);");
            while ((strLine = br.readLine()) != null)   {
                // File columns are prefecture code, area code, area name, a different order from
                // the INSERT's columns. Example: "P,A,N" stores area_code A, prefecture_code P,
                // area_name N, while "P,A," splits into two fields because trailing empties are
                // dropped, so it is skipped.
                String[] args = strLine.split(",");
                if(args.length < 3){
                    continue;
                }
                stmt.bindString(1, args[1]);
                stmt.bindString(2, args[0]);
                stmt.bindString(3, args[2]);
                stmt.executeInsert();
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "エリアマスタファイル読み取りエラー:"+e.toString());
        }finally{
            // The statement and the reader are closed in finally, so they are released even when
            // an SQLException propagates to onCreate.
            if(stmt != null){
                stmt.close();
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    // A close failure is only logged and does not affect the inserted rows.
                    DebugLog.e(TAG, "SQLファイル読み取りエラー:"+e.toString());
                }
            }
        }
    }

    /**
     * DBに都道府県マスタを登録:assetsにあるCSVファイルを読み込みInsertを実行します
     * @throws SQLException DBにInsertを行う際に発生
     */
    private void insertPrefectureMaster(Context context, SQLiteDatabase db) throws SQLException {
        BufferedReader br = null;
        SQLiteStatement stmt = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SQLITE_PREF_MASTER_FILE)));
            String strLine;
            stmt = db.compileStatement(
            "INSERT INTO prefecture_master(prefecture_code, prefecture_name) VALUES(?, ?);");
            while ((strLine = br.readLine()) != null)   {
                // Example: "P,N" stores prefecture_code P and prefecture_name N; a blank line
                // splits into one field and is skipped, and fields after the second are ignored.
                String[] args = strLine.split(",");
                if(args.length < 2){
                    continue;
                }
                stmt.bindString(1, args[0]);
                stmt.bindString(2, args[1]);
                stmt.executeInsert();
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "エリアマスタファイル読み取りエラー:"+e.toString());
        }finally{
            if(stmt != null){
                stmt.close();
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "SQLファイル読み取りエラー:"+e.toString());
                }
            }
        }
    }
}

/*
 * Helpers around Android SQLite: running a SQL script stored in the app's assets, reading nullable
 * typed values from a Cursor, binding nullable values to a SQLiteStatement, and converting
 * Calendar values to and from text. Dates are stored as text in the yyyy-MM-dd HH:mm:ss.SSS
 * pattern with US locale, so bindDateOrNull and optDate round-trip through the same pattern.
 * Booleans are stored as integers 1 or 0, and on reading only 1 counts as true. The name-based
 * readers resolve the index with getColumnIndex and delegate to the index-based ones.
 */
package com.calralix.weather.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteデータベース関連操作のためのユーティリティクラス
 */
public class SQLiteDBUtil {

    private static final String TAG = "SQLiteDBUtil";

    /** SQLite上のDate/DateTimeデータを表現するためのフォーマット文字列 */
    private static final String SQL_TEXT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * アセットデータに記載されているSQL文のファイルを実行する
     * @param context
     * @param db
     * @param assetFilePath
     * @throws SQLException
     */
    public static void executeSqlFromFileAsset(Context context, SQLiteDatabase db, String assetFilePath) throws SQLException {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetFilePath);
            executeSQLStream(db, is);
        } catch(FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first to
            // get its own message.
            DebugLog.e(TAG, "ファイルオープンエラー：" + e.toString());
        } catch(IOException e) {
            DebugLog.e(TAG, "ファイルIOエラー：" + e.toString());
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "ファイルIOエラー：" + e.toString());
                }
            }
        }
    }

    /**
     * SQLステートメントを含むINputStream（ファイル）を読み込んで実行
     * @param db
     * @param fileStream
     * @throws SQLException
     */
    private static void executeSQLStream(SQLiteDatabase db, InputStream fileStream) throws SQLException {
        // All statements are collected before any runs, so a read failure partway through the file
        // executes nothing.
        List<String> sqlStatements = new LinkedList<String>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(fileStream));
            String line = null;

            // Holds the lines of the current statement; it is null between statements, so a fresh
            // buffer starts at the next non-comment line.
            StringBuilder stmtBuf = null;
            while ((line = reader.readLine()) != null) {
                // コメントアウトの行はスキップ
                if (line.indexOf("--") == 0) {
                    // Only lines that start with -- at column zero are skipped; an indented
                    // comment, or one after code, stays in the statement text.
                    continue;
                }

                if (stmtBuf == null) {
                    stmtBuf = new StringBuilder();
                }
                stmtBuf.append(line).append("\n");

                // 行末の「;」で一つのステートメントが終了となる
                if (line.length() > 0 && line.lastIndexOf(";") == line.length() - 1) {
                    // A statement ends only when the line's last character is ';', e.g. "CREATE
                    // TABLE t (a);" ends one but "SELECT 1; -- x" does not. Text after the last
                    // such line at end of file is never added.
                    sqlStatements.add(stmtBuf.toString());
                    stmtBuf = null;
                }
            }
        }
        catch (IOException ex) {
            DebugLog.e(TAG, "SQLファイル読み取りエラー:" + ex.toString());
            // Returning here means no statements run, and the caller gets no exception for the
            // read failure.
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    DebugLog.e(TAG, "SQLファイル読み取りエラー:" + ex.toString());
                }
            }
        }

        try {
            for (String stmt : sqlStatements) {
                // Each statement runs separately; if one fails, the earlier ones stay applied
                // unless the caller wraps this in a transaction.
                db.execSQL(stmt);
            }
        }
        catch (SQLException ex) {
            DebugLog.e(TAG, "SQLの実行エラー:" + ex.toString());
            // Rethrown after logging so that the caller of executeSqlFromFileAsset sees the
            // failure.
            throw ex;
        }
    }

    /**
     * カーソルから指定カラムの文字列を取得(nullあり)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static String optString(Cursor cur, int columnIndex) {
        if (cur.isNull(columnIndex)) {
            return null;
        } else {
            return cur.getString(columnIndex);
        }
    }

    /**
     * カーソルから指定カラムの文字列を取得(nullあり)
     * @param cur
     * @param columnName
     * @return
     */
    public static String optString(Cursor cur, String columnName) {
        return optString(cur, cur.getColumnIndex(columnName));
    }

    /**
     * カーソルから指定カラムのLong値を取得(nullあり)
     * @param cur
     * @param columnIndex
     * @return
     */
    private static Long optLong(Cursor cur, int columnIndex) {
        // isNull is checked first because getLong's result for a NULL column is
        // implementation-defined; this keeps null distinct from a stored 0.
        if (cur.isNull(columnIndex)) {
            return null;
        } else {
            return cur.getLong(columnIndex);
        }
    }

    /**
     * カーソルから指定カラムのLong値を取得(nullあり)
     * @param cur
     * @param columnName
     * @return
     */
    public static Long optLong(Cursor cur, String columnName) {
        return optLong(cur, cur.getColumnIndex(columnName));
    }

    /**
     * カーソルから指定カラムのInteger値を取得(nullあり)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static Integer optInteger(Cursor cur, int columnIndex) {
        if (cur.isNull(columnIndex)) {
            return null;
        } else {
            // The long is narrowed to int, so values outside the int range keep only their low 32
            // bits, e.g. 4294967297 becomes 1.
            return new Integer((int)cur.getLong(columnIndex));
        }
    }

    /**
     * カーソルから指定カラムのInteger値を取得(nullあり)
     * @param cur
     * @param columnName
     * @return
     */
    public static Integer optInteger(Cursor cur, String columnName) {
        return optInteger(cur, cur.getColumnIndex(columnName));
    }

    /**
     * カーソルから指定カラムのInt値を取得(nullなし)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static int getInteger(Cursor cur, int columnIndex) {
        Integer optValue = optInteger(cur, columnIndex);
        // NULL maps to 0, so callers cannot tell NULL from a stored 0.
        return optValue != null ? optValue.intValue() : 0;
    }

    /**
     * カーソルから指定カラムのInt値を取得(null無し)
     * @param cur
     * @param columnName
     * @return
     */
    public static int getInteger(Cursor cur, String columnName) {
        return getInteger(cur, cur.getColumnIndex(columnName));
    }

    /**
     * カーソルから指定カラムの日付を取得(nullあり)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static Calendar optDate(Cursor cur, int columnIndex) {
        // The text must match the millisecond pattern; text without the .SSS part fails to parse,
        // is logged, and yields null.
        String dateStr = optString(cur, columnIndex);
        if (dateStr == null) {
            return null;
        }

        // A new formatter is created per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdDateTime = new SimpleDateFormat(SQL_TEXT_DATE_TIME_FORMAT, Locale.US);
        try {
            Date date = sdDateTime.parse(dateStr);
            // The parsed instant goes into a Calendar in the default time zone, the same zone
            // convertCalendarToSQLString uses when writing, so values round-trip on one device.
            Calendar cal = Calendar.getInstance();;
            cal.setTime(date);
            return cal;
        } catch (ParseException ex) {
            DebugLog.e(TAG, "日付文字列のパースに失敗(yyyy-MM-dd HH:mm:ss を想定)：" + dateStr);
            return null;
        }
    }

    /**
     * カーソルから指定カラムのDateを取得
     * @param cur
     * @param columnName
     * @return
     */
    public static Calendar optDate(Cursor cur, String columnName) {
        return optDate(cur, cur.getColumnIndex(columnName));
    }

    /**
     * カーソルから指定カラムのBooleanを取得(Nullable)
     * @param cur
     * @param columnName
     * @return
     */
    public static Boolean optBoolean(Cursor cur, String columnName) {
        int columnIndex = cur.getColumnIndex(columnName);
        return optBoolean(cur, columnIndex);
    }

    /**
     * カーソルから指定カラムのBooleanを取得(Nullable)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static Boolean optBoolean(Cursor cur, int columnIndex) {
        if (cur.isNull(columnIndex)) {
            return null;
        } else {
            // Only exactly 1 reads as true; 0, 2 or -1 all read as false.
            return Long.valueOf(cur.getLong(columnIndex)).longValue() == 1L;
        }
    }

    /**
     * カーソルから指定カラムのBooleanを取得(非Nullable)
     * @param cur
     * @param columnIndex
     * @return
     */
    public static boolean getBoolean(Cursor cur, int columnIndex) {
        Boolean bValue = optBoolean(cur, columnIndex);
        // NULL reads as false.
        return  bValue != null ? bValue.booleanValue() : false;
    }

    /** ステートメントにCalendarを設定 */
    public static void bindDateOrNull(SQLiteStatement stmt, int index, Calendar value) {
        if(value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, convertCalendarToSQLString(value));
        }
    }

    /** ステートメントにStringを設定 */
    public static void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
        if(value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /** ステートメントにLongを設定 */
    public static void bindLongOrNull(SQLiteStatement stmt, int index, Long value) {
        if(value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    /** ステートメントにBooleanを設定 */
    public static void bindBooleanOrNull(SQLiteStatement stmt, int index, Boolean value) {
        if(value == null) {
            stmt.bindNull(index);
        } else {
            // Written as 1 or 0, the values optBoolean checks for.
            stmt.bindLong(index, (value) ? 1 : 0);
        }
    }

    /** ステートメントにBooleanを設定 */
    public static void bindBoolean(SQLiteStatement stmt, int index, boolean value) {
        stmt.bindLong(index, (value) ? 1 : 0);
    }

    /**
     * CalendarからSQLデータベース向けの文字列に変換
     * @param calendar
     * @return
     */
    public static String convertCalendarToSQLString(Calendar calendar) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat(SQL_TEXT_DATE_TIME_FORMAT, Locale.US);
        // Formats in the default time zone with milliseconds zero-padded to three digits, e.g. 3
        // ms becomes .003.
        return (dateFormat.format(calendar.getTime()));
    }

    /**
     * 現在時刻のSQL向け文字列表現を返す
     * @return
     */
    private static String getCurrentTimeString() {
        return convertCalendarToSQLString(Calendar.getInstance());
    }
}

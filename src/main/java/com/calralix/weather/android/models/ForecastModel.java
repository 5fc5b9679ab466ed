/*
 * Reads and writes the daily and hourly forecast tables in the app's SQLite database through one
 * shared helper. Each read joins one forecast table with the area and prefecture master tables for
 * a single area code. It walks the rows in order and fills a summary object holding a fixed-size
 * array of entries. The write replaces the contents of either table inside one transaction, so a
 * failure leaves the previous rows in place. Callers normally reach the object through
 * getInstance, which keeps one instance per process built from the application context.
 */
package com.calralix.weather.android.models;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.calralix.weather.android.data.WeatherSQLite;
import com.calralix.weather.android.entities.ForecastDay;
import com.calralix.weather.android.entities.ForecastHour;
import com.calralix.weather.android.entities.ForecastHourlyInfo;
import com.calralix.weather.android.entities.ForecastWeeklyInfo;
import com.calralix.weather.android.utils.DebugLog;
import com.calralix.weather.android.utils.SQLiteDBUtil;

import java.util.List;

/**
 * 天気情報のDBへの読み書きを担当するModelクラス.
 * シングルトンパターンで実装.
 */
public class ForecastModel {

    private static final String TAG = "ForecastModel";

    /**
     * Created lazily by getInstance and reused from then on.
     */
    private static ForecastModel sInstance;
    /**
     * Opened from the application context; both read methods and the write method get their
     * database handles from it.
     */
    private WeatherSQLite mHelper;
    /**
     * The application context is kept instead of the caller's context, so the shared instance
     * keeps no reference to the context passed in.
     */
    private Context mContext;

    /**
     * ForecastModelのインスタンスを取得するメソッド.
     * @param context context
     * @return ForecastModel
     */
    public synchronized static ForecastModel getInstance(Context context) {
        // The method is synchronized, so two threads cannot both see null and create two
        // instances. The context passed on later calls is ignored.
        if(null == sInstance) {
            sInstance = new ForecastModel(context);
        }

        return sInstance;
    }

    /**
     * コンストラクタ
     */
    public ForecastModel(Context context) {
        mContext = context.getApplicationContext();
        mHelper = new WeatherSQLite(mContext);
    }

    /**
     * DBから週間天気情報を取得する.
     *
     * @param areaId 地域ID
     * @return ForecastWeeklyInfo 週間天気情報
     */
    public ForecastWeeklyInfo getAreaForecastWeekly(String areaId) {

        ForecastDay day = null;
        int index = 0;

        // DBから週間天気情報を取得する.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Rows come back in ascending date order, so array slots follow date order. The column
        // indexes read below (0 to 11) follow the order of the select list.
        Cursor cursor = db.rawQuery("SELECT pref.prefecture_code, pref.prefecture_name, area.area_code, area.area_name, " +
                "data.update_time, data.forecast_date, data.weather_text, data.weather_code, data.weather_icon, " +
                "data.temperature_min, data.temperature_max, data.rain_rate " +
                "FROM forecast_daily AS data " +
                "INNER JOIN area_master AS area ON area.area_code = data.area_code " +
                "INNER JOIN prefecture_master AS pref ON pref.prefecture_code = area.prefecture_code " +
                "WHERE data.area_code = ? " +
                "ORDER BY data.forecast_date ASC;",
                new String[]{areaId});

        if (null == cursor) {
            return null;
        }

        ForecastWeeklyInfo weeklyModel = null;
        // Reads at most eight rows. index counts every row read, including rows skipped for an
        // empty weather code, so a skipped row leaves its slot null instead of shifting later days
        // down. Example: rows with codes "a", "", "b" fill slots 0 and 2, and slot 1 stays null.
        while (cursor.moveToNext() && index < 8) {
            String weatherCode = SQLiteDBUtil.optString(cursor, 7);

            if (!TextUtils.isEmpty(weatherCode)) {

                // Header fields come from the first row that has a weather code. The query filters
                // on one area code, so the area and prefecture values are the same on every row.
                if (null == weeklyModel) {
                    weeklyModel = new ForecastWeeklyInfo();
                    weeklyModel.prefCode = cursor.getString(0);
                    weeklyModel.prefName = cursor.getString(1);
                    weeklyModel.areaId = cursor.getString(2);
                    weeklyModel.areaName = cursor.getString(3);
                    weeklyModel.updateTime = SQLiteDBUtil.optDate(cursor, 4);
                    weeklyModel.link = null;
                    // Sized to match the eight-row limit of the loop, so index can never run past
                    // the array.
                    weeklyModel.forecastWeekly = new ForecastDay[8];
                }

                day = new ForecastDay();
                day.areaCode = weeklyModel.areaId;
                day.updateTime = SQLiteDBUtil.optDate(cursor, 4);
                day.forecastTime = SQLiteDBUtil.optDate(cursor, 5);
                day.weatherText = SQLiteDBUtil.optString(cursor, 6);
                day.weatherCode = weatherCode;
                day.weatherIcon = SQLiteDBUtil.optString(cursor, 8);
                day.temperatureMin = SQLiteDBUtil.optString(cursor, 9);
                day.temperatureMax = SQLiteDBUtil.optString(cursor, 10);
                day.rainRate = SQLiteDBUtil.optString(cursor, 11);

                weeklyModel.forecastWeekly[index] = day;
            }

            index++;
        }

        cursor.close();

        // Null when the area has no rows or when no row among the first eight has a weather code.
        return weeklyModel;
    }

    /**
     * DBから時間帯別天気情報を取得する.
     *
     * @param areaId 地域ID
     * @return ForecastHourlyInfo 時間帯別天気情報
     */
    public ForecastHourlyInfo getAreaForecastHourly(String areaId) {

        ForecastHour forecastHour = null;
        int index = 0;

        // DBから時間帯別天気情報を取得する.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Ordered by the hour offset, so slot order follows the time offset and not the base date.
        Cursor cursor = db.rawQuery("SELECT pref.prefecture_code, pref.prefecture_name, area.area_code, area.area_name, " +
                        "data.update_time, data.forecast_date, data.forecast_after_time, data.weather_text, data.weather_code, data.weather_icon, " +
                        "data.temperature, data.rain_volume, data.wind_direction, data.wind_direction_code, data.wind_speed " +
                        "FROM forecast_hourly AS data " +
                        "INNER JOIN area_master AS area ON area.area_code = data.area_code " +
                        "INNER JOIN prefecture_master AS pref ON pref.prefecture_code = area.prefecture_code " +
                        "WHERE data.area_code = ? " +
                        "ORDER BY data.forecast_after_time ASC;",
                new String[]{areaId});

        if (null == cursor) {
            return null;
        }
        else if (cursor.isLast()) {
            cursor.close();
            return null;
        }

        ForecastHourlyInfo hourlyModel = null;
        // Same slot rule as the weekly read: at most 17 rows, and a row with an empty weather code
        // leaves its slot null.
        while (cursor.moveToNext() && index < 17) {
            String weatherCode = SQLiteDBUtil.optString(cursor, 8);

            if (!TextUtils.isEmpty(weatherCode)) {
                if (null == hourlyModel) {
                    hourlyModel = new ForecastHourlyInfo();
                    hourlyModel.prefCode = cursor.getString(0);
                    hourlyModel.prefName = cursor.getString(1);
                    hourlyModel.areaId = cursor.getString(2);
                    hourlyModel.areaName = cursor.getString(3);
                    hourlyModel.updateTime = SQLiteDBUtil.optDate(cursor, 4);
                    // The base time of the whole set is taken from the forecast_date of the first
                    // kept row.
                    hourlyModel.forecastBaseTime = SQLiteDBUtil.optDate(cursor, 5);
                    hourlyModel.link = null;
                    hourlyModel.forecastHourly = new ForecastHour[17];
                }

                forecastHour = new ForecastHour();
                forecastHour.areaCode = hourlyModel.areaId;
                forecastHour.updateTime = SQLiteDBUtil.optDate(cursor, 4);
                forecastHour.forecastTime = SQLiteDBUtil.optDate(cursor, 5);
                // The offset column is the one the query sorts on, and it is stored as an integer
                // on write.
                forecastHour.forecastTimeOffset = SQLiteDBUtil.getInteger(cursor, 6);
                forecastHour.weatherText = SQLiteDBUtil.optString(cursor, 7);
                forecastHour.weatherCode = weatherCode;
                forecastHour.weatherIcon = SQLiteDBUtil.optString(cursor, 9);
                forecastHour.temperature = SQLiteDBUtil.optString(cursor, 10);
                forecastHour.rainVolume = SQLiteDBUtil.optString(cursor, 11);
                forecastHour.windDirection = SQLiteDBUtil.optString(cursor, 12);
                forecastHour.windDirectionCode = SQLiteDBUtil.optString(cursor, 13);
                forecastHour.windSpeed = SQLiteDBUtil.optString(cursor, 14);

                hourlyModel.forecastHourly[index] = forecastHour;
            }

            index++;
        }

        cursor.close();

        return hourlyModel;
    }

    /**
     * Replaces stored forecasts. A null list leaves its table untouched, while an empty list
     * clears the table and inserts nothing. Returns true after commit. Returns false after an
     * SQLException, in which case endTransaction rolls back every delete and insert because
     * setTransactionSuccessful was never reached.
     */
    public boolean updateAreaForecast(List<ForecastDay> forecastDaily, List<ForecastHour> forecastHourly) {

        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The transaction spans both tables, so the daily and hourly replacements commit or roll
        // back together.
        db.beginTransactionNonExclusive();

        try {
            DebugLog.v(TAG, "天気情報のデータベース書き込み開始");

            if (forecastDaily != null) {
                SQLiteStatement forecastDailyInsert = db.compileStatement("INSERT INTO forecast_daily(area_code, update_time, forecast_date, weather_text, weather_code, weather_icon, temperature_min, temperature_max, rain_rate) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);");
                // Deletes the rows of every area, not only the areas in the list, so after commit
                // the table holds exactly the given list.
                db.execSQL("DELETE FROM forecast_daily;");

                for(ForecastDay day : forecastDaily) {
                    // The area code and weather code use plain bindString, so they must not be
                    // null. A null makes bindString throw IllegalArgumentException, which this
                    // catch does not handle; the finally block still ends the transaction without
                    // committing.
                    forecastDailyInsert.bindString(1, day.areaCode);
                    SQLiteDBUtil.bindDateOrNull(forecastDailyInsert, 2, day.updateTime);
                    SQLiteDBUtil.bindDateOrNull(forecastDailyInsert, 3, day.forecastTime);
                    SQLiteDBUtil.bindStringOrNull(forecastDailyInsert, 4, day.weatherText);
                    forecastDailyInsert.bindString(5, day.weatherCode);
                    SQLiteDBUtil.bindStringOrNull(forecastDailyInsert, 6, day.weatherIcon);
                    SQLiteDBUtil.bindStringOrNull(forecastDailyInsert, 7, day.temperatureMin);
                    SQLiteDBUtil.bindStringOrNull(forecastDailyInsert, 8, day.temperatureMax);
                    SQLiteDBUtil.bindStringOrNull(forecastDailyInsert, 9, day.rainRate);

                    // One compiled statement is reused for all rows. Every index is rebound on
                    // each pass, so no value carries over from the previous row.
                    forecastDailyInsert.executeInsert();
                }
                forecastDailyInsert.close();

                DebugLog.v(TAG, "週間天気情報のデータベース書き込み終了（未コミット）");
            }

            if (forecastHourly != null) {
                SQLiteStatement forecastHourlyInsert = db.compileStatement("INSERT INTO forecast_hourly(area_code, update_time, forecast_date, forecast_after_time, weather_text, weather_code, weather_icon, temperature, rain_volume, wind_direction, wind_direction_code, wind_speed) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                db.execSQL("DELETE FROM forecast_hourly;");

                for(ForecastHour hour : forecastHourly) {
                    forecastHourlyInsert.bindString(1, hour.areaCode);
                    SQLiteDBUtil.bindDateOrNull(forecastHourlyInsert, 2, hour.updateTime);
                    SQLiteDBUtil.bindDateOrNull(forecastHourlyInsert, 3, hour.forecastTime);
                    // A primitive int here, bound as a long, so it can never be NULL in the table.
                    forecastHourlyInsert.bindLong(4, hour.forecastTimeOffset);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 5, hour.weatherText);
                    forecastHourlyInsert.bindString(6, hour.weatherCode);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 7, hour.weatherIcon);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 8, hour.temperature);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 9, hour.rainVolume);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 10, hour.windDirection);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 11, hour.windDirectionCode);
                    SQLiteDBUtil.bindStringOrNull(forecastHourlyInsert, 12, hour.windSpeed);

                    forecastHourlyInsert.executeInsert();
                }
                forecastHourlyInsert.close();

                DebugLog.v(TAG, "時間帯別天気情報のデータベース書き込み終了（未コミット）");
            }

            // Reached only after both optional blocks finish without throwing. The commit itself
            // happens in endTransaction.
            db.setTransactionSuccessful();
            DebugLog.v(TAG, "天気情報のデータベース書き込みをコミットしました");
        }
        catch (SQLException e) {
            DebugLog.e(TAG, "天気情報をデータベースに書き込み中にエラーが発生しました:" + e.toString());
            // Returning from the catch still runs the finally block, which rolls the transaction
            // back.
            return false;
        }
        finally {
            db.endTransaction();
        }

        return true;
    }

}

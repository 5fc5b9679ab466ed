/*
 * Turns hourly forecast JSON into ForecastHour entries, each holding a base time plus an hour
 * offset rather than its own absolute time. parse reads a single flat object with one group of
 * basePlus keys per entry of HOURLY_OFFSETS and takes the base time from the caller. parseNewAPI
 * reads an array of per-hour objects and uses the first object's dateTime as the base for all of
 * them. A missing key or an unparsable date ends either method with JSONException.
 */
package com.calralix.weather.android.entities;

import com.calralix.weather.android.net.ForecastRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 時間毎の天気予報情報
 *
 */
public class ForecastHour {

    /**
     * Seventeen offsets in steps of 3, from 0 to 48; each one is spliced into the keys and stored
     * as forecastTimeOffset.
     */
    private static final int[] HOURLY_OFFSETS = new int[] { 0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42, 45, 48 };

    /** 地域ID */
    public String areaCode;

    /** データ更新日時 */
    public Calendar updateTime;

    /** 天気予報対象日 */
    public Calendar forecastTime;

    /** プラスオフセット（時間単位） */
    public int forecastTimeOffset;

    /** 天気（文字列） */
    public String weatherText;

    /** 天気コード */
    public String weatherCode;

    /** 天気アイコンURL */
    public String weatherIcon;

    /** 気温 */
    public String temperature;

    /** 降雨量 */
    public String rainVolume;

    /** 風向 */
    public String windDirection;

    /** 風向コード */
    public String windDirectionCode;

    /** 風速 */
    public String windSpeed;

    public static List<ForecastHour> parse(Calendar updateTime, Calendar forecastTimeBase, JSONObject rootNode) throws JSONException {
        List<ForecastHour> forecastHourlyList = new ArrayList<ForecastHour>();

        String areaId = rootNode.getString("pinpointCode");

        for (int forecastOffset : HOURLY_OFFSETS) {
            ForecastHour info = new ForecastHour();
            info.areaCode = areaId;
            info.updateTime = (Calendar) updateTime.clone();
            // Every entry gets its own copy of the same base time, so entries differ only by
            // forecastTimeOffset, and changing one entry's Calendar leaves the others intact.
            info.forecastTime = (Calendar) forecastTimeBase.clone();
            info.forecastTimeOffset = forecastOffset;
            // Keys take the form basePlus, offset, suffix, for example basePlus3Weather or
            // basePlus48WindSpeed.
            info.weatherText = rootNode.getString("basePlus" + forecastOffset + "Weather");
            info.weatherCode = rootNode.getString("basePlus" + forecastOffset + "WeatherCode");
            info.weatherIcon = rootNode.getString("basePlus" + forecastOffset + "WeatherIcon");
            info.temperature = rootNode.getString("basePlus" + forecastOffset + "Temp");
            info.rainVolume = rootNode.getString("basePlus" + forecastOffset + "RainVolume");
            info.windDirection = rootNode.getString("basePlus" + forecastOffset + "WindDirection");
            info.windDirectionCode = rootNode.getString("basePlus" + forecastOffset + "WindDirectionCode");
            info.windSpeed = rootNode.getString("basePlus" + forecastOffset + "WindSpeed");

            forecastHourlyList.add(info);
        }

        return forecastHourlyList;
    }

    public static List<ForecastHour> parseNewAPI(String areaId, Calendar updateTime, JSONArray rootNode) throws JSONException {
        List<ForecastHour> forecastHourlyList = new ArrayList<ForecastHour>(rootNode.length());

        // Checked before the loop because each entry clones updateTime; an empty array with a
        // non-null updateTime returns an empty list.
        if (updateTime == null) {
            throw new JSONException("parameter \"updateTime\" is"
                    + "INVALID value(null).");
        }

        Calendar baseTime = null;
        for (int idx=0; idx<rootNode.length(); ++idx) {
            JSONObject object = rootNode.getJSONObject(idx);

            ForecastHour info = new ForecastHour();
            info.areaCode = areaId;
            info.updateTime = (Calendar) updateTime.clone();
            info.weatherText = object.getString("weather");
            info.weatherCode = object.getString("weatherCode");
            info.weatherIcon = object.getString("weatherIcon");
            info.temperature = object.getString("temperature");
            info.rainVolume = object.getString("rainVolume");
            info.windDirection = object.getString("windDirection");
            info.windDirectionCode = object.getString("windDirectionCode");
            info.windSpeed = object.getString("windSpeed");

            // Only the first object sets baseTime; that object's own offset then comes out as 0
            // because its dateTime is parsed again below.
            if (baseTime == null) {
                // アイテムの先頭を基準時刻とする.
                baseTime = ForecastRequest.parseCalendarText(object.getString("dateTime"));
                if (baseTime == null) {
                    throw new JSONException("dateTime: invalid date format.");
                }
            }

            Calendar currTime = ForecastRequest.parseCalendarText(object.getString("dateTime"));
            if (currTime == null) {
                throw new JSONException("dateTime: invalid date format.");
            }

            long diffMs = currTime.getTimeInMillis() - baseTime.getTimeInMillis();

            info.forecastTime = (Calendar) baseTime.clone();
            // Milliseconds are converted to hours and rounded, e.g. a base of 09:00 and an item at
            // 12:00 give 10,800,000 ms, hence 3; an item 30 minutes after the base rounds to 1,
            // and an item earlier than the first gives a negative offset.
            info.forecastTimeOffset = (int) Math.round(((double) diffMs) / 1000.0 / 60.0 / 60.0);

            forecastHourlyList.add(info);
        }

        return forecastHourlyList;
    }
}

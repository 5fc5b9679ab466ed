/*
 * Turns forecast JSON into one ForecastDay per date, each stamped with the area code and a copy of
 * the update time. parse reads one flat object whose keys are built from the WEEKLY_TEXT prefixes
 * and works out each date from the update time. parseNewAPI reads an array of per-day objects that
 * carry their own dateTime text. Both throw JSONException when a required key is absent, so a
 * caller gets either the whole list or an exception.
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
 * 毎日の天気予報情報
 *
 */
public class ForecastDay {

    /**
     * Key prefixes in day order; the index of each prefix is the number of days added to the
     * update time, so the order here fixes each entry's date.
     */
    private static final String[] WEEKLY_TEXT = new String[] {
            "today",
            "tomorrow",
            "twoDaysLater",
            "threeDaysLater",
            "fourDaysLater",
            "fiveDaysLater",
            "sixDaysLater",
            "sevenDaysLater"
    };

    /** 地域ID */
    public String areaCode;

    /** データ更新日時 */
    public Calendar updateTime;

    /** 天気予報対象日 */
    public Calendar forecastTime;

    /** 天気（文字列） */
    public String weatherText;

    /** 天気コード */
    public String weatherCode;

    /** 天気アイコンURL */
    public String weatherIcon;

    /** 最低気温（℃） */
    public String temperatureMin;

    /** 最高気温（℃） */
    public String temperatureMax;

    /** 降雨確率（％） */
    public String rainRate;

    public static List<ForecastDay> parse(Calendar updateTime, JSONObject rootNode) throws JSONException {
        List<ForecastDay> forecastHourlyList = new ArrayList<ForecastDay>();

        String areaId = rootNode.getString("pinpointCode");

        int dayNumber = 0;
        for (String name : WEEKLY_TEXT) {
            // Cloned so that adding days never moves the caller's updateTime; e.g. the third
            // prefix, twoDaysLater, gives updateTime plus 2 days, and add rolls over month ends.
            Calendar forecastTime = (Calendar) updateTime.clone();
            forecastTime.add(Calendar.DAY_OF_MONTH, dayNumber);
            ForecastDay info = new ForecastDay();
            info.areaCode = areaId;
            info.updateTime = (Calendar) updateTime.clone();
            info.forecastTime = forecastTime;
            // Keys are the prefix plus a suffix, for example tomorrowWeather or tomorrowRainRate.
            info.weatherText = rootNode.getString(name + "Weather");
            info.weatherCode = rootNode.getString(name + "WeatherCode");
            info.weatherIcon = rootNode.getString(name + "WeatherIcon");
            info.temperatureMin = rootNode.getString(name + "MinTemp");
            info.temperatureMax = rootNode.getString(name + "MaxTemp");
            info.rainRate = rootNode.getString(name + "RainRate");

            forecastHourlyList.add(info);
            ++dayNumber;
        }

        return forecastHourlyList;
    }

    public static List<ForecastDay> parseNewAPI(String areaId, Calendar updateTime, JSONArray rootNode) throws JSONException {
        List<ForecastDay> forecastDailyList = new ArrayList<ForecastDay>();

        for (int idx=0; idx<rootNode.length(); ++idx) {
            JSONObject object = rootNode.getJSONObject(idx);

            ForecastDay info = new ForecastDay();
            info.areaCode = areaId;
            info.updateTime = (Calendar) updateTime.clone();
            info.forecastTime = ForecastRequest.parseCalendarText(object.getString("dateTime"));
            info.weatherText = object.getString("weather");
            info.weatherCode = object.getString("weatherCode");
            info.weatherIcon = object.getString("weatherIcon");
            info.temperatureMin = object.getString("minTemperature");
            info.temperatureMax = object.getString("maxTemperature");
            info.rainRate = object.getString("rainRate");

            // The date check runs after the field reads, so a missing field is reported before a
            // bad dateTime; an empty array returns an empty list.
            if (info.forecastTime == null) {
                throw new JSONException("dateTime: invalid date format.");
            }

            forecastDailyList.add(info);
        }

        return forecastDailyList;
    }
}

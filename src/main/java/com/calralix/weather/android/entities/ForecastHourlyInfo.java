/*
 * Plain data holder for one area's hourly forecast: prefecture and area identity, link, update
 * time, the base time and the ForecastHour array, all set directly through public fields.
 */
package com.calralix.weather.android.entities;

import java.util.Calendar;

public class ForecastHourlyInfo {

    /** 都道府県コード */
    public String prefCode;

    /** 都道府県名 */
    public String prefName;

    /** 地域ID */
    public String areaId;

    /** 地域名 */
    public String areaName;

    /** 地域情報URL */
    public String link;

    /** データ更新日時 */
    public Calendar updateTime;

    /** 天気予報の基準日時 */
    public Calendar forecastBaseTime;

    /** 時間毎の気象情報 */
    public ForecastHour[] forecastHourly;

    public ForecastHourlyInfo() {
        // empty.
    }
}

/*
 * Fixed app settings: the package name, a limit of five my-areas, one default my-area, a default
 * notification hour of 7, the site URL, and a weekly forecast API URL with a %s placeholder.
 */
package com.calralix.weather.android;

import com.calralix.weather.android.entities.MyAreaInfo;

import java.util.Arrays;
import java.util.List;

public class AppConfig {
    public static final String PACKAGE_NAME = "com.calralix.weather.android";
    // マイエリアの最大登録数
    public static final int MY_AREA_MAXIMUM = 5;
    // マイエリアの初期設定データ
    public static final List<MyAreaInfo> MY_AREA_DEFAULT_DATA = Arrays.asList(
            MyAreaInfo.newInstance("13", "東京都", "13101", "千代田区")
    );
    // マイエリアのデフォルト通知時間(7時)
    public static final int[] MY_AREA_DEFAULT_NOTIFICATION_TIMES = new int[] {7};
    // サイトURL先
    public static final String WEATHER_SITE_URL = "https://weather.calralix.com/";
    // 週間地名天気APIのURL
    public static final String API_FORECAST_AREA_URL = "https://news.calralix.com/weather/weekly-json/%s/1.txt";
}

/*
 * Stand-in part: the weekly weather JSON of the stand-in of the app's own servers
 * (StandInServer), i.e. what news.calralix.com/weather/weekly-json/AREA/1.txt answers. The forecast
 * is worked out from the area code and the current time (season, a rough climate per prefecture
 * and a pseudo-random weather that stays the same for an area and a day): 8 daily and 17
 * three-hourly entries, times with offset +0900, in the keys ForecastService, ForecastDay and
 * ForecastHour read. Written with Gson.
 */
package com.calralix.standin;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class StandInWeather {

    static final ZoneId JST = ZoneId.of("Asia/Tokyo");

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);

    private static final String[] PREFECTURES = {
            "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県", "栃木県", "群馬県",
            "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県",
            "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県",
            "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県", "高知県", "福岡県",
            "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県",
    };

    // mean temperature per month of a mid-latitude city, degrees C
    private static final double[] MONTHLY_MEAN = {5.4, 6.1, 9.4, 14.3, 18.8, 21.9, 25.7, 26.9, 23.3, 18.0, 12.5, 7.7};

    // daily weather code, its text, the hourly codes before and after noon, the rain rate
    private static final Object[][] DAILY = {
            {"100", "晴れ", "100", "100", 0},
            {"101", "晴れ時々曇り", "100", "200", 10},
            {"110", "晴れのち曇り", "100", "200", 20},
            {"200", "曇り", "200", "200", 30},
            {"201", "曇り時々晴れ", "200", "100", 20},
            {"202", "曇り一時雨", "200", "300", 50},
            {"212", "曇りのち雨", "200", "300", 60},
            {"300", "雨", "300", "300", 80},
            {"313", "雨のち曇り", "300", "200", 60},
    };
    private static final Object[][] DAILY_SNOW = {
            {"400", "雪", "400", "400", 70},
            {"204", "曇り一時雪", "200", "400", 50},
    };

    private static final String[] HOURLY_TEXT_CODES = {"100", "200", "300", "400"};
    private static final String[] HOURLY_TEXTS = {"晴れ", "曇り", "雨", "雪"};

    private static final String[] WIND_DIRECTIONS = {
            "北", "北北東", "北東", "東北東", "東", "東南東", "南東", "南南東",
            "南", "南南西", "南西", "西南西", "西", "西北西", "北西", "北北西",
    };

    private StandInWeather() {
    }

    /** The forecast JSON for a 5-digit area code of prefectures 01-47, or null (404). */
    static String forecast(String areaCode, ZonedDateTime now) {
        if (areaCode == null || !areaCode.matches("\\d{5}")) {
            return null;
        }
        int pref = Integer.parseInt(areaCode.substring(0, 2));
        if (pref < 1 || pref > 47) {
            return null;
        }
        ZonedDateTime nowJst = now.withZoneSameInstant(JST);
        ZonedDateTime today = nowJst.truncatedTo(ChronoUnit.DAYS);
        String publish = FORMAT.format(nowJst.truncatedTo(ChronoUnit.HOURS));

        List<Object> daily = new ArrayList<>();
        for (int d = 0; d < 8; d++) {
            ZonedDateTime date = today.plusDays(d);
            Object[] w = dailyWeather(areaCode, pref, date);
            int[] temps = temperatures(areaCode, pref, date, w);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dateTime", FORMAT.format(date));
            m.put("weather", w[1]);
            m.put("weatherCode", w[0]);
            m.put("weatherIcon", w[0]);
            m.put("minTemperature", String.valueOf(temps[0]));
            m.put("maxTemperature", String.valueOf(temps[1]));
            m.put("rainRate", String.valueOf(w[4]));
            daily.add(m);
        }

        List<Object> hourly = new ArrayList<>();
        ZonedDateTime slot = nowJst.truncatedTo(ChronoUnit.HOURS);
        slot = slot.minusHours(slot.getHour() % 3);
        for (int h = 0; h < 17; h++) {
            ZonedDateTime t = slot.plusHours(3L * h);
            ZonedDateTime date = t.truncatedTo(ChronoUnit.DAYS);
            Object[] w = dailyWeather(areaCode, pref, date);
            int[] temps = temperatures(areaCode, pref, date, w);
            String code = (String) (t.getHour() < 12 ? w[2] : w[3]);
            // warmest around 14:00, coldest around 02:00
            double f = (1 + Math.cos(2 * Math.PI * (t.getHour() - 14) / 24.0)) / 2.0;
            int temperature = (int) Math.round(temps[0] + (temps[1] - temps[0]) * f);
            Random r = new Random((areaCode + FORMAT.format(t)).hashCode());
            int wind = r.nextInt(WIND_DIRECTIONS.length);
            int rain = code.equals("300") ? 1 + r.nextInt(5) : code.equals("400") ? 1 + r.nextInt(2) : 0;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dateTime", FORMAT.format(t));
            m.put("weather", hourlyText(code));
            m.put("weatherCode", code);
            m.put("weatherIcon", code);
            m.put("temperature", String.valueOf(temperature));
            m.put("rainVolume", String.valueOf(rain));
            m.put("windDirection", WIND_DIRECTIONS[wind]);
            m.put("windDirectionCode", String.valueOf(wind + 1));
            m.put("windSpeed", String.valueOf(1 + r.nextInt(6)));
            hourly.add(m);
        }

        Map<String, Object> dailyObj = new LinkedHashMap<>();
        dailyObj.put("publishDateTime", publish);
        dailyObj.put("weather", daily);
        Map<String, Object> hourlyObj = new LinkedHashMap<>();
        hourlyObj.put("publishDateTime", publish);
        hourlyObj.put("weather", hourly);
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("prefName", PREFECTURES[pref - 1]);
        area.put("daily", dailyObj);
        area.put("hourly", hourlyObj);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("area", area);
        return StandInNews.GSON.toJson(root);
    }

    private static Object[] dailyWeather(String areaCode, int pref, ZonedDateTime date) {
        Random r = new Random((areaCode + date.toLocalDate()).hashCode());
        int month = date.getMonthValue();
        boolean snowy = (month == 12 || month <= 2) && (pref <= 7 || (pref >= 15 && pref <= 17));
        if (snowy && r.nextInt(3) == 0) {
            return DAILY_SNOW[r.nextInt(DAILY_SNOW.length)];
        }
        return DAILY[r.nextInt(DAILY.length)];
    }

    /** {min, max} in whole degrees for an area and a day. */
    private static int[] temperatures(String areaCode, int pref, ZonedDateTime date, Object[] weather) {
        Random r = new Random((date.toLocalDate() + areaCode).hashCode());
        double mean = MONTHLY_MEAN[date.getMonthValue() - 1] + climateOffset(pref);
        double min = mean - 4 + (r.nextInt(5) - 2);
        double max = mean + 4 + (r.nextInt(5) - 2);
        if (((String) weather[0]).startsWith("3") || ((String) weather[0]).startsWith("4")) {
            max -= 2;
        }
        return new int[] {(int) Math.round(min), (int) Math.round(max)};
    }

    private static double climateOffset(int pref) {
        if (pref == 1) return -8;
        if (pref <= 7) return -4;
        if (pref == 19 || pref == 20) return -3;
        if (pref >= 15 && pref <= 17) return -2;
        if (pref == 47) return 7;
        if (pref >= 40) return 1.5;
        return 0;
    }

    private static String hourlyText(String code) {
        for (int i = 0; i < HOURLY_TEXT_CODES.length; i++) {
            if (HOURLY_TEXT_CODES[i].equals(code)) {
                return HOURLY_TEXTS[i];
            }
        }
        return "";
    }
}

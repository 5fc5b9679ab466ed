/*
 * Turns a forecast code string into the Android mipmap resource id of a weather icon. Each public
 * lookup scans a code-to-category table for an exact string match and turns the matched category
 * name back into the enum. One of four private switch methods then picks the medium or small, day
 * or night resource. Only the three-argument lookup applies the night rule, and it decides night
 * purely from an hour value; the other two lookups always give day icons. Codes missing from the
 * table get the undefined icons, the same ones the "-" entry gives. All state is static and final,
 * so lookups share nothing that changes.
 */
package com.calralix.weather.android.utils;

import com.calralix.snews.android.R;

/**
 * Every member is static and nothing here touches a Context or Resources, so callers get only
 * integer ids and load the drawable themselves.
 */
public class WeatherResourceUtil {

    /**
     * Each icon comes as a medium resource and a _SMALL twin. The switch in getResourceIdFromTable
     * returns the medium one and the switch in getSmallResourceIdFromTable the small one. A new
     * category therefore needs both fields, a case in each switch and a table row, or it falls
     * into the undefined icon.
     */
    private static final int RESOURCE_FINE = R.mipmap.weather_fine_medium_white;
    private static final int RESOURCE_FINE_SMALL = R.mipmap.weather_fine_small_white;
    private static final int RESOURCE_FINE_CLOUDY = R.mipmap.weather_fine_cloudy_medium_white;
    private static final int RESOURCE_FINE_CLOUDY_SMALL = R.mipmap.weather_fine_cloudy_small_white;
    private static final int RESOURCE_FINE_SNOW = R.mipmap.weather_fine_snow_medium_white;
    private static final int RESOURCE_FINE_SNOW_SMALL = R.mipmap.weather_fine_snow_small_white;
    private static final int RESOURCE_FINE_RAIN = R.mipmap.weather_fine_rain_medium_white;
    private static final int RESOURCE_FINE_RAIN_SMALL = R.mipmap.weather_fine_rain_small_white;
    private static final int RESOURCE_FINE_THUNDER = R.mipmap.weather_fine_thunder_medium_white;
    private static final int RESOURCE_FINE_THUNDER_SMALL = R.mipmap.weather_fine_thunder_small_white;
    /**
     * FINE is the only category with night fields, so at night every other category still shows
     * its day icon.
     */
    private static final int RESOURCE_FINE_NIGHT = R.mipmap.weather_fine_night_medium_white;
    private static final int RESOURCE_FINE_NIGHT_SMALL = R.mipmap.weather_fine_night_small_white;
    private static final int RESOURCE_FINE_TO_CLOUDY = R.mipmap.weather_finetocloudy_medium_white;
    private static final int RESOURCE_FINE_TO_CLOUDY_SMALL = R.mipmap.weather_finetocloudy_small_white;
    private static final int RESOURCE_FINE_TO_SNOW = R.mipmap.weather_finetosnow_medium_white;
    private static final int RESOURCE_FINE_TO_SNOW_SMALL = R.mipmap.weather_finetosnow_small_white;
    private static final int RESOURCE_FINE_TO_RAIN = R.mipmap.weather_finetorain_medium_white;
    private static final int RESOURCE_FINE_TO_RAIN_SMALL = R.mipmap.weather_finetorain_small_white;
    private static final int RESOURCE_FINE_TO_THUNDER = R.mipmap.weather_finetothunder_medium_white;
    private static final int RESOURCE_FINE_TO_THUNDER_SMALL = R.mipmap.weather_finetothunder_small_white;
    private static final int RESOURCE_CLOUDY = R.mipmap.weather_cloudy_medium_white;
    private static final int RESOURCE_CLOUDY_SMALL = R.mipmap.weather_cloudy_small_white;
    private static final int RESOURCE_CLOUDY_FINE = R.mipmap.weather_cloudy_fine_medium_white;
    private static final int RESOURCE_CLOUDY_FINE_SMALL = R.mipmap.weather_cloudy_fine_small_white;
    private static final int RESOURCE_CLOUDY_RAIN = R.mipmap.weather_cloudy_rain_medium_white;
    private static final int RESOURCE_CLOUDY_RAIN_SMALL = R.mipmap.weather_cloudy_rain_small_white;
    private static final int RESOURCE_CLOUDY_SNOW = R.mipmap.weather_cloudy_snow_medium_white;
    private static final int RESOURCE_CLOUDY_SNOW_SMALL = R.mipmap.weather_cloudy_snow_small_white;
    private static final int RESOURCE_CLOUDY_THUNDER = R.mipmap.weather_cloudy_thunder_medium_white;
    private static final int RESOURCE_CLOUDY_THUNDER_SMALL = R.mipmap.weather_cloudy_thunder_small_white;
    private static final int RESOURCE_CLOUDY_TO_RAIN = R.mipmap.weather_cloudytorain_medium_white;
    private static final int RESOURCE_CLOUDY_TO_RAIN_SMALL = R.mipmap.weather_cloudytorain_small_white;
    private static final int RESOURCE_CLOUDY_TO_SNOW = R.mipmap.weather_cloudytosnow_medium_white;
    private static final int RESOURCE_CLOUDY_TO_SNOW_SMALL = R.mipmap.weather_cloudytosnow_small_white;
    private static final int RESOURCE_CLOUDY_TO_THUNDER = R.mipmap.weather_cloudytothunder_medium_white;
    private static final int RESOURCE_CLOUDY_TO_THUNDER_SMALL = R.mipmap.weather_cloudytothunder_small_white;
    private static final int RESOURCE_CLOUDY_TO_FINE = R.mipmap.weather_cloudytofine_medium_white;
    private static final int RESOURCE_CLOUDY_TO_FINE_SMALL = R.mipmap.weather_cloudytofine_small_white;
    private static final int RESOURCE_RAIN = R.mipmap.weather_rain_medium_white;
    private static final int RESOURCE_RAIN_SMALL = R.mipmap.weather_rain_small_white;
    /**
     * Some categories are reached from a single table row: MIZORE only from "329", WIND_RAIN only
     * from "306", SNOW_TO_MIZORE only from "426" and SNOW_MIZORE only from "427". Editing those
     * rows changes whether their icons can appear at all.
     */
    private static final int RESOURCE_MIZORE = R.mipmap.weather_mizore_medium_white;
    private static final int RESOURCE_MIZORE_SMALL = R.mipmap.weather_mizore_small_white;
    private static final int RESOURCE_SNOW = R.mipmap.weather_snow_medium_white;
    private static final int RESOURCE_WIND_RAIN = R.mipmap.weather_wind_rain_medium_white;
    private static final int RESOURCE_WIND_RAIN_SMALL = R.mipmap.weather_wind_rain_small_white;
    private static final int RESOURCE_SNOW_SMALL = R.mipmap.weather_snow_small_white;
    private static final int RESOURCE_SNOW_MIZORE = R.mipmap.weather_snow_mizore_medium_white;
    private static final int RESOURCE_SNOW_MIZORE_SMALL = R.mipmap.weather_snow_mizore_small_white;
    private static final int RESOURCE_SNOW_FINE = R.mipmap.weather_snow_fine_medium_white;
    private static final int RESOURCE_SNOW_FINE_SMALL = R.mipmap.weather_snow_fine_small_white;
    private static final int RESOURCE_SNOW_CLOUDY = R.mipmap.weather_snow_cloudy_medium_white;
    private static final int RESOURCE_SNOW_CLOUDY_SMALL = R.mipmap.weather_snow_cloudy_small_white;
    private static final int RESOURCE_SNOW_RAIN = R.mipmap.weather_snow_rain_medium_white;
    private static final int RESOURCE_SNOW_RAIN_SMALL = R.mipmap.weather_snow_rain_small_white;
    private static final int RESOURCE_SNOW_TO_MIZORE = R.mipmap.weather_snowtomizore_medium_white;
    private static final int RESOURCE_SNOW_TO_MIZORE_SMALL = R.mipmap.weather_snowtomizore_small_white;
    private static final int RESOURCE_SNOW_TO_FINE = R.mipmap.weather_snowtofine_medium_white;
    private static final int RESOURCE_SNOW_TO_FINE_SMALL = R.mipmap.weather_snowtofine_small_white;
    private static final int RESOURCE_SNOW_TO_CLOUDY = R.mipmap.weather_snowtocloudy_medium_white;
    private static final int RESOURCE_SNOW_TO_CLOUDY_SMALL = R.mipmap.weather_snowtocloudy_small_white;
    private static final int RESOURCE_SNOW_TO_RAIN = R.mipmap.weather_snowtorain_medium_white;
    private static final int RESOURCE_SNOW_TO_RAIN_SMALL = R.mipmap.weather_snowtorain_small_white;
    private static final int RESOURCE_RAIN_FINE = R.mipmap.weather_rain_fine_medium_white;
    private static final int RESOURCE_RAIN_FINE_SMALL = R.mipmap.weather_rain_fine_small_white;
    private static final int RESOURCE_RAIN_CLOUDY = R.mipmap.weather_rain_cloudy_medium_white;
    private static final int RESOURCE_RAIN_CLOUDY_SMALL = R.mipmap.weather_rain_cloudy_small_white;
    private static final int RESOURCE_RAIN_SNOW = R.mipmap.weather_rain_snow_medium_white;
    private static final int RESOURCE_RAIN_SNOW_SMALL = R.mipmap.weather_rain_snow_small_white;
    private static final int RESOURCE_RAIN_TO_FINE = R.mipmap.weather_raintofine_medium_white;
    private static final int RESOURCE_RAIN_TO_FINE_SMALL = R.mipmap.weather_raintofine_small_white;
    private static final int RESOURCE_RAIN_TO_CLOUDY = R.mipmap.weather_raintocloudy_medium_white;
    private static final int RESOURCE_RAIN_TO_CLOUDY_SMALL = R.mipmap.weather_raintocloudy_small_white;
    private static final int RESOURCE_RAIN_TO_SNOW = R.mipmap.weather_raintosnow_medium_white;
    private static final int RESOURCE_RAIN_TO_SNOW_SMALL = R.mipmap.weather_raintosnow_small_white;
    //UNDEFINED
    private static final int RESOURCE_NONE = R.mipmap.weather_undefined__weather_medium_white;
    /**
     * Returned for the NONE category through the "-" table row, for any code absent from the
     * table, and by the default branches of the two day mappers.
     */
    private static final int RESOURCE_NONE_SMALL = R.mipmap.weather_undefined__weather_small_white;

    // Forecast code -> weather category name
    private static final String [][] weatherCodeTable = {
            {"100", WeatherCategory.FINE.name()},
            {"123", WeatherCategory.FINE.name()},
            {"124", WeatherCategory.FINE.name()},
            {"130", WeatherCategory.FINE.name()},
            {"131", WeatherCategory.FINE.name()},
            {"101", WeatherCategory.FINE_CLOUDY.name()},
            {"132", WeatherCategory.FINE_CLOUDY.name()},
            {"102", WeatherCategory.FINE_RAIN.name()},
            {"103", WeatherCategory.FINE_RAIN.name()},
            {"106", WeatherCategory.FINE_RAIN.name()},
            {"107", WeatherCategory.FINE_RAIN.name()},
            {"120", WeatherCategory.FINE_RAIN.name()},
            {"121", WeatherCategory.FINE_RAIN.name()},
            {"140", WeatherCategory.FINE_RAIN.name()},
            {"108", WeatherCategory.FINE_THUNDER.name()},
            {"104", WeatherCategory.FINE_SNOW.name()},
            {"105", WeatherCategory.FINE_SNOW.name()},
            {"160", WeatherCategory.FINE_SNOW.name()},
            {"170", WeatherCategory.FINE_SNOW.name()},
            {"110", WeatherCategory.FINE_TO_CLOUDY.name()},
            {"111", WeatherCategory.FINE_TO_CLOUDY.name()},
            {"112", WeatherCategory.FINE_TO_RAIN.name()},
            {"113", WeatherCategory.FINE_TO_RAIN.name()},
            {"114", WeatherCategory.FINE_TO_RAIN.name()},
            {"118", WeatherCategory.FINE_TO_RAIN.name()},
            {"122", WeatherCategory.FINE_TO_RAIN.name()},
            {"126", WeatherCategory.FINE_TO_RAIN.name()},
            {"127", WeatherCategory.FINE_TO_RAIN.name()},
            {"128", WeatherCategory.FINE_TO_RAIN.name()},
            {"129", WeatherCategory.FINE_TO_RAIN.name()},
            {"119", WeatherCategory.FINE_TO_THUNDER.name()},
            {"125", WeatherCategory.FINE_TO_THUNDER.name()},
            {"115", WeatherCategory.FINE_TO_SNOW.name()},
            {"116", WeatherCategory.FINE_TO_SNOW.name()},
            {"117", WeatherCategory.FINE_TO_SNOW.name()},
            {"181", WeatherCategory.FINE_TO_SNOW.name()},
            {"200", WeatherCategory.CLOUDY.name()},
            {"209", WeatherCategory.CLOUDY.name()},
            {"231", WeatherCategory.CLOUDY.name()},
            {"201", WeatherCategory.CLOUDY_FINE.name()},
            {"223", WeatherCategory.CLOUDY_FINE.name()},
            {"202", WeatherCategory.CLOUDY_RAIN.name()},
            {"203", WeatherCategory.CLOUDY_RAIN.name()},
            {"206", WeatherCategory.CLOUDY_RAIN.name()},
            {"207", WeatherCategory.CLOUDY_RAIN.name()},
            {"220", WeatherCategory.CLOUDY_RAIN.name()},
            {"221", WeatherCategory.CLOUDY_RAIN.name()},
            {"240", WeatherCategory.CLOUDY_RAIN.name()},
            {"208", WeatherCategory.CLOUDY_THUNDER.name()},
            {"204", WeatherCategory.CLOUDY_SNOW.name()},
            {"205", WeatherCategory.CLOUDY_SNOW.name()},
            {"250", WeatherCategory.CLOUDY_SNOW.name()},
            {"260", WeatherCategory.CLOUDY_SNOW.name()},
            {"270", WeatherCategory.CLOUDY_SNOW.name()},
            {"210", WeatherCategory.CLOUDY_TO_FINE.name()},
            {"211", WeatherCategory.CLOUDY_TO_FINE.name()},
            {"212", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"213", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"214", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"218", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"222", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"224", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"225", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"226", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"227", WeatherCategory.CLOUDY_TO_RAIN.name()},
            {"219", WeatherCategory.CLOUDY_TO_THUNDER.name()},
            {"215", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"216", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"217", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"228", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"229", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"230", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"281", WeatherCategory.CLOUDY_TO_SNOW.name()},
            {"300", WeatherCategory.RAIN.name()},
            {"304", WeatherCategory.RAIN.name()},
            {"306", WeatherCategory.WIND_RAIN.name()},
            {"328", WeatherCategory.RAIN.name()},
            {"329", WeatherCategory.MIZORE.name()},
            {"350", WeatherCategory.RAIN.name()},
            {"308", WeatherCategory.RAIN.name()},
            {"301", WeatherCategory.RAIN_FINE.name()},
            {"302", WeatherCategory.RAIN_CLOUDY.name()},
            {"303", WeatherCategory.RAIN_SNOW.name()},
            {"309", WeatherCategory.RAIN_SNOW.name()},
            {"322", WeatherCategory.RAIN_SNOW.name()},
            {"311", WeatherCategory.RAIN_TO_FINE.name()},
            {"316", WeatherCategory.RAIN_TO_FINE.name()},
            {"320", WeatherCategory.RAIN_TO_FINE.name()},
            {"323", WeatherCategory.RAIN_TO_FINE.name()},
            {"324", WeatherCategory.RAIN_TO_FINE.name()},
            {"325", WeatherCategory.RAIN_TO_FINE.name()},
            {"313", WeatherCategory.RAIN_TO_CLOUDY.name()},
            {"317", WeatherCategory.RAIN_TO_CLOUDY.name()},
            {"321", WeatherCategory.RAIN_TO_CLOUDY.name()},
            {"314", WeatherCategory.RAIN_TO_SNOW.name()},
            {"315", WeatherCategory.RAIN_TO_SNOW.name()},
            {"326", WeatherCategory.RAIN_TO_SNOW.name()},
            {"327", WeatherCategory.RAIN_TO_SNOW.name()},
            {"400", WeatherCategory.SNOW.name()},
            {"405", WeatherCategory.SNOW.name()},
            {"425", WeatherCategory.SNOW.name()},
            {"426", WeatherCategory.SNOW_TO_MIZORE.name()},
            {"427", WeatherCategory.SNOW_MIZORE.name()},
            {"450", WeatherCategory.SNOW.name()},
            {"340", WeatherCategory.SNOW.name()},
            {"406", WeatherCategory.SNOW.name()},
            {"407", WeatherCategory.SNOW.name()},
            {"401", WeatherCategory.SNOW_FINE.name()},
            {"402", WeatherCategory.SNOW_CLOUDY.name()},
            {"403", WeatherCategory.SNOW_RAIN.name()},
            {"409", WeatherCategory.SNOW_RAIN.name()},
            {"411", WeatherCategory.SNOW_TO_FINE.name()},
            {"420", WeatherCategory.SNOW_TO_FINE.name()},
            {"361", WeatherCategory.SNOW_TO_FINE.name()},
            {"413", WeatherCategory.SNOW_TO_CLOUDY.name()},
            {"421", WeatherCategory.SNOW_TO_CLOUDY.name()},
            {"371", WeatherCategory.SNOW_TO_CLOUDY.name()},
            {"414", WeatherCategory.SNOW_TO_RAIN.name()},
            {"422", WeatherCategory.SNOW_TO_RAIN.name()},
            {"423", WeatherCategory.SNOW_TO_RAIN.name()},
            {"424", WeatherCategory.SNOW_TO_RAIN.name()},
            {"-", WeatherCategory.NONE.name()}
    };

    /**
     * Links the string table to the switches. The table stores name() strings and the mappers call
     * valueOf on them, so renaming a constant here changes both sides together. A row written as a
     * plain string that is not an exact constant name would make valueOf throw
     * IllegalArgumentException.
     */
    public enum WeatherCategory {
        FINE,
        FINE_CLOUDY,
        FINE_RAIN,
        FINE_THUNDER,
        FINE_SNOW,
        FINE_TO_CLOUDY,
        FINE_TO_RAIN,
        FINE_TO_THUNDER,
        FINE_TO_SNOW,
        CLOUDY,
        CLOUDY_FINE,
        CLOUDY_RAIN,
        CLOUDY_THUNDER,
        CLOUDY_SNOW,
        CLOUDY_TO_FINE,
        CLOUDY_TO_RAIN,
        CLOUDY_TO_THUNDER,
        CLOUDY_TO_SNOW,
        RAIN,
        WIND_RAIN,
        MIZORE,
        RAIN_FINE,
        RAIN_CLOUDY,
        RAIN_SNOW,
        RAIN_TO_FINE,
        RAIN_TO_CLOUDY,
        RAIN_TO_SNOW,
        SNOW,
        SNOW_TO_MIZORE,
        SNOW_MIZORE,
        SNOW_FINE,
        SNOW_CLOUDY,
        SNOW_RAIN,
        SNOW_TO_FINE,
        SNOW_TO_CLOUDY,
        SNOW_TO_RAIN,
        NONE
    }

    /**
     * Full lookup for when both size and time of day matter. The hour is turned into day or night
     * before the code is searched, and the two flags choose among four private mappers. Example:
     * "100" at hour 20 with isSmall true finds FINE, isNight is true, so the result is
     * RESOURCE_FINE_NIGHT_SMALL. The same call with "200" gives RESOURCE_CLOUDY_SMALL, because
     * CLOUDY has no night icon.
     */
    public static int getResourceId(String forecastCode, boolean isSmall, int hour) {
        // Computed once up front, even when the code turns out to be unknown; the fallback then
        // ignores it, since it only distinguishes sizes.
        boolean isNight = isNightTime(hour);
        // テーブルからコードに対応するアイコン名の列をとりだす
        for (int i = 0; i < weatherCodeTable.length; i++) {
            // Calls equals on the argument, so a null forecastCode throws NullPointerException
            // instead of reaching the fallback. Matching is exact and case-sensitive, so "100 "
            // counts as unknown. The scan is linear, and each code appears in only one row, so row
            // order affects only how long the search takes.
            if (forecastCode.equals(weatherCodeTable[i][0])) {
                // The three guarded branches plus the final return cover all four flag
                // combinations.
                if (isNight && isSmall) {
                    return getNightSmallResourceIdFromTable(weatherCodeTable[i][1]);
                }
                if (isNight && !isSmall) {
                    return getNightResourceIdFromTable(weatherCodeTable[i][1]);
                }
                if (!isNight && isSmall) {
                    return getSmallResourceIdFromTable(weatherCodeTable[i][1]);
                }
                // Reached only when isNight and isSmall are both false, giving the medium day
                // icon. For example, "300" at hour 12 gives RESOURCE_RAIN.
                return getResourceIdFromTable(weatherCodeTable[i][1]);
            }
        }
        // Unknown code: the undefined icon in the requested size, with no night variant.
        return getUnknownWeatherResourceId(isSmall);
    }

    /**
     * Day-only, medium lookup that skips the hour check. "100" always gives RESOURCE_FINE, even
     * when the caller is showing a night forecast, and an unmatched code gives RESOURCE_NONE. Null
     * input throws NullPointerException, as in the three-argument overload.
     */
    public static int getResourceId(String forecastCode) {
        for (int i = 0; i < weatherCodeTable.length; i++) {
            if (forecastCode.equals(weatherCodeTable[i][0])) {
                // Checks no flags, so every matched code goes to the medium day mapper.
                return getResourceIdFromTable(weatherCodeTable[i][1]);
            }
        }
        return getUnknownWeatherResourceId(false);
    }

    /**
     * Small counterpart of the one-argument getResourceId, also day-only. "101" gives
     * RESOURCE_FINE_CLOUDY_SMALL and an unmatched code gives RESOURCE_NONE_SMALL.
     */
    public static int getSmallResourceId(String forecastCode) {
        for (int i = 0; i < weatherCodeTable.length; i++) {
            if (forecastCode.equals(weatherCodeTable[i][0])) {
                return getSmallResourceIdFromTable(weatherCodeTable[i][1]);
            }
        }
        return getUnknownWeatherResourceId(true);
    }

    /**
     * Maps a category name from the table's second column to its medium day resource. The argument
     * must be an exact WeatherCategory constant name. valueOf throws IllegalArgumentException for
     * any other string and NullPointerException for null, but callers here only pass names taken
     * from the table.
     */
    private static int getResourceIdFromTable(String forecastText) {
        // The table holds names rather than constants, so each lookup pays a valueOf by name
        // before the switch can run.
        WeatherCategory category = WeatherCategory.valueOf(forecastText);
        switch (category) {
            case FINE:
                return RESOURCE_FINE;
            case FINE_CLOUDY:
                return RESOURCE_FINE_CLOUDY;
            case FINE_RAIN:
                return RESOURCE_FINE_RAIN;
            case FINE_THUNDER:
                return RESOURCE_FINE_THUNDER;
            case FINE_SNOW:
                return RESOURCE_FINE_SNOW;
            case FINE_TO_CLOUDY:
                return RESOURCE_FINE_TO_CLOUDY;
            case FINE_TO_RAIN:
                return RESOURCE_FINE_TO_RAIN;
            case FINE_TO_THUNDER:
                return RESOURCE_FINE_TO_THUNDER;
            case FINE_TO_SNOW:
                return RESOURCE_FINE_TO_SNOW;
            case CLOUDY:
                return RESOURCE_CLOUDY;
            case CLOUDY_FINE:
                return RESOURCE_CLOUDY_FINE;
            case CLOUDY_RAIN:
                return RESOURCE_CLOUDY_RAIN;
            case CLOUDY_THUNDER:
                return RESOURCE_CLOUDY_THUNDER;
            case CLOUDY_SNOW:
                return RESOURCE_CLOUDY_SNOW;
            case CLOUDY_TO_FINE:
                return RESOURCE_CLOUDY_TO_FINE;
            case CLOUDY_TO_RAIN:
                return RESOURCE_CLOUDY_TO_RAIN;
            case CLOUDY_TO_THUNDER:
                return RESOURCE_CLOUDY_TO_THUNDER;
            case CLOUDY_TO_SNOW:
                return RESOURCE_CLOUDY_TO_SNOW;
            case RAIN:
                return RESOURCE_RAIN;
            case WIND_RAIN:
                return RESOURCE_WIND_RAIN;
            case MIZORE:
                return RESOURCE_MIZORE;
            case RAIN_FINE:
                return RESOURCE_RAIN_FINE;
            case RAIN_CLOUDY:
                return RESOURCE_RAIN_CLOUDY;
            case RAIN_SNOW:
                return RESOURCE_RAIN_SNOW;
            case RAIN_TO_FINE:
                return RESOURCE_RAIN_TO_FINE;
            case RAIN_TO_CLOUDY:
                return RESOURCE_RAIN_TO_CLOUDY;
            case RAIN_TO_SNOW:
                return RESOURCE_RAIN_TO_SNOW;
            case SNOW:
                return RESOURCE_SNOW;
            case SNOW_TO_MIZORE:
                return RESOURCE_SNOW_TO_MIZORE;
            case SNOW_MIZORE:
                return RESOURCE_SNOW_MIZORE;
            case SNOW_FINE:
                return RESOURCE_SNOW_FINE;
            case SNOW_CLOUDY:
                return RESOURCE_SNOW_CLOUDY;
            case SNOW_RAIN:
                return RESOURCE_SNOW_RAIN;
            case SNOW_TO_FINE:
                return RESOURCE_SNOW_TO_FINE;
            case SNOW_TO_CLOUDY:
                return RESOURCE_SNOW_TO_CLOUDY;
            case SNOW_TO_RAIN:
                return RESOURCE_SNOW_TO_RAIN;
            // NONE and default share the undefined icon. The default branch is hit only by an enum
            // constant that has no case of its own here.
            case NONE:
            default:
                return RESOURCE_NONE;
        }
    }

    /**
     * Same mapping as getResourceIdFromTable but returning the _SMALL fields, with the same
     * valueOf preconditions. The two switches must list the same cases to keep medium and small
     * icons in step.
     */
    private static int getSmallResourceIdFromTable(String forecastText) {
        WeatherCategory category = WeatherCategory.valueOf(forecastText);
        switch (category) {
            case FINE:
                return RESOURCE_FINE_SMALL;
            case FINE_CLOUDY:
                return RESOURCE_FINE_CLOUDY_SMALL;
            case FINE_RAIN:
                return RESOURCE_FINE_RAIN_SMALL;
            case FINE_THUNDER:
                return RESOURCE_FINE_THUNDER_SMALL;
            case FINE_SNOW:
                return RESOURCE_FINE_SNOW_SMALL;
            case FINE_TO_CLOUDY:
                return RESOURCE_FINE_TO_CLOUDY_SMALL;
            case FINE_TO_RAIN:
                return RESOURCE_FINE_TO_RAIN_SMALL;
            case FINE_TO_THUNDER:
                return RESOURCE_FINE_TO_THUNDER_SMALL;
            case FINE_TO_SNOW:
                return RESOURCE_FINE_TO_SNOW_SMALL;
            case CLOUDY:
                return RESOURCE_CLOUDY_SMALL;
            case CLOUDY_FINE:
                return RESOURCE_CLOUDY_FINE_SMALL;
            case CLOUDY_RAIN:
                return RESOURCE_CLOUDY_RAIN_SMALL;
            case CLOUDY_THUNDER:
                return RESOURCE_CLOUDY_THUNDER_SMALL;
            case CLOUDY_SNOW:
                return RESOURCE_CLOUDY_SNOW_SMALL;
            case CLOUDY_TO_FINE:
                return RESOURCE_CLOUDY_TO_FINE_SMALL;
            case CLOUDY_TO_RAIN:
                return RESOURCE_CLOUDY_TO_RAIN_SMALL;
            case CLOUDY_TO_THUNDER:
                return RESOURCE_CLOUDY_TO_THUNDER_SMALL;
            case CLOUDY_TO_SNOW:
                return RESOURCE_CLOUDY_TO_SNOW_SMALL;
            case RAIN:
                return RESOURCE_RAIN_SMALL;
            case WIND_RAIN:
                return RESOURCE_WIND_RAIN_SMALL;
            case MIZORE:
                return RESOURCE_MIZORE_SMALL;
            case RAIN_FINE:
                return RESOURCE_RAIN_FINE_SMALL;
            case RAIN_CLOUDY:
                return RESOURCE_RAIN_CLOUDY_SMALL;
            case RAIN_SNOW:
                return RESOURCE_RAIN_SNOW_SMALL;
            case RAIN_TO_FINE:
                return RESOURCE_RAIN_TO_FINE_SMALL;
            case RAIN_TO_CLOUDY:
                return RESOURCE_RAIN_TO_CLOUDY_SMALL;
            case RAIN_TO_SNOW:
                return RESOURCE_RAIN_TO_SNOW_SMALL;
            case SNOW:
                return RESOURCE_SNOW_SMALL;
            case SNOW_TO_MIZORE:
                return RESOURCE_SNOW_TO_MIZORE_SMALL;
            case SNOW_MIZORE:
                return RESOURCE_SNOW_MIZORE_SMALL;
            case SNOW_FINE:
                return RESOURCE_SNOW_FINE_SMALL;
            case SNOW_CLOUDY:
                return RESOURCE_SNOW_CLOUDY_SMALL;
            case SNOW_RAIN:
                return RESOURCE_SNOW_RAIN_SMALL;
            case SNOW_TO_FINE:
                return RESOURCE_SNOW_TO_FINE_SMALL;
            case SNOW_TO_CLOUDY:
                return RESOURCE_SNOW_TO_CLOUDY_SMALL;
            case SNOW_TO_RAIN:
                return RESOURCE_SNOW_TO_RAIN_SMALL;
            case NONE:
            default:
                return RESOURCE_NONE_SMALL;
        }
    }

    /**
     * Night, medium mapping: only FINE is swapped for a night icon. Every other category is passed
     * to the day mapper, which parses the name a second time.
     */
    private static int getNightResourceIdFromTable(String forecastText) {
        WeatherCategory category = WeatherCategory.valueOf(forecastText);
        switch (category) {
            // Codes "100", "123", "124", "130" and "131" all map to FINE, so at hour 22 each gives
            // RESOURCE_FINE_NIGHT.
            case FINE:
                return RESOURCE_FINE_NIGHT;
            // Delegating keeps this switch short. Giving another category a night icon only needs
            // a new case here and the matching field.
            default:
                return getResourceIdFromTable(forecastText);
        }
    }

    /**
     * Small counterpart of getNightResourceIdFromTable. FINE gives RESOURCE_FINE_NIGHT_SMALL and
     * everything else gets its small day icon, so "101" at night still yields
     * RESOURCE_FINE_CLOUDY_SMALL.
     */
    private static int getNightSmallResourceIdFromTable(String forecastText) {
        WeatherCategory category = WeatherCategory.valueOf(forecastText);
        switch (category) {
            case FINE:
                return RESOURCE_FINE_NIGHT_SMALL;
            default:
                return getSmallResourceIdFromTable(forecastText);
        }
    }

    /**
     * Fallback for codes not found in the table; it returns the same ids as the NONE case of the
     * two day mappers.
     */
    private static int getUnknownWeatherResourceId(boolean isSmall) {
        if (isSmall) {
            return RESOURCE_NONE_SMALL;
        } else {
            return RESOURCE_NONE;
        }
    }

    /**
     * Night is any hour below 6 or from 18 upward: 5 is night, 6 and 17 are day, and 18 is night.
     * Only these two comparisons are made, with no range check. A negative hour, or one of 24 or
     * more, therefore also counts as night.
     */
    private static boolean isNightTime(int hour) {
        return (hour < 6 || 18 <= hour);
    }
}

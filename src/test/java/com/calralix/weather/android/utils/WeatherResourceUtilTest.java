/*
 * Plain JUnit checks of how WeatherResourceUtil maps weather code strings to mipmap icon ids in a
 * medium and a small size. The one-argument lookups must agree with the three-argument form at
 * hour 12. The three-argument form picks the small icon when its flag is true. Only the fine icon
 * switches to a night variant, for hours 18 through 5 in the cases shown. Codes not in the table,
 * including "-" and near-miss spellings, fall back to the undefined icon of the asked size.
 */
package com.calralix.weather.android.utils;

import static org.junit.Assert.assertEquals;

import com.calralix.snews.android.R;

import org.junit.Test;

public class WeatherResourceUtilTest {

    /**
     * Checks four entry points at once: medium and small by the dedicated methods, and the same
     * pair through the hour form at 12, which the night test shows is a day hour.
     */
    private static void assertIcons(String code, int medium, int small) {
        assertEquals("medium " + code, medium, WeatherResourceUtil.getResourceId(code));
        assertEquals("small " + code, small, WeatherResourceUtil.getSmallResourceId(code));
        assertEquals("noon " + code, medium, WeatherResourceUtil.getResourceId(code, false, 12));
        assertEquals("noon small " + code, small, WeatherResourceUtil.getResourceId(code, true, 12));
    }

    @Test
    public void codesMapThroughTheirCategoryToTheIconOfEachSize() {
        // Several codes share one icon, for example "100" and "131" both give the fine pair.
        assertIcons("100", R.mipmap.weather_fine_medium_white, R.mipmap.weather_fine_small_white);
        assertIcons("131", R.mipmap.weather_fine_medium_white, R.mipmap.weather_fine_small_white);
        assertIcons("101", R.mipmap.weather_fine_cloudy_medium_white, R.mipmap.weather_fine_cloudy_small_white);
        assertIcons("111", R.mipmap.weather_finetocloudy_medium_white, R.mipmap.weather_finetocloudy_small_white);
        assertIcons("200", R.mipmap.weather_cloudy_medium_white, R.mipmap.weather_cloudy_small_white);
        assertIcons("213", R.mipmap.weather_cloudytorain_medium_white, R.mipmap.weather_cloudytorain_small_white);
        assertIcons("300", R.mipmap.weather_rain_medium_white, R.mipmap.weather_rain_small_white);
        assertIcons("306", R.mipmap.weather_wind_rain_medium_white, R.mipmap.weather_wind_rain_small_white);
        assertIcons("329", R.mipmap.weather_mizore_medium_white, R.mipmap.weather_mizore_small_white);
        assertIcons("340", R.mipmap.weather_snow_medium_white, R.mipmap.weather_snow_small_white);
        assertIcons("361", R.mipmap.weather_snowtofine_medium_white, R.mipmap.weather_snowtofine_small_white);
        assertIcons("426", R.mipmap.weather_snowtomizore_medium_white, R.mipmap.weather_snowtomizore_small_white);
        assertIcons("427", R.mipmap.weather_snow_mizore_medium_white, R.mipmap.weather_snow_mizore_small_white);
    }

    @Test
    public void onlyFineTurnsToItsNightIconFromEighteenToSix() {
        // Boundary trace: hours 18, 5 and 0 give the night icon, while 6 and 17 keep the day one.
        // Code "123" also gets the fine night icon.
        assertEquals(R.mipmap.weather_fine_night_medium_white, WeatherResourceUtil.getResourceId("100", false, 18));
        assertEquals(R.mipmap.weather_fine_night_small_white, WeatherResourceUtil.getResourceId("100", true, 5));
        assertEquals(R.mipmap.weather_fine_night_small_white, WeatherResourceUtil.getResourceId("123", true, 0));
        assertEquals(R.mipmap.weather_fine_medium_white, WeatherResourceUtil.getResourceId("100", false, 6));
        assertEquals(R.mipmap.weather_fine_small_white, WeatherResourceUtil.getResourceId("100", true, 17));
        // Other categories keep their day icon even at night hours such as 22 and 3.
        assertEquals(R.mipmap.weather_fine_cloudy_medium_white, WeatherResourceUtil.getResourceId("101", false, 22));
        assertEquals(R.mipmap.weather_rain_small_white, WeatherResourceUtil.getResourceId("300", true, 3));
    }

    @Test
    public void dashAndUnknownCodesGetTheUndefinedIconOfTheAskedSize() {
        int medium = R.mipmap.weather_undefined__weather_medium_white;
        int small = R.mipmap.weather_undefined__weather_small_white;
        // Matching is exact: a trailing space, a leading zero or an empty string does not reach
        // the entry for "100".
        for (String code : new String[] {"-", "999", "", "100 ", "0100"}) {
            assertIcons(code, medium, small);
            // Night hours leave the undefined icon unchanged, so only the size flag matters for
            // unknown codes.
            assertEquals(medium, WeatherResourceUtil.getResourceId(code, false, 23));
            assertEquals(small, WeatherResourceUtil.getResourceId(code, true, 1));
        }
    }
}

/*
 * Tests ForecastDay.parseNewAPI, which turns a JSON array of daily forecasts into one ForecastDay
 * per element, tagged with the given area code and update time. It checks the field mapping and
 * dates read with their offset. It checks that the update time is kept apart from the caller's
 * Calendar. It also checks that one element with a missing key or an unreadable dateTime makes the
 * whole call throw JSONException.
 */
package com.calralix.weather.android.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForecastDayTest {

    /** 2024-05-01T00:00:00+0900 */
    private static final long MAY_1_JST = 1714489200000L;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86_400_000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Builds an element holding every key the parser reads, all as strings. Tests override or
     * remove keys on the returned object.
     */
    private static JSONObject day(String dateTime, String code) throws Exception {
        return new JSONObject().put("dateTime", dateTime).put("weather", "晴れ").put("weatherCode", code)
                .put("weatherIcon", "i" + code).put("minTemperature", "12").put("maxTemperature", "24")
                .put("rainRate", "10");
    }

    @Test
    public void eachElementBecomesOneDayOnItsOwnDateWithACopyOfTheUpdateTime() throws Exception {
        Calendar update = Calendar.getInstance();
        // The update time is one hour, 3_600_000 ms, before MAY_1_JST.
        update.setTimeInMillis(MAY_1_JST - 3600000L);
        JSONArray array = new JSONArray()
                .put(day("2024-05-01T00:00:00+0900", "100"))
                .put(day("2024-05-02T00:00:00+0900", "200").put("minTemperature", 9));
        List<ForecastDay> days = ForecastDay.parseNewAPI("4410100", update, array);
        // Moving the caller's Calendar after parsing must leave the parsed update time unchanged,
        // which the updateTime assertion below checks.
        update.add(Calendar.DAY_OF_MONTH, 5);

        assertEquals(2, days.size());
        assertEquals(MAY_1_JST, days.get(0).forecastTime.getTimeInMillis());
        // The second element's dateTime is read with its +0900 offset, so it lands exactly DAY
        // after the first.
        assertEquals(MAY_1_JST + DAY, days.get(1).forecastTime.getTimeInMillis());
        assertEquals(MAY_1_JST - 3600000L, days.get(1).updateTime.getTimeInMillis());
        assertEquals("4410100", days.get(1).areaCode);
        assertEquals("200", days.get(1).weatherCode);
        assertEquals("i200", days.get(1).weatherIcon);
        assertEquals("9", days.get(1).temperatureMin);
        assertEquals("24", days.get(1).temperatureMax);
        assertEquals("10", days.get(1).rainRate);
        assertEquals("晴れ", days.get(0).weatherText);
    }

    @Test
    public void aMissingKeyOrAnUnreadableDateFailsTheWholeList() throws Exception {
        String[] keys = {"dateTime", "weather", "weatherCode", "weatherIcon", "minTemperature", "maxTemperature", "rainRate"};
        // Each of the seven keys is removed in turn, from the second element only. The first
        // element stays valid, so this shows that one bad element rejects the whole array instead
        // of being skipped.
        for (String key : keys) {
            JSONObject bad = day("2024-05-02T00:00:00+0900", "200");
            bad.remove(key);
            assertRejected(key, new JSONArray().put(day("2024-05-01T00:00:00+0900", "100")).put(bad));
        }
        // A dateTime in another format is rejected as well.
        assertRejected("date", new JSONArray().put(day("2024/05/01", "100")));
    }

    /**
     * Passes only when a JSONException escapes. Any other exception is reported by JUnit as an
     * error, and a normal return fails.
     */
    private static void assertRejected(String what, JSONArray array) {
        try {
            ForecastDay.parseNewAPI("1", Calendar.getInstance(), array);
            fail("accepted without " + what);
        } catch (JSONException expected) {
        }
    }
}

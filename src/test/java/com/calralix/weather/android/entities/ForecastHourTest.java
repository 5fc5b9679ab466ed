/*
 * Tests ForecastHour.parseNewAPI. Every element becomes one ForecastHour with the given area code,
 * copied fields, and the first element's time as its forecastTime. Its forecastTimeOffset is its
 * whole-hour distance from that first time. A missing key, an unparsable dateTime or a null update
 * time makes the call throw JSONException.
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
public class ForecastHourTest {

    /** 2024-05-01T06:00:00+0900 */
    private static final long BASE = 1714510800000L;

    /**
     * Builds an element holding every key the parser reads, all as strings.
     */
    private static JSONObject hour(String dateTime) throws Exception {
        return new JSONObject().put("dateTime", dateTime).put("weather", "曇り").put("weatherCode", "200")
                .put("weatherIcon", "i").put("temperature", "18").put("rainVolume", "0")
                .put("windDirection", "北").put("windDirectionCode", "N").put("windSpeed", "3");
    }

    @Test
    public void offsetsAreWholeHoursFromTheFirstElementWhichIsEveryonesBaseTime() throws Exception {
        // These times lie 0, +3 h, +23.5 h and -3 h from the first element and give offsets 0, 3,
        // 24 and -3. So 23.5 h becomes 24, not 23, and an earlier time gives a negative offset.
        JSONArray array = new JSONArray()
                .put(hour("2024-05-01T06:00:00+0900"))
                .put(hour("2024-05-01T09:00:00+0900"))
                .put(hour("2024-05-02T05:30:00+0900").put("temperature", 11))
                .put(hour("2024-05-01T03:00:00+0900"));
        List<ForecastHour> hours = ForecastHour.parseNewAPI("13101", Calendar.getInstance(), array);

        assertEquals(4, hours.size());
        int[] offsets = {0, 3, 24, -3};
        for (int i = 0; i < offsets.length; i++) {
            assertEquals(offsets[i], hours.get(i).forecastTimeOffset);
            // forecastTime is the same base for all four elements, not each element's own time.
            assertEquals(BASE, hours.get(i).forecastTime.getTimeInMillis());
        }
        // The number 11 comes back as the string "11".
        assertEquals("11", hours.get(2).temperature);
        assertEquals("N", hours.get(2).windDirectionCode);
        assertEquals("13101", hours.get(3).areaCode);
    }

    @Test
    public void aMissingKeyAnUnreadableDateOrNoUpdateTimeFails() throws Exception {
        String[] keys = {"dateTime", "weather", "weatherCode", "weatherIcon", "temperature", "rainVolume",
                "windDirection", "windDirectionCode", "windSpeed"};
        // Each of the nine keys is removed in turn, from the second element only, after a valid
        // first element.
        for (String key : keys) {
            JSONObject bad = hour("2024-05-01T09:00:00+0900");
            bad.remove(key);
            assertRejected(key, Calendar.getInstance(), new JSONArray().put(hour("2024-05-01T06:00:00+0900")).put(bad));
        }
        // A dateTime that holds only a clock time fails even after a valid first element.
        assertRejected("a later date", Calendar.getInstance(),
                new JSONArray().put(hour("2024-05-01T06:00:00+0900")).put(hour("09:00")));
        // A null update time fails even with an empty array, so it is rejected whatever the
        // elements are.
        assertRejected("update time", null, new JSONArray());
    }

    /**
     * Passes only when a JSONException escapes.
     */
    private static void assertRejected(String what, Calendar update, JSONArray array) {
        try {
            ForecastHour.parseNewAPI("1", update, array);
            fail("accepted without " + what);
        } catch (JSONException expected) {
        }
    }
}

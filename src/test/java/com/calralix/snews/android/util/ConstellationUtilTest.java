/*
 * Checks ConstellationUtil.getConstellation against a table of sign boundaries. The month and day
 * overload takes a zero-based month and returns a sign id from 0 to 11, or -1 for a day the month
 * cannot have. The Calendar overload reads the date from a Calendar and returns -1 for null.
 */
package com.calralix.snews.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstellationUtilTest {

    /** First and last day (month 1-12, day) of each sign, in sign-id order 0..11. */
    private static final int[][] SIGN_RANGES = {
            {3, 21, 4, 19}, {4, 20, 5, 20}, {5, 21, 6, 21}, {6, 22, 7, 22},
            {7, 23, 8, 22}, {8, 23, 9, 22}, {9, 23, 10, 23}, {10, 24, 11, 21},
            {11, 22, 12, 21}, {12, 22, 1, 19}, {1, 20, 2, 18}, {2, 19, 3, 20},
    };

    @Test
    public void eachSignStartsAndEndsOnItsBoundaryDays() {
        // The first and last day of every sign must map to that sign's id; the months in
        // SIGN_RANGES are one-based, so for March r[0] - 1 gives 2.
        for (int id = 0; id < SIGN_RANGES.length; id++) {
            int[] r = SIGN_RANGES[id];
            // The (month, day) overload takes a zero-based month.
            assertEquals("start of sign " + id, id, ConstellationUtil.getConstellation(r[0] - 1, r[1]));
            assertEquals("end of sign " + id, id, ConstellationUtil.getConstellation(r[2] - 1, r[3]));
        }
        // Month 1 is February, so day 29 is accepted as a leap day and maps to UO.
        assertEquals(ConstellationUtil.UO, ConstellationUtil.getConstellation(1, 29));
        // Month 11 is December, and the 31st still maps to YAGI.
        assertEquals(ConstellationUtil.YAGI, ConstellationUtil.getConstellation(11, 31));
        // February 30 does not exist, so the result is -1.
        assertEquals(-1, ConstellationUtil.getConstellation(1, 30));
        // Month 3 is April, which has only 30 days.
        assertEquals(-1, ConstellationUtil.getConstellation(3, 31));
    }

    @Test
    public void calendarOverloadUsesItsZeroBasedMonthAndRejectsNull() {
        // January 19 and 20 mark the change from YAGI to MIZUGAME; Calendar.JANUARY is already
        // zero-based.
        assertEquals(ConstellationUtil.YAGI,
                ConstellationUtil.getConstellation(new GregorianCalendar(1990, Calendar.JANUARY, 19)));
        assertEquals(ConstellationUtil.MIZUGAME,
                ConstellationUtil.getConstellation(new GregorianCalendar(1990, Calendar.JANUARY, 20)));
        // The leap day in 2000 maps to UO, the same as the month and day form.
        assertEquals(ConstellationUtil.UO,
                ConstellationUtil.getConstellation(new GregorianCalendar(2000, Calendar.FEBRUARY, 29)));
        assertEquals(ConstellationUtil.OHITSUJI,
                ConstellationUtil.getConstellation(new GregorianCalendar(1985, Calendar.MARCH, 21)));
        assertEquals(-1, ConstellationUtil.getConstellation((Calendar) null));
    }
}

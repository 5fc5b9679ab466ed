/*
 * Pins down NewsUtil's text and flag for elapsed time in milliseconds. The text counts whole
 * minutes below an hour, whole hours below a day and whole days from then on, rounding down each
 * time. A news item counts as new only while it is under 30 minutes old.
 */
package com.calralix.snews.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class NewsUtilTest {

    private static final long SEC = 1000L;
    private static final long MIN = 60 * SEC;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    @Test
    public void passedTimeTextTruncatesWithinMinuteHourAndDayBuckets() {
        // 59 seconds is under one minute, so the text shows 0分前.
        assertEquals("0分前", NewsUtil.getNewsPublishedPassedTime(59 * SEC));
        assertEquals("59分前", NewsUtil.getNewsPublishedPassedTime(60 * MIN - 1));
        assertEquals("1時間前", NewsUtil.getNewsPublishedPassedTime(60 * MIN));
        // 119 minutes is 1 hour 59 minutes, which still rounds down to 1時間前.
        assertEquals("1時間前", NewsUtil.getNewsPublishedPassedTime(119 * MIN));
        assertEquals("23時間前", NewsUtil.getNewsPublishedPassedTime(DAY - 1));
        assertEquals("1日前", NewsUtil.getNewsPublishedPassedTime(DAY));
        assertEquals("10日前", NewsUtil.getNewsPublishedPassedTime(10 * DAY + 5 * HOUR));
    }

    @Test
    public void newArrivalsAreUnderThirtyMinutesSincePublished() {
        // The 30-minute mark itself is not new.
        assertTrue(NewsUtil.isNewArrivals(30 * MIN - 1));
        assertFalse(NewsUtil.isNewArrivals(30 * MIN));
        assertFalse(NewsUtil.isNewArrivals(2 * HOUR));
        // getNewsPublishedDiff measures from the current time, so the dates sit a minute either
        // side of the limit to allow for the clock moving during the test.
        long now = System.currentTimeMillis();
        assertTrue(NewsUtil.isNewArrivals(NewsUtil.getNewsPublishedDiff(new Date(now - 29 * MIN))));
        assertFalse(NewsUtil.isNewArrivals(NewsUtil.getNewsPublishedDiff(new Date(now - 31 * MIN))));
    }
}

/*
 * Pins down CommonUtil.versionCompare. Dot-separated pieces compare as numbers, so 1.10 beats 1.9
 * and 1.01 equals 1.1. When one version is a prefix of the other, the longer one wins, so 1.2 is
 * below 1.2.0. Results are exactly -1, 0 or 1.
 */
package com.calralix.snews.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    @Test
    public void versionCompareIsNumericPerPieceAndLongerWinsOnEqualPrefix() {
        assertEquals(0, CommonUtil.versionCompare("2.3.1", "2.3.1"));
        assertEquals(1, CommonUtil.versionCompare("1.10", "1.9"));
        assertEquals(-1, CommonUtil.versionCompare("1.9", "1.10"));
        assertEquals(-1, CommonUtil.versionCompare("1.9.9", "2.0"));
        assertEquals(1, CommonUtil.versionCompare("3.0", "2.99.99"));
        assertEquals(-1, CommonUtil.versionCompare("1.2", "1.2.0"));
        assertEquals(1, CommonUtil.versionCompare("1.2.1", "1.2"));
        assertEquals(0, CommonUtil.versionCompare("1.01", "1.1"));
    }
}

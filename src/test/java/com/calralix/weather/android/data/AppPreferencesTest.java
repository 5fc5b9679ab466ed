/*
 * Tests the stored list of my-area settings in AppPreferences. It checks order under add, put and
 * remove, lookup by index and by area code, and the per-area notification flag and hours. It also
 * checks that the favourite area code only ever names a stored area. setUp clears the singleton
 * before each test, so getInstance binds to the current test's application.
 */
package com.calralix.weather.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calralix.weather.android.entities.MyAreaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private AppPreferences prefs;

    @Before
    public void setUp() {
        // The singleton would otherwise keep the application of an earlier test.
        AppPreferences.sInstance = null;
        // The instance is created fresh on this test's application.
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the area codes in stored order. The assertions compare whole lists, which checks
     * membership and order at once.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<String>();
        for (MyAreaInfo info : prefs.getMyAreaSettings()) {
            codes.add(info.areaCode);
        }
        return codes;
    }

    @Test
    public void areasKeepTheirOrderAndTheirIndexFollowsAddSetAndRemove() {
        assertTrue(prefs.getMyAreaSettings().isEmpty());
        prefs.addMyAreaSetting("13", "東京都", "13101", "千代田区");
        // The MyAreaInfo overload carries notification on and the hours 21, 7 and 12. The
        // four-string overload leaves notification off, as index 0 shows below.
        prefs.addMyAreaSetting(MyAreaInfo.newInstance("27", "大阪府", "27100", "大阪市", true, new int[] {21, 7, 12}));
        prefs.addMyAreaSetting("01", "北海道", "01100", "札幌市");
        assertEquals(Arrays.asList("13101", "27100", "01100"), codes());
        assertEquals(1, prefs.findMyAreaSettingIndex("27100"));
        // An unknown code gives -1, and an index past the end (3 with three areas) gives null
        // instead of throwing.
        assertEquals(-1, prefs.findMyAreaSettingIndex("99999"));
        assertNull(prefs.getMyAreaSetting(3));

        MyAreaInfo osaka = prefs.getMyAreaSetting(1);
        assertEquals("大阪府", osaka.prefName);
        assertEquals("大阪市", osaka.areaName);
        assertTrue(osaka.enableNotification);
        // The hours come back ascending, 7, 12, 21, though they were given as 21, 7, 12.
        assertEquals(Arrays.asList(7, 12, 21), new ArrayList<Integer>(osaka.notificationTimes));
        assertFalse(prefs.getMyAreaSetting(0).enableNotification);

        // Index 1 replaces 27100 by 40130 in place. Index 9 lies past the end of three areas, so
        // 47201 is appended, giving four.
        prefs.putMyAreaSetting("40", "福岡県", "40130", "福岡市", 1);
        prefs.putMyAreaSetting("47", "沖縄県", "47201", "那覇市", 9);
        assertEquals(Arrays.asList("13101", "40130", "01100", "47201"), codes());
        // Removing index 0 shifts every later area down by one.
        prefs.removeMyAreaSetting(0);
        assertEquals(Arrays.asList("40130", "01100", "47201"), codes());
        // After the shift, index 2 names 47201. Only its flag turns on, and index 1 stays off.
        prefs.putMyAreaNotificationSetting(2, true);
        assertTrue(prefs.getMyAreaSetting(2).enableNotification);
        assertFalse(prefs.getMyAreaSetting(1).enableNotification);
    }

    @Test
    public void theFavouriteMustBeAStoredAreaAndGoesWhenItsAreaGoes() {
        prefs.addMyAreaSetting("13", "東京都", "13101", "千代田区");
        prefs.addMyAreaSetting("27", "大阪府", "27100", "大阪市");
        // A code that is not among the stored areas is refused, and no favourite is recorded.
        assertFalse(prefs.putFavoriteMyAreaSetting("99999"));
        assertNull(prefs.getFavoriteMyAreaSetting());

        assertTrue(prefs.putFavoriteMyAreaSetting("27100"));
        // Removing a different area keeps the favourite, and its index follows the shift from 1 to
        // 0.
        prefs.removeMyAreaSetting(0);
        assertEquals("27100", prefs.getFavoriteMyAreaSetting());
        assertTrue(prefs.isFavoriteMyAreaIndex(0));

        // Putting another code over the favourite's index drops the favourite.
        prefs.putMyAreaSetting("40", "福岡県", "40130", "福岡市", 0);
        assertNull(prefs.getFavoriteMyAreaSetting());
        assertFalse(prefs.isFavoriteMyAreaIndex(0));

        assertTrue(prefs.putFavoriteMyAreaSetting("40130"));
        // Removing all areas drops it as well, so re-adding 40130 afterwards does not restore it.
        prefs.removeAllMyAreaSettings();
        assertTrue(prefs.getMyAreaSettings().isEmpty());
        prefs.addMyAreaSetting("40", "福岡県", "40130", "福岡市");
        assertNull(prefs.getFavoriteMyAreaSetting());
    }
}

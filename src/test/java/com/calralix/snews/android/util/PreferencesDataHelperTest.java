/*
 * Pairs each save method of PreferencesDataHelper with the load method that reads the same value,
 * though their names are spelled differently, and checks that what is saved is what is read. The
 * push flag is saved both true and false. The four time slots are saved with different values, so
 * a mixed-up key would show.
 */
package com.calralix.snews.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesDataHelperTest {

    @Test
    public void eachSaveSpellingIsReadBackByItsLoadSpelling() {
        Context c = RuntimeEnvironment.getApplication();
        // Saving true and then false shows that the load follows the stored value rather than a
        // default.
        PreferencesDataHelper.saveNortificationEnable(c, true);
        assertTrue(PreferencesDataHelper.loadNorificationEnable(c));
        PreferencesDataHelper.saveNortificationEnable(c, false);
        assertFalse(PreferencesDataHelper.loadNorificationEnable(c));

        PreferencesDataHelper.saveNotificationMorning(c, "06:00");
        PreferencesDataHelper.saveNotificationAfternoon(c, "12:00");
        PreferencesDataHelper.saveNotificationEvening(c, "18:00");
        PreferencesDataHelper.saveNotificationNight(c, "22:00");
        assertEquals("06:00", PreferencesDataHelper.loadNorificationMorning(c));
        assertEquals("12:00", PreferencesDataHelper.loadNorificationAfternoon(c));
        assertEquals("18:00", PreferencesDataHelper.loadNorificationEvening(c));
        assertEquals("22:00", PreferencesDataHelper.loadNorificationNight(c));
        // Saving again replaces the earlier morning time.
        PreferencesDataHelper.saveNotificationMorning(c, "07:00");
        assertEquals("07:00", PreferencesDataHelper.loadNorificationMorning(c));
    }
}

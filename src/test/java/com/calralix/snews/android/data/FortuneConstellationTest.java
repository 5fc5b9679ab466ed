/*
 * Round-trips two FortuneConstellation objects through a Parcel as a typed array. This checks that
 * writing and CREATOR keep every field in its place and give back nulls as nulls.
 */
package com.calralix.snews.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FortuneConstellationTest {

    @Test
    public void parcelGivesBackEachFieldInItsPlaceWithNullsKept() {
        // first has a null url and no result set, so its nulls sit between non-null fields of two
        // objects.
        FortuneConstellation first = FortuneConstellation.newInstance("01", "おひつじ座", null, "★★");
        FortuneConstellation second = FortuneConstellation.newInstance("02", "おうし座", "u2", "★");
        second.setResult("good");
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new FortuneConstellation[] {first, second}, 0);
        // The read position must be rewound to 0 before createTypedArray, or reading starts past
        // the written data.
        parcel.setDataPosition(0);
        FortuneConstellation[] read = parcel.createTypedArray(FortuneConstellation.CREATOR);
        parcel.recycle();

        assertEquals("01", read[0].getId());
        assertEquals("おひつじ座", read[0].getName());
        assertNull(read[0].getUrl());
        assertEquals("★★", read[0].getStars());
        assertNull(read[0].getResult());
        assertEquals("02", read[1].getId());
        assertEquals("u2", read[1].getUrl());
        assertEquals("★", read[1].getStars());
        assertEquals("good", read[1].getResult());
    }
}

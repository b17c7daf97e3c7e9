/*
 * Checks that MusicObjectCreator makes a MusicObject even from an empty Parcel, and that newArray
 * gives a MusicObject array of the length asked for, here 3.
 */
package com.sina.weibo.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicObjectCreatorTest {

    @Test
    public void creatorMakesMusicObjectsFromParcels() {
        MusicObjectCreator creator = new MusicObjectCreator();
        Parcel parcel = Parcel.obtain();
        assertTrue(creator.createFromParcel(parcel) instanceof MusicObject);
        parcel.recycle();
        Object[] array = creator.newArray(3);
        assertTrue(array instanceof MusicObject[]);
        assertEquals(3, array.length);
    }
}

/*
 * Supplies the Parcelable.Creator used to rebuild MusicObject instances; the untyped
 * createFromParcel and newArray required by the raw interface delegate to the typed methods below.
 */
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

class MusicObjectCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createMusicObject(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newMusicObjectArray(size);
    }

    public MusicObject createMusicObject(Parcel parcel) {
        return new MusicObject(parcel);
    }

    public MusicObject[] newMusicObjectArray(int size) {
        return new MusicObject[size];
    }
}

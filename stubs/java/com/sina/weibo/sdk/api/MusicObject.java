// Stand-in for the Sina Weibo SDK's MusicObject: a music item of a Weibo post, made from a
// Parcel by MusicObjectCreator.
package com.sina.weibo.sdk.api;

import android.os.Parcel;

public class MusicObject {

    /**
     * Nothing is read from the parcel in this stub, unlike the SDK's MusicObject, which fills its
     * fields from it.
     */
    public MusicObject(Parcel parcel) {
    }
}

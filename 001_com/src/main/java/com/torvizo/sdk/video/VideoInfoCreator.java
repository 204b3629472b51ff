/*
 * Rebuilds VideoInfo objects from a Parcel for VideoInfo.CREATOR; because it implements the raw
 * Creator type, its results are plain Object values.
 */
package com.torvizo.sdk.video;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new VideoInfo[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new VideoInfo(source, (byte) 0);
    }
}

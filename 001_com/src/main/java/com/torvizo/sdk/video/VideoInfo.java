/*
 * Describes the video now playing and crosses process boundaries as a Parcelable, so writeToParcel
 * and the private Parcel constructor must handle the fields in exactly the same order. Quality and
 * PlayState travel as their int codes and are mapped back with fromCode, which falls back to a
 * default for unknown codes. CREATOR builds instances through VideoInfoCreator using the
 * package-private two-argument constructor.
 */
package com.torvizo.sdk.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    public static final Creator<VideoInfo> CREATOR = new VideoInfoCreator();

    public String title;
    public String subtitle;
    public int index;
    public int count;
    public Quality quality;
    public int category;
    public String coverUrl;
    public PlayState playState;
    public int progress;
    public String[] tags;
    public int width;
    public int height;
    public int bitrate;
    public String streamUrl;
    public String mimeType;
    public int priority;

    /**
     * The byte argument is ignored; this signature lets VideoInfoCreator reach the private Parcel
     * constructor.
     */
    VideoInfo(Parcel in, byte unused) {
        this(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(index);
        dest.writeInt(count);
        // quality and playState must be non-null here, or writing throws NullPointerException.
        dest.writeInt(quality.code);
        dest.writeInt(category);
        dest.writeString(coverUrl);
        dest.writeInt(playState.code);
        dest.writeInt(progress);
        // A null or empty tags array is written as -1 with no array after it. The reader treats
        // any count of 0 or less as no tags, so an empty array comes back as null.
        // writeStringArray also writes its own length, which readStringArray checks against the
        // preallocated array.
        if (tags == null || tags.length == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(tags.length);
            dest.writeStringArray(tags);
        }
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeString(streamUrl);
        dest.writeString(mimeType);
        dest.writeInt(priority);
    }

    private VideoInfo(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        index = in.readInt();
        count = in.readInt();
        quality = Quality.fromCode(in.readInt());
        category = in.readInt();
        coverUrl = in.readString();
        playState = PlayState.fromCode(in.readInt());
        progress = in.readInt();
        // This local count shadows the count field and holds only the tag count.
        int count = in.readInt();
        if (count > 0) {
            tags = new String[count];
            in.readStringArray(tags);
        }
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
        streamUrl = in.readString();
        mimeType = in.readString();
        priority = in.readInt();
    }

    /**
     * Apart from NOT_SUPPORTED, each code is a distinct single bit.
     */
    public static enum Quality {
        NOT_SUPPORTED(0x00),
        LOW(0x01),
        MEDIUM(0x02),
        HIGH(0x04),
        EXTRA_HIGH(0x08),
        BLUE_RAY(0x10);

        private Quality(int code) {
            this.code = code;
        }

        public final int code;

        public static Quality fromCode(int code) {
            for (Quality quality : Quality.values()) {
                if (code == quality.code) {
                    return quality;
                }
            }
            // Unknown codes map to HIGH rather than NOT_SUPPORTED.
            return HIGH;
        }
    }

    public static enum PlayState {
        UNKNOWN(0x3003), // 未知
        PAUSED(0x3004), // 暂停
        BUFFERING(0x3005), // 缓冲
        PLAYING(0x3006), // 播放
        STOPPED(0x3007); // 停止

        public final int code;

        private PlayState(int code) {
            this.code = code;
        }

        public static PlayState fromCode(int code) {
            for (PlayState state : PlayState.values()) {
                if (code == state.code) {
                    return state;
                }
            }
            // Unknown codes map to UNKNOWN.
            return UNKNOWN;
        }
    }
}

package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's MediaInfo: the decoder names the app logs. */
public class MediaInfo {
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
}

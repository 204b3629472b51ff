package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's IjkTimedText: one subtitle text. */
public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

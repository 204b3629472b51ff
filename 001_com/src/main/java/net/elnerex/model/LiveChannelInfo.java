package net.elnerex.model;

/** One channel of the second program's list: its groups, name, number and sources. */
public class LiveChannelInfo {
    public int vid;
    public int num;
    /** The groups the channel is in ("favorite_tid" for the favourites). */
    public String[] tid;
    public String vname;
    /** Index of the source last played. */
    public int lastSource;
    public String[] liveSources;
    public boolean favorite;

    /** The source at that index, or the first one when the index is out of range; null without sources. */
    public String getLiveSource(int index) {
        if (liveSources == null || liveSources.length == 0) {
            return null;
        }
        return index >= 0 && index < liveSources.length ? liveSources[index] : liveSources[0];
    }
}

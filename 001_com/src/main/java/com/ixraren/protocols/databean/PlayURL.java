/*
 * Describes one playable stream variant. Instances sort by the ft int alone.
 */
package com.ixraren.protocols.databean;

public class PlayURL implements Comparable {
    public String url;
    public int watch;
    public String format;
    public int ft;
    public String bitrate;
    public long handle;
    public String bwt;
    public String sh;
    public String rid;
    public String st;
    public String fps;
    public int vip;
    public String drm;
    public String bh;
    public int width;
    public int height;
    public String token;

    @Override
    public String toString() {
        // Prints only ft, url, watch, format, bitrate, bwt and fps; rid, token and the size fields
        // are left out.
        return "[ft = " + ft + "]["
                + "url = " + (url == null ? " null" : url) + "]["
                + "watch = " + watch + "]["
                + "format = " + format + "]["
                + "bitrate=" + bitrate + "]["
                + "bwt=" + bwt + "]]"
                + "[fps=" + fps + "]";
    }

    @Override
    public int compareTo(Object another) {
        // Sorts in ascending order of ft only: ft 2 against ft 4 gives -1, and equal ft gives 0
        // whatever the urls. Any argument that is not a PlayURL throws ClassCastException at this
        // cast.
        PlayURL purl = (PlayURL) another;
        if (this.ft > purl.ft) {
            return 1;
        } else if (this.ft < purl.ft) {
            return -1;
        }
        return 0;
    }
}

package com.selsatix.player;

/**
 * Stand-in for the VJPlayer SDK, a native P2P engine that takes a "vjms://" address and serves the stream
 * on a local http address, which it hands back through UrlChanged. Here no P2P engine runs: the stream is
 * taken from the same host and path over http ("vjms://host/path|001" -> "http://host/path"), handed back
 * the same way. An address it can't read is refused (play returns false, the error listener is not called).
 */
public class VJPlayer {

    private final UrlChanged urlChanged;
    private OnVJMSErrorListener errorListener;

    public VJPlayer(UrlChanged urlChanged) {
        this.urlChanged = urlChanged;
    }

    public void setOnVJMSErrorListener(OnVJMSErrorListener listener) {
        this.errorListener = listener;
    }

    public boolean play(String url) {
        if (url == null || !url.startsWith("vjms://")) {
            return false;
        }
        String address = url;
        int bar = address.indexOf('|');
        if (bar >= 0) {
            address = address.substring(0, bar);
        }
        String rest = address.substring("vjms://".length());
        if (rest.isEmpty() || rest.startsWith("/")) {
            return false;
        }
        if (urlChanged != null) {
            urlChanged.onUrlChanged("http://" + rest);
        }
        return true;
    }

    public void stopAndRelease() {
        errorListener = null;
    }
}

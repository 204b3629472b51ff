package com.ixraren.protocols.utils;

/**
 * Host rewriting of the SDK's request urls. redirectHost ("host" or "host:port"), when set before
 * the urls are first built, takes the place of each url's host.
 */
public class DnsUtil {
    public static volatile String redirectHost;

    private static String replaceHost(String url) {
        String host = redirectHost;
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = url.indexOf('/', start);
        return url.substring(0, start) + host + (end < 0 ? "" : url.substring(end));
    }

    public static String checkUrl(String url) {
        return replaceHost(url);
    }

    public static String ChangeUrl_pptv(String url) {
        return replaceHost(url);
    }

    public static String ChangeUrl_ott_ppttv(String url) {
        return replaceHost(url);
    }

    public static String ChangeUrlIpStrategy(String url) {
        return replaceHost(url);
    }
}

package com.almefen.baidu;

public final class VoiceConfig {
    public static int appId = 16777217;
    public static String language = "cmn-Hans-CN";
    public static int port = 10005;
    public static boolean enableVad = true;
    public static boolean enablePunctuation = true;
    public static boolean enableLog = true;
    public static boolean enableSpeakerTip = true;

    private static int reserved1 = 0;
    private static int reserved2 = 0;

    public static String getLanguage() {
        return language;
    }
}

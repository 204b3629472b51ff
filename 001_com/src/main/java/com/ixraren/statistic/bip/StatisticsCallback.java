package com.ixraren.statistic.bip;

/** The play events the bip statistics report. */
public interface StatisticsCallback {
    void onPreStarted(String vvid, String vid, String collecionid, String sectionId, String sectionTitle, int playType,
                      String type, String typeName, String userType, long preTime);

    void onPrepared(int ft, int bitrate, int bwtype, String cdn_ip, String rdch, String rdchname);

    void onError(String err);

    void onVideoStop(int ft, int bitrate, int bwtype, String cdn_ip, String rdch, String rdchname, int duration);

    void onBufferingStart(int seekType);

    void onBufferingEnd(int seekType);

    void onBtnPauseOrResume(boolean isPause);

    void onBtnSeek(boolean isInc);

    void onBtnMenu();

    void onBtnDown();

    void onSizeChangedSmall();

    void onSizeChangeFull();

    void onErrorAdOrPlay(String ca, String kind, String eventType, int errorCode, String networkState, String title,
                         String type, String errCode, String msg);

    void onErrorPre(String currentFt);

    void onChangeFtEnd(long timeTotalInMillSec);
}

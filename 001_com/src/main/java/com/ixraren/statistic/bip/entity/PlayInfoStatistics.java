package com.ixraren.statistic.bip.entity;

/** The values of one play, gathered for its bip report. */
public class PlayInfoStatistics {
    public String vid;
    public String vvid;
    public String collecionid;
    public String sectionId;
    public String sectionTitle;
    public int playType;
    public String type;
    public String typeName;
    public String userType;
    public long preparedTime;
    public int ft;
    public int bitrate;
    public int bwtype;
    public int sdkstart;
    public String cdnip;
    public String rdch;
    public String rdchname;
    public int startUpTimes;
    public int playSuccess;
    public String errorCode;
    public int duration;
    public int watchTime;
    public int seekTimes;
    public int click_btn_pause;
    public int click_btn_resume;
    public int click_btn_forward;
    public int click_btn_backward;
    public int click_btn_menu;
    public int click_btn_down;
}

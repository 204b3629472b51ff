package com.brivelia.live.config;

/**
 * TVB 广告的应用与广告位编号（发布时填写）
 */
public final class AppIds {
    /** 应用密钥 */
    public static final String appSecret = "YOUR_TVBLACK_APP_SECRET";
    /** 退出广告位 */
    public static final String idOne = "YOUR_TVBLACK_EXIT_AD_ID";
    /** 节目条广告位 */
    public static final String idTwo = "YOUR_TVBLACK_PROGRAM_AD_ID";
    /** 播放中互动广告位 */
    public static final String interactionAdId = "YOUR_TVBLACK_INTERACTION_AD_ID";

    private AppIds() {
    }
}

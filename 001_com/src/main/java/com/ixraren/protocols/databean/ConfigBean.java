package com.ixraren.protocols.databean;

/** The configuration in an authorisation answer (its "data.config"). */
public class ConfigBean {
    public int permission_loop;
    public int permission_vod_live;
    public int permission_bip;
    public int permission_qos;
    public int permission_shop;
    public String appid;
    public String appplt;
    public String app_name;
    public String app_number;
    public String app_cate;
    public String app_tec;
    public String app_version_type;
    public String channel_id;
    public String ad_channel_id;
    public String ad_platform;
    public String bip_channel_id;
    public String mac;
    public String play_ppi;
    public String loop_category_id;
    public String imageCode;
    public String validate;
}

package com.brivelia.dev.common.bean;

import com.brivelia.dev.common.userinfo.UserInfoHolder;

/**
 * The user's area as the server located it.
 */
public class AreaBean {

    /** Another name of UserInfoHolder.UserInfo. */
    public static class UserInfo extends UserInfoHolder.UserInfo {
        public UserInfo(String area, String region, String city, String isp) {
            super(area, region, city, isp);
        }
    }
}

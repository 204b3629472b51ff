package com.brivelia.dev.common.util;

import com.brivelia.dev.common.bean.AreaBean;
import com.brivelia.dev.common.userinfo.UserInfoHolder;
import com.brivelia.net.HttpManager;

/**
 * The user's area through HttpManager's area lookup; null while it is unknown.
 */
public class NetUtils {

    public static AreaBean.UserInfo getUserInfo() {
        UserInfoHolder.UserInfo info = HttpManager.getAreaInfo();
        if (info == null) {
            return null;
        }
        return new AreaBean.UserInfo(info.area, info.region, info.city, info.isp);
    }
}

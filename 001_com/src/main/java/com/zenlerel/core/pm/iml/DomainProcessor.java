/*
 * Exposes a fixed set of domain and URL settings read from the private "tv_domain"
 * SharedPreferences. The constructor starts DomainManager with the context before opening those
 * preferences, and writes through this class are refused.
 */
package com.zenlerel.core.pm.iml;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlerel.core.domain.DomainManager;
import com.zenlerel.core.pm.architec.PropProcessor;
import com.zenlerel.core.utils.SWUtil;

/**
 * 域名配置的存取管理
 */
public class DomainProcessor implements PropProcessor {

    private SharedPreferences preferences;

    public DomainProcessor(Context context){
        DomainManager.startUp(context);
        preferences = context.getSharedPreferences("tv_domain",Context.MODE_PRIVATE);
    }

    private final String[] params = new String[]{"bmsdomain","cmsdomain",
            "imsdomain","weatherurl", "upgradedomain",
            "speedtesturl","bidomain",
            "amsdomain","user","pay",
            "RecSys","appstore","yunkong",
            "emsdomain","weatherproxy","timeout",
            "agreementUser","agreementVip"};

    @Override
    public boolean isSupport(String key) {
        // Support is decided by SWUtil.contain against the params names.
        return SWUtil.contain(params, key);
    }

    @Override
    public boolean setProp(String key, String value) {
        // Always false: values are read-only through this class.
        return false;
    }

    @Override
    public String getProp(String key) {
        // A missing key yields an empty string, not null.
        return preferences.getString(key,"");
    }
}

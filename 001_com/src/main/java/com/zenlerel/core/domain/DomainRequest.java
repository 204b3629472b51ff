package com.zenlerel.core.domain;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.pm.iml.ProviderHelper;

public class DomainRequest extends BaseRequest<TerminalResult> {

    protected static final int DEFAULT_CONNECT_TIME_OUT = 10 * 1000;
    private final String DOMAIN_URL = "api/config/terminal";

    @Override
    protected String QueryUrl() {
        // The TMS domain (with its trailing slash) followed by "api/config/terminal". The domain
        // is the "tv_domain" preference platform_tms_domain when set, else TMS_CIBN_DOMAIN.
        String domain = BaseApplication.getContext().getSharedPreferences("tv_domain", Context.MODE_PRIVATE)
                .getString(ProviderHelper.Params.PLATFORM_TMS_DOMAIN, DomainManager.TMS_CIBN_DOMAIN);
        return domain + DOMAIN_URL;
    }

    @Override
    protected RetryPolicy createRetryPolicy() {
        // Volley adds timeout × 1.0 on each retry, giving attempts of 10, 20, 40 and 80 s, up to
        // 150 s in total.
        return new DefaultRetryPolicy(DEFAULT_CONNECT_TIME_OUT, 3, 1.0F);
    }

}

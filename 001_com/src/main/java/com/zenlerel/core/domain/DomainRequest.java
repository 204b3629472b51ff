package com.zenlerel.core.domain;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.zenlerel.core.http.BaseRequest;

public class DomainRequest extends BaseRequest<TerminalResult> {

    protected static final int DEFAULT_CONNECT_TIME_OUT = 10 * 1000;
    private final String DOMAIN_URL = "api/config/terminal";

    @Override
    protected String QueryUrl() {
        // This resolves to TMS_CIBN_DOMAIN followed by "api/config/terminal".
        return DomainManager.TMS_CIBN_DOMAIN + DOMAIN_URL;
    }

    @Override
    protected RetryPolicy createRetryPolicy() {
        // Volley adds timeout × 1.0 on each retry, giving attempts of 10, 20, 40 and 80 s, up to
        // 150 s in total.
        return new DefaultRetryPolicy(DEFAULT_CONNECT_TIME_OUT, 3, 1.0F);
    }

}

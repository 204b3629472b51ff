/*
 * Serves six platform settings stored in the provider, passing writes straight to a DBProcessor
 * and reading through it with a fallback. For the model, internal model, hot line, service email
 * and service producer keys, getProp first reads the platform key and, when that is null or empty,
 * reads an alternative row name instead. Any other key, including the launcher channel, is read
 * directly. The support list and the getProp branches are kept separately, so a new key needs an
 * entry in both.
 */
package com.zenlerel.core.pm.iml;

import android.content.Context;
import android.text.TextUtils;

import com.zenlerel.core.pm.architec.PropProcessor;
import com.zenlerel.core.utils.SWUtil;

public class SystemProcessor implements PropProcessor {

    private DBProcessor mDbProcessor;

    /**
     * Only these keys are reported as supported; setProp and getProp themselves do not check this
     * list.
     */
    private final String[] params = new String[]{ProviderHelper.Params.PLATFORM_HARDWAREINTERNALMODEL,
            ProviderHelper.Params.PLATFORM_MODEL,ProviderHelper.Params.PLATFORM_HOT_LINE,ProviderHelper.Params.PLATFORM_SERVICE_EMAIL,
            ProviderHelper.Params.PLATFORM_SERVICE_PRODUCER,ProviderHelper.Params.PLATFORM_LAUNCHER_CHANNEL};

    public SystemProcessor(Context context) {
        mDbProcessor = new DBProcessor(context);
    }

    @Override
    public boolean isSupport(String key) {
        return SWUtil.contain(params, key);
    }

    @Override
    public boolean setProp(String key, String value) {
        return mDbProcessor.setProp(key,value);
    }

    @Override
    public String getProp(String key) {
        // TextUtils.equals accepts null, so a null key skips every branch and goes to the plain
        // read.
        if(TextUtils.equals(key,ProviderHelper.Params.PLATFORM_MODEL)){
          return getProductMode(key);
        }else if(TextUtils.equals(key,ProviderHelper.Params.PLATFORM_HARDWAREINTERNALMODEL)){
            return getInsideMode(key);
        }else if(TextUtils.equals(key,ProviderHelper.Params.PLATFORM_HOT_LINE)){
            return getHotLine(key);
        }else if(TextUtils.equals(key,ProviderHelper.Params.PLATFORM_SERVICE_EMAIL)){
            return getServiceEmail(key);
        }else if(TextUtils.equals(key,ProviderHelper.Params.PLATFORM_SERVICE_PRODUCER)){
            return getServiceProducer(key);
        }
        // Reached by the launcher channel and by unsupported keys; no fallback applies.
        return mDbProcessor.getProp(key);
    }

    /**
     * Example: if platform_model holds "" or has no row, the value of the business_model row is
     * returned, which may itself be null.
     */
    private String getProductMode(String key){
        String product_mode = mDbProcessor.getProp(key);
        if(TextUtils.isEmpty(product_mode))
            product_mode = mDbProcessor.getProp("business_model");
        return product_mode;
    }

    /**
     * Same pattern, falling back to the inside_model row.
     */
    private String getInsideMode(String key){
        String inside_mode = mDbProcessor.getProp(key);
        if(TextUtils.isEmpty(inside_mode))
            inside_mode = mDbProcessor.getProp("inside_model");
        return inside_mode;
    }

    private String getHotLine(String key){
        String hot_line = mDbProcessor.getProp(key);
        if(TextUtils.isEmpty(hot_line))
            hot_line = mDbProcessor.getProp("service_num");
        return hot_line;
    }

    private String getServiceEmail(String key){
        String service_email = mDbProcessor.getProp(key);
        if(TextUtils.isEmpty(service_email))
            service_email = mDbProcessor.getProp("email");
        return service_email;
    }

    private String getServiceProducer(String key){
        String service_producer = mDbProcessor.getProp(key);
        if(TextUtils.isEmpty(service_producer))
            service_producer = mDbProcessor.getProp("service_producer");
        return service_producer;
    }
}

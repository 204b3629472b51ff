/*
 * Stores every prop as a name/value row in the content provider behind
 * ProviderHelper.Params.CONTENT_URI. Reads, writes and deletes go to the static NameValueTable
 * helpers through the one ContentResolver taken from the context.
 */
package com.zenlerel.core.pm.iml;

import android.content.ContentResolver;
import android.content.Context;

import com.zenlerel.core.pm.architec.PropProcessor;

/**
 * 基于系统创立的Provider作为存储数据
 */
public class DBProcessor implements PropProcessor {

    private ContentResolver contentResolver;
    private Context context;

    public DBProcessor(Context content) {
        this.context = content;
        contentResolver = context.getContentResolver();
    }

    @Override
    public boolean isSupport(String key) {
        // Accepts any key, since each key is only a row name in the provider.
        return true;
    }

    @Override
    public boolean setProp(String key, String value) {
        return ProviderHelper.Params.putString(contentResolver, ProviderHelper.Params.CONTENT_URI, key, value);
    }

    @Override
    public String getProp(String key) {
        return ProviderHelper.Params.getString(contentResolver, ProviderHelper.Params.CONTENT_URI, key);
    }

    /**
     * 存储删除数据
     * @param key   prop的key值
     * @return  是否删除成功
     */
    public boolean delete(String key) {
        // Not part of the interface; returns true only when at least one row was removed.
        return ProviderHelper.Params.delString(contentResolver, ProviderHelper.Params.CONTENT_URI, key);
    }
}

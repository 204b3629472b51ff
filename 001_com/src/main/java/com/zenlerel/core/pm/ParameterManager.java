package com.zenlerel.core.pm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlerel.core.pm.architec.PropProcessor;
import com.zenlerel.core.pm.iml.DBProcessor;
import com.zenlerel.core.pm.iml.DomainProcessor;
import com.zenlerel.core.pm.iml.ProviderHelper;
import com.zenlerel.core.pm.iml.SystemProcessor;
import com.zenlerel.core.pm.observer.ParamObserver;
import com.zenlerel.core.pm.observer.ParamSubject;
import com.zenlerel.core.utils.DebugLog;

import java.util.ArrayList;

/**
 * Reads and writes parameters through an ordered list of processors. The first processor whose
 * isSupport accepts a key handles it.
 */
public class ParameterManager {

    private static ParameterManager mSingleton;
    private ContentObserver mContentObserver;
    ParamSubject mParamSubject;
    private ContentResolver mContentResolver;
    private ArrayList<PropProcessor> mProcessors = new ArrayList<PropProcessor>();
    private DBProcessor mDatabase;

    /**
     * If the parameter provider answers a query, system properties are checked before the
     * database, and changes are observed. Otherwise only DomainProcessor is used: there is no
     * subject, so observers are never registered, and delete always returns false.
     */
    private ParameterManager(Context mContext) {
        mContentResolver = mContext.getContentResolver();
        if (isContentProviderExit(mContentResolver)) {
            mParamSubject = new ParamSubject();
            mDatabase = new DBProcessor(mContext);
            mProcessors.add(new SystemProcessor(mContext));
            mProcessors.add(mDatabase);
            registerContentObserver();
        } else {
            mProcessors.add(new DomainProcessor(mContext));
        }
    }

    /**
     * Only the first call's Context is used; later calls are ignored. getInstance returns null
     * until this has run.
     */
    public static void startUp(Context mContext) {
        if (mSingleton == null) {
            synchronized (ParameterManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ParameterManager(mContext);
                }
            }
        }
    }

    public static ParameterManager getInstance() {
        return mSingleton;
    }

    public void registerObserver(ParamObserver mParamObserver) {
        if (mParamSubject != null) {
            mParamSubject.registerObserver(mParamObserver);
        }
    }

    public void unregisterObserver(ParamObserver mParamObserver) {
        if (mParamSubject != null) {
            mParamSubject.unregisterObserver(mParamObserver);
        }
    }

    private void unregisterAll() {
        if (mParamSubject != null) {
            mParamSubject.unregisterAll();
        }
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
    }

    /**
     * @param key
     * @return Returns the current value of the key.
     */
    public String getString(String key) {
        // Never returns null. An unsupported key, a null value and an empty value all come back as
        // "".
        String value = "";
        for (int i = 0, size = mProcessors.size(); i < size; i++) {
            if (mProcessors.get(i).isSupport(key)) {
                value = mProcessors.get(i).getProp(key);
                break;
            }
        }
        if (TextUtils.isEmpty(value))
            value = "";
        DebugLog.i("===get===", key + "==", value);
        return value;
    }

    /**
     * @param key
     * @param value
     * @return {@code true} if the value was set, {@code false} otherwise.
     */
    public boolean putString(String key, String value) {
        boolean mResult = false;
        for (int i = 0, size = mProcessors.size(); i < size; i++) {
            if (mProcessors.get(i).isSupport(key)) {
                mResult = mProcessors.get(i).setProp(key, value);
                break;
            }
        }
        DebugLog.i("===set=== ", key, "==ret=", mResult);
        return mResult;
    }

    /**
     * @param key The name of the parameter to delete.
     * @return {@code true} if the value was deleted, {@code false} otherwise.
     */
    public boolean delete(String key) {
        return mDatabase != null && mDatabase.delete(key);
    }

    /**
     * @param key          The key to check.
     * @param defaultValue The default value to return.
     * @return Returns the value. If value is not set, return
     * {@code defaultValue}.
     */
    public String getString(String key, String defaultValue) {
        // A value stored as empty cannot be told apart from one that was never set.
        String ret = getString(key);
        if (TextUtils.isEmpty(ret))
            return defaultValue;
        return ret;
    }

    /**
     * @param key          The key to check.
     * @param defaultValue The default value to return.
     * @return Returns the value. If value is not set, return
     * {@code defaultValue}.
     */
    public int getInt(String key, int defaultValue) {
        String ret = getString(key);
        if (TextUtils.isEmpty(ret))
            return defaultValue;
        // A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(ret);
    }

    /**
     * @param key          The key to check.
     * @param defaultValue The default value to return.
     * @return Returns the value. If value is not set, return
     * {@code defaultValue}.
     */
    public float getFloatValue(String key, int defaultValue) {
        String ret = getString(key);
        if (TextUtils.isEmpty(ret))
            return defaultValue;
        return Float.parseFloat(ret);
    }

    /**
     * @param key   The key to set.
     * @param value The value to set.
     * @return {@code true} if the value was set, {@code false} otherwise.
     */
    public boolean putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    /**
     * @param key   The key to set.
     * @param value The value to set.
     * @return {@code true} if the value was set, {@code false} otherwise.
     */
    public boolean putFloat(String key, float value) {
        return putString(key, String.valueOf(value));
    }

    public void onDestroy() {
        unregisterAll();
    }

    private void registerContentObserver() {
        // new Handler() binds to the calling thread's Looper, so startUp must run on a thread that
        // has one. Observers are notified without the changed key.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange, Uri itemUri) {
                DebugLog.i("..onChange..", itemUri);
                if (mParamSubject != null) {
                    mParamSubject.notifyObservers();
                }
            }
        };
        // true also reports changes to URIs beneath CONTENT_URI.
        mContentResolver.registerContentObserver(ProviderHelper.Params.CONTENT_URI, true,
                mContentObserver);
    }

    /**
     * Probes the provider with a real query. Any exception or a null cursor counts as absent, and
     * an open cursor is closed at once.
     */
    private boolean isContentProviderExit(ContentResolver resolver) {
        if (resolver == null) {
            return false;
        }
        try {
            Cursor mCursor = resolver.query(ProviderHelper.Params.CONTENT_URI, null, null,
                    null, null);
            if (mCursor != null) {
                mCursor.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

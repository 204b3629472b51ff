package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 (TBS) ValueCallback: the system callback under the X5 name, so it
 * can be handed to the system WebView that stands in for the X5 one.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

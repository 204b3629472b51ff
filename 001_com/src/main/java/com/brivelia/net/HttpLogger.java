/*
 * Forwards each line from OkHttp's logging interceptor to the Android info log under the
 * HttpManager tag.
 */
package com.brivelia.net;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

final class HttpLogger implements HttpLoggingInterceptor.Logger {

	final HttpManager manager;

	HttpLogger(HttpManager m){
		manager=m;
	}

  @Override
  public void log(String message) {
    Log.i("HttpManager", message);
  }
}

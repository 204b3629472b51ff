/*
 * Adapts an OkHttp Callback to a RequestCallback. Transport failures and non-success status codes
 * end in failure, which is called directly on the main thread or posted there through the
 * manager's mainHandler. A successful body is read as a string and passed to success on the thread
 * OkHttp calls back on.
 */
package com.brivelia.net;

import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

	final class CallbackAdapter implements Callback {

		final HttpManager manager;
		final RequestCallback callback;

		CallbackAdapter(HttpManager m, RequestCallback cb) {
			manager = m;
			callback = cb;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			if(e!=null) {
				e.printStackTrace();
			}
			if(callback!=null){
				if(Thread.currentThread() == Looper.getMainLooper().getThread()){
					callback.failure();
				}else {
					manager.mainHandler.post(new FailureRunnable(this));
				}
			}
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			if(!response.isSuccessful()){
				response.close();
				onFailure(call, null);
				return;
			}
			callback.success(response.body().string());
		}
  }

/*
 * An OkHttp interceptor that swaps known download and live host prefixes for their CDN prefixes
 * before sending each request on down the chain. The rest of the request stays as it was, and the
 * response is returned unchanged whether it succeeded or not. A failure from the chain is logged
 * with both the original and the rewritten URL, then rethrown. Because intercept is synchronized,
 * requests through one instance are rewritten and proceed one at a time, the network call
 * included.
 */
package com.brivelia.cdn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CdnRewriteInterceptor implements Interceptor {

    private Handler handler = new Handler(Looper.getMainLooper());

    private static List<String> EXCLUDED_PATHS = new ArrayList<>();

    static {
        EXCLUDED_PATHS.add("AppSystem/UploadPic");
    }

    /**
     * Prefixes are matched with startsWith against the full URL string, so each entry needs its
     * scheme and trailing slash to match.
     */
    String[] downloadHosts = new String[]{
            "http://down.site-one.example/",
            "http://down.site-two.example/",
            "http://down.site-three.example/"
    };
    String[] liveHosts = new String[]{
            "http://live.site-one.example/",
            "http://live.site-two.example/",
            "http://live.site-three.example/"
    };

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // url is the working copy that gets rewritten; originUrl keeps the untouched value for the
        // failure log.
        String url = request.url().toString();
        String originUrl = request.url().toString();

        // Download hosts go to the resource CDN, live hosts to the live CDN
        for (String s : downloadHosts) {
            // Only the first matching prefix is replaced, then break ends the loop. replaceFirst
            // treats the prefix as a regex, where each dot matches any character, but startsWith
            // has already confirmed a literal match at position 0, so that is where the
            // replacement lands.
            if (url.startsWith(s)) {
                url = url.replaceFirst(s, "http://res.cdn.example/");
                break;
            }
        }
        // This loop sees the already rewritten url. The resource CDN prefix is not in liveHosts,
        // so at most one rewrite applies to a request.
        for (String s : liveHosts) {
            if (url.startsWith(s)) {
                url = url.replaceFirst(s, "http://xw.cdn.example/");
                break;
            }
        }

        // The builder came from the original request, so method, headers and body carry over and
        // only the URL changes.
        newBuilder.url(url);


        try {
            Response response = chain.proceed(newBuilder.build());
            // A non-2xx response is not treated as an error here: the rewritten URL is logged and
            // the response is still returned.
            if (!response.isSuccessful()) {
                Log.e("ApplicationInterceptor", url);
            }else{
                Log.e("ApplicationInterceptor", response.code()+"");
            }
            return response;
        } catch (Exception e) {
            Log.d("ApplicationInterceptor", "出错了"+originUrl);
            Log.d("ApplicationInterceptor", "出错了"+url);
            // Rethrowing e fits the IOException signature because the try body can only throw
            // IOException or unchecked exceptions.
            throw e;
        }
    }

}

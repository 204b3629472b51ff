/*
 * Downloads a URL into a stream the caller owns, using a blocking HTTP GET that follows redirects,
 * and reports success as a boolean.
 */
package com.torvizo.sdk.util;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader {

    /**
     * @return download success ?
     */
    public static boolean download(String url, FileOutputStream fos) {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpClientParams.setRedirecting(params, true);
        // Connecting may take up to 8 seconds, and each read may wait up to 30 seconds for data.
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpGet method = new HttpGet(url);
        try {
            HttpResponse resp = client.execute(method);
            HttpEntity entity = resp.getEntity();
            // Only a 2xx status with a body counts as success; 404 gives 404 / 100 = 4 and is
            // rejected.
            if (entity != null && resp.getStatusLine().getStatusCode() / 100 == 2) {
                InputStream is = entity.getContent();
                byte[] buf = new byte[10240];
                int c;
                while ((c = is.read(buf)) != -1) {
                    fos.write(buf, 0, c);
                }
                is.close();
                // The caller's stream is left open; closing it is the caller's job.
                return true;
            }
        } catch (Exception e) {

        }
        // Any exception, including one in the middle of copying, ends here, so the stream may
        // already hold part of the body.
        return false;
    }
}

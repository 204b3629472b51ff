/*
 * Performs blocking HTTP GET and POST requests and mostly returns the response body as a string,
 * or null when the URL is empty, the status is not 200 or an exception occurs. Most getJsonContent
 * overloads funnel into getHttpEntity(String, Header[], ArrayList, int), which builds an Apache
 * HttpGet or HttpPost with a 3000 ms connect timeout and a 5000 ms read timeout. The
 * UrlRequestEntity overloads first build cookie, referer and user-agent headers, taking each field
 * from a default entity when the specific one is empty. httpPost sends a raw form body and
 * inflates gzip replies, postData and getHttpContent do similar work through HttpURLConnection,
 * and the listener overloads run a request on a ThreadManager thread before reporting through
 * HandlerUtils. No state is shared between calls; each request opens its own client or connection.
 */
package com.brivelia.dev.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ThreadManager;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.serverdatalib.entity.UrlRequestEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Silences warnings for the deprecated Apache HttpClient classes used throughout.
 */
@SuppressWarnings("deprecation")
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    
    /**
     * These are selectors for the method argument; getHttpEntity builds no request for any other
     * value and returns null.
     */
    public static final int GET = 17;
    public static final int POST = 18;
    
    /**
     * getHeaders sends these as header names exactly as spelled here.
     */
    public static final String COOKIE = "cookie";
    public static final String REFERER = "referer";
    public static final String USER_AGENT = "user_agent";

    /**
     * A plain GET with no headers or parameters; it returns null on any failure.
     */
    public static String getJsonContent(String url) {
        return getJsonContent(url, null, null, GET);
    }

    /**
     * Passes null pairs, so the request carries only the headers built from the two entities.
     */
    public static String getJsonContent(UrlRequestEntity entity, UrlRequestEntity urlDefaultEntity) {
    	return getJsonContent(null, entity, urlDefaultEntity);
    }

    /**
     * -1 stands for a null entity; a non-null entity may also report a negative value when its
     * length is unknown.
     */
    public static long getEntityLength(HttpEntity entity) {
        return entity != null ? entity.getContentLength() : -1;
    }

    /**
     * Returns null for a null entity or when reading the content throws; otherwise the caller gets
     * the stream and must close it.
     */
    public static InputStream getStream(HttpEntity entity) {
        if (entity != null) {
            try {
                return entity.getContent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The body is decoded as UTF-8 whatever charset the response declares; the result is null when
     * the entity cannot be built or reading fails.
     */
    public static String getJsonContent(ArrayList<NameValuePair> pairs, UrlRequestEntity entity, UrlRequestEntity urlDefaultEntity) {
        String json = null;
        try {
			HttpEntity httpEntity = getHttpEntity(pairs, entity, urlDefaultEntity);
			if (httpEntity != null) {
				json = EntityUtils.toString(httpEntity, "UTF-8");
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Returns null unless both entities exist and entity has a non-empty URL. Each of the three
     * values comes from entity when non-empty, else from urlDefaultEntity. For example, an empty
     * cookie and a referer "r" on entity give the default's cookie and the referer "r". In that
     * case the array always has length 3, even when a fallback value is itself empty.
     */
    public static Header[] getHeaders(UrlRequestEntity entity, UrlRequestEntity urlDefaultEntity) {
    	Header headers[] = null;
    	if (entity != null && urlDefaultEntity != null
	    		&& !TextUtils.isEmpty(entity.getUrl())) {
	    	headers = new Header[3];
	    	String cookie = entity.getCookie();
	    	if (TextUtils.isEmpty(cookie)) {
	    		cookie = urlDefaultEntity.getCookie();
	    	}
	    	String referer = entity.getReferer();
	    	if (TextUtils.isEmpty(referer)) {
	    		referer = urlDefaultEntity.getReferer();
	    	}
	    	String userAgent = entity.getUserAgent();
	    	if (TextUtils.isEmpty(userAgent)) {
	    		userAgent = urlDefaultEntity.getUserAgent();
	    	}
	    	headers[0] = new BasicHeader(COOKIE, cookie);
			headers[1] = new BasicHeader(REFERER, referer);
			headers[2] = new BasicHeader(USER_AGENT, userAgent);
    	}
    	return headers;
    }
    
    /**
     * Has the same precondition as getHeaders; the method comes from entity.getQuestMethod(), so a
     * request is made only if that value is GET or POST.
     */
    public static HttpEntity getHttpEntity(ArrayList<NameValuePair> pairs, UrlRequestEntity entity, UrlRequestEntity urlDefaultEntity) {
    	HttpEntity httpEntity = null;
    	if (entity != null && urlDefaultEntity != null
	    		&& !TextUtils.isEmpty(entity.getUrl())) {
    		httpEntity = getHttpEntity(entity.getUrl(), getHeaders(entity, urlDefaultEntity), pairs, entity.getQuestMethod());
    	}
    	return httpEntity;
    }

    public static String getJsonContent(String urlStr, int method) {
        return getJsonContent(urlStr, null, null, method);
    }

    public static String getJsonContent(String urlStr, Header[] headers) {
        return getJsonContent(urlStr, headers, null, GET);
    }
    
    public static String getJsonContent(String urlStr, Header[] headers, int method) {
        return getJsonContent(urlStr, headers, null, method);
    }

    /**
     * Delegates to the three-argument overload below, so this request is sent as POST, while the
     * headers-only overload above uses GET.
     */
    public static String getJsonContent(String urlStr, ArrayList<NameValuePair> pairs) {
        return getJsonContent(urlStr, null, pairs);
    }
    
    public static String getJsonContent(String urlStr, ArrayList<NameValuePair> pairs, int method) {
        return getJsonContent(urlStr, null, pairs, method);
    }

    public static String getJsonContent(String urlStr, Header[] headers, ArrayList<NameValuePair> pairs) {
    	return getJsonContent(urlStr, headers, pairs, POST);
    }

    public static String getJsonContent(String urlStr, Header[] headers, ArrayList<NameValuePair> pairs, int method) {
        String json = null;
        try {
			HttpEntity entity = getHttpEntity(urlStr, headers, pairs, method);
			if (entity != null) {
				json = EntityUtils.toString(entity, "UTF-8");
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return json;
    }
    
    /**
     * 获取 json 内容
     * @param urlStr
     * @param headers
     * @param method
     * @param pairs
     * @return
     */
    public static String getJsonContent(String urlStr, Header[] headers,  int method, NameValuePair[] pairs) {
		// Copies the array into a list and drops null elements, so {a, null, b} becomes [a, b]. A
		// null or empty array leaves temp null, and no query string or form body is added.
		ArrayList<NameValuePair> temp = null;
		if (pairs != null && pairs.length > 0) {
			temp = new ArrayList<NameValuePair>();
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i] != null) {
					temp.add(pairs[i]);
				}
			}
		}
		return getJsonContent(urlStr, headers, temp, method);
    }
    
    /**
     * The Apache overloads execute their requests here. The entity is returned only for status
     * 200; any other status, an empty URL, an unknown method or an exception gives null. The
     * entity is returned unread, so the caller must consume it.
     */
    public static HttpEntity getHttpEntity(String urlStr, Header[] headers, ArrayList<NameValuePair> pairs, int method) {
        try {
            HttpEntity httpEntity = null;
        	if (!TextUtils.isEmpty(urlStr)) {
        		HttpUriRequest request = null;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                
                // The connection must open within 3000 ms, and each read may wait at most 5000 ms.
                // A stall past either limit throws, and the catch below turns that into null.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                                
                switch (method) {
                    case POST:
                        request = new HttpPost(urlStr);
                        if (pairs != null && pairs.size() > 0) {
                        	LogUtil.i(TAG,"request**********"+pairs);
                            // POST parameters travel in a UTF-8 form-encoded body; a POST without
                            // pairs has an empty body.
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
                            ((HttpPost) request).setEntity(entity);
                        }
                        break;
                    case GET:
                        if (pairs != null && pairs.size() > 0) {
                            // GET parameters are appended after a '?': a base of "/p" with a=1 and
                            // b=2 becomes "/p?a=1&b=2".
                            urlStr = urlStr + "?" + URLEncodedUtils.format(pairs, HTTP.UTF_8);
                        }
                        request = new HttpGet(urlStr);
                        break;
                }
                // This branch is taken only when method is neither GET nor POST.
                if (request == null) {
                    return httpEntity;
                }
                if (headers != null && headers.length > 0) {
                	LogUtil.d(TAG, "headers = "+headers);
                    request.setHeaders(headers);
                }
                LogUtil.d(TAG, "url = "+urlStr);
                // This is a blocking network call. On the Android main thread it throws
                // NetworkOnMainThreadException, which the catch turns into null, so call it from a
                // worker thread as the listener overloads do.
                HttpResponse response = httpClient.execute(request);

                int responseCode = response.getStatusLine().getStatusCode();
                LogUtil.d(TAG, "responseCode="+ responseCode);
                if (responseCode == HttpStatus.SC_OK) {
                    httpEntity = response.getEntity();
                }
        	}
            return httpEntity;
        } catch (Exception e) {
        	 e.printStackTrace();
             // The logged URL already includes any GET query appended above, because urlStr was
             // reassigned.
             Log.e(TAG, urlStr);
            return null;
        }
    }

    /**
     * Requests configPath as a plain GET whenever either entity is missing or entity has no URL;
     * otherwise the URL, headers and method come from the entities.
     */
    public static String getJsonContent(UrlRequestEntity entity, UrlRequestEntity urlDefaultEntity, String configPath) {
        // 默认从专属配置文件中获取，没有则从默认配置文件中获取
        return (entity == null || urlDefaultEntity == null || TextUtils.isEmpty(entity.getUrl()))
            ? getJsonContent(configPath)
            : getJsonContent(entity, urlDefaultEntity);
    }

    /**
     * Splits at the first '?': the part before it is the URL and the rest becomes the raw POST
     * body. For example, "/a?x=1&y=2" posts "x=1&y=2" to "/a", and a URL without '?' gets an empty
     * body. A null url throws NullPointerException, which the catch turns into null.
     */
    public static String httpPost(String url) {
        String strResult = null;
        try {
            String send = "";
            if (url.contains("?")) {
                String[] tmp = url.split("\\?", 2);
                url = tmp[0];
                if (tmp.length > 1) {
                    send = tmp[1];
                }
            }
            strResult = httpPost(url, send, new BasicHeader("User-Agent", "VST-2.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    public static String httpPost(String url, String send) {
        return httpPost(url, send, new BasicHeader("User-Agent", "VST-2.0"));
    }

    /**
     * Returns the body only for status 200, decoded as UTF-8. Any Throwable, including a malformed
     * URL or a read timeout, is swallowed and yields null.
     */
    public static String httpPost(String url, String send, Header... headers) {
        String strResult = null;
        //解压
        boolean isGzip = false; // false not compressed data
        GZIPInputStream gis = null;

        ByteArrayBuffer bt = new ByteArrayBuffer(4096);
        try {

            HttpPost httpPost = null;
            // open
            httpPost = new HttpPost(url);
            // Caller headers are set first, so the setHeader calls below override any caller
            // header with the same name.
            httpPost.setHeaders(headers);
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
            // The request advertises gzip, so the reply may arrive compressed; this is why
            // Content-Encoding is checked below.
            httpPost.setHeader("Accept-Encoding", "gzip, deflate");
            httpPost.setHeader("Connection", "close");
            httpPost.setEntity(new StringEntity(send));
            //创建http client
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            //执行报文请求
            HttpResponse httpResponse = httpClient.execute(httpPost);
            //获取结果
            if (httpResponse.getStatusLine().getStatusCode() ==
                HttpStatus.SC_OK) {
                HttpEntity respEntity = httpResponse.getEntity();
                // Only a header value exactly equal to "gzip" switches to decompression. With no
                // Content-Encoding header the array is empty and the body is read as plain text.
                Header[] headers1 = httpResponse.getHeaders("Content-Encoding");

                for (Header header : headers1) {
                    if ("gzip".equals(header.getValue())) {
                        isGzip = true;
                        break;
                    }
                }
                if (isGzip) {
                    // The decompressed bytes are collected whole in the growable buffer before
                    // UTF-8 decoding, so a multi-byte character split across two reads stays
                    // intact.
                    gis = new GZIPInputStream(respEntity.getContent());
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    strResult = new String(bt.toByteArray(), "UTF-8");
                } else {
                    strResult = EntityUtils.toString(respEntity, HTTP.UTF_8);
                }
            }
        } catch (Throwable e) {
        } finally {
            // Closing the GZIPInputStream also closes the entity content stream it wraps.
            if (gis != null) {
                try {
                    gis.close();
                } catch (Throwable e) {
                }
            }
        }

        return strResult;
    }
    
    /**
     * Uses the HttpURLConnection path: GET when method equals GET, and POST for every other value,
     * whereas getHttpEntity rejects unknown methods.
     */
    public static String getJavaRequestJsonContent(String urlStr, Header[] headers, ArrayList<NameValuePair> pairs, int method) {
    	return method == GET ? getHttpContent(urlStr, headers, pairs) : postData(urlStr, pairs, headers);
    }

    /********************************************* java api for http request *****************************************************************/

    /**
     * post 请求数据
     * @param urlStr
     * @param pairs
     * @return
     */
    public static String postData(String urlStr, ArrayList<NameValuePair> pairs, Header[] headers) {
    	LogUtil.i(TAG, "url="+urlStr +",pairs"+pairs);
    	// A null or empty URL returns null before any connection is opened; the log line above
    	// runs first either way.
    	if(TextUtils.isEmpty(urlStr)){
    		return null;
    	}
        String ret = null;
        HttpURLConnection httpConn = null;
        OutputStream outputStream = null;
        InputStream in = null;
        try {
        	URL url = new URL(urlStr);
            byte[] myData = new byte[0];
            // Without pairs, an empty body is written and Content-Length is 0. The UTF-8 form
            // encoding produces only ASCII, so the default-charset getBytes gives the same bytes.
            if (pairs != null && pairs.size() > 0) {
                myData = URLEncodedUtils.format(pairs, HTTP.UTF_8).getBytes();
            }
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(3000);
            httpConn.setReadTimeout(5000);
            
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Matches the byte count written below; for example, a=1&b=2 gives 7.
            httpConn.setRequestProperty("Content-Length", String.valueOf(myData.length));
            if (headers != null && headers.length > 0) {
            	for (int i = 0; i < headers.length; i++) {
            		// addRequestProperty appends, so a caller header whose name was already set
            		// above adds a second value instead of replacing it.
            		httpConn.addRequestProperty(headers[i].getName(), headers[i].getValue());
				}
            }
            // The body must be written before getResponseCode, because that call sends the request
            // and reads the response.
            outputStream = httpConn.getOutputStream();
            outputStream.write(myData, 0, myData.length);
            int code = httpConn.getResponseCode();
            LogUtil.i(TAG, "responseCode="+code);
            // Any code other than 200 leaves ret null, as does an exception.
            if (code == 200) {	
                in = httpConn.getInputStream();

                //解析in
                byte[] buferr = new byte[1024];
                int len = 0;
                StringBuffer sb = new StringBuffer();
                ByteArrayBuffer body = new ByteArrayBuffer(1024);
                if (in != null) {
                    while ((len = in.read(buferr, 0, buferr.length)) != -1) {
                        // Chunks of up to 1024 bytes are collected and decoded together after the
                        // loop with the platform default charset.
                        body.append(buferr, 0, len);
                    }
                    sb.append(new String(body.toByteArray()));
                    ret = sb.toString();
                }
            }
        } catch (Throwable e) {
        	e.printStackTrace();
        	 Log.i(TAG, "url="+urlStr);
        } finally {
            // This cleanup runs on every path after the URL check, including failures that happen
            // before the streams are opened.
            if (httpConn != null) {
                httpConn.disconnect();
            }
            Utils.closeIO(outputStream);
            Utils.closeIO(in);
        }
        return ret;
    }
    
    /**
     * 获取http get请求内容
     * 
     * @param urlStr
     * @param pairs
     * @return
     */
    public static String getHttpContent(String urlStr, Header[] headers, ArrayList<NameValuePair> pairs) {
        InputStreamReader in = null;
        HttpURLConnection httpConn = null;
        StringBuffer sb = null;
        String str = null;
        try{
	        // Query handling matches getHttpEntity: pairs are form-encoded as UTF-8 and appended
	        // after '?'.
	        if(pairs != null && pairs.size() > 0){
	        	urlStr = urlStr + "?" + URLEncodedUtils.format(pairs, HTTP.UTF_8);
	        }
	        LogUtil.i(TAG, urlStr);
	        
	        URL url = new URL(urlStr);
	        httpConn = (HttpURLConnection) url.openConnection();
	        httpConn.setConnectTimeout(3000);
            httpConn.setReadTimeout(5000);
            if (headers != null && headers.length > 0) {
            	for (int i = 0; i < headers.length; i++) {
            		httpConn.addRequestProperty(headers[i].getName(), headers[i].getValue());
				}
            }
	        //请求连接
	        httpConn.connect();
	        // A code other than 200 returns null at once, and the finally block still disconnects.
	        int code = httpConn.getResponseCode();
	        LogUtil.i(TAG, "responseCode="+code);
	        if (code == 200) {
	        	in = new InputStreamReader(httpConn.getInputStream());
		        // The wrapped reader decodes with the platform default charset, not UTF-8.
		        BufferedReader bin = new BufferedReader(in);
		        sb = new StringBuffer();
		        String lines = null;
		        // readLine strips line terminators, so a multi-line body comes back joined: "a\nb"
		        // returns "ab".
		        while((lines = bin.readLine()) != null){
		        	sb.append(lines);
		        }
		        str = sb.toString();
	        }else {
				return null;
			}
        } catch (Throwable e) {
        	e.printStackTrace();
        	 Log.i(TAG, "url="+urlStr);
        }finally{
        	if(httpConn != null){
        		httpConn.disconnect();
        	}
        	if(in != null){
        		try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return str;
    } 
    
    /********************************************* java api for http request *****************************************************************/
    
    /*************************************************** callback for http request **********************************************************/
    public interface HttpRespListener  {
    	/**
    	 * In the shown code onRequestSuccess receives only non-empty bodies, and onRequesetFail is
    	 * always passed null, whether the response was empty or the request failed.
    	 */
    	void onRequestSuccess(String result);
    	void onRequesetFail(String result);
    }
    
    /**
     * Runs the blocking four-argument getJsonContent on a ThreadManager thread, then hands the
     * outcome to HandlerUtils.runUITask. A null listener still makes the request, and its result
     * is then dropped.
     */
    public static void getJsonContent(final String urlStr, final Header[] headers, final ArrayList<NameValuePair> pairs, final int method, final HttpRespListener listener) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				final String resp = getJsonContent(urlStr, headers, pairs, method);
				HandlerUtils.runUITask(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							if (TextUtils.isEmpty(resp)) {
								listener.onRequesetFail(null);
							} else {
								listener.onRequestSuccess(resp);
							}
						}
					}
				});
			}
		});
	}
	
    /**
     * The callback overloads default to GET, unlike the synchronous pairs-only overload, which
     * posts.
     */
    public static void getJsonContent(final String urlStr, final Header[] headers, final ArrayList<NameValuePair> pairs, final HttpRespListener listener) {
		getJsonContent(urlStr, headers, pairs, GET, listener);
	}
	
    public static void getJsonContent(final String urlStr, final ArrayList<NameValuePair> pairs, final HttpRespListener listener) {
		getJsonContent(urlStr, null, pairs, listener);
	}
	
    public static void getJsonContent(final String urlStr, final Header[] headers, final HttpRespListener listener) {
		getJsonContent(urlStr, headers, null, listener);
	}
	
    /**
     * The simplest callback form: a GET with no headers or parameters.
     */
    public static void getJsonContent(final String urlStr, final HttpRespListener listener) {
    	getJsonContent(urlStr, null, null, listener);
    }
    /************************************************** 接口调用  **************************************************************/
	
}

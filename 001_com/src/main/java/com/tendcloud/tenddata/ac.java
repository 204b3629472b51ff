/*
 * Sends HTTP GET and POST requests through an Apache HttpClient whose https scheme uses an
 * SSLSocketFactory built from one given certificate. The constructor parses the certificate,
 * builds the client, then resolves the host once. Every request URI passes through e(), which
 * swaps its host for that stored address. Errors never reach callers: downloads return null, POSTs
 * return 600, and a(String, byte[]) returns 601 when the URL is malformed or not https.
 */
package com.tendcloud.tenddata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ac
{
    /**
     * Null if construction failed before f() returned; the request methods then fail inside their
     * try blocks and return their error values.
     */
    HttpClient c;
    /**
     * Address used instead of the host in every request. It starts as the ip argument and is
     * overwritten by d() when the host resolves.
     */
    String d;
    final String a;
    final int b;

    /**
     * The host is resolved later in the constructor chain, so the null ip only remains when that
     * lookup fails.
     */
    public ac(String cert, String h, int p)
    {
        this(g(cert), h,null, p);
    }

    public ac(String cert, String h, String ip, int p)
    {
        this(g(cert), h, ip, p);
    }

    /**
     * Order matters: the scheme is registered on the client f() just built, and d(a) runs last so
     * a resolved address replaces the ip argument. Any exception silently skips the remaining
     * steps, which can leave c null or d unresolved.
     */
    public ac(X509Certificate cert, String h, String ip, int p) {
        a = h;
        b = p;
        d = ip;
        try
        {
            SSLSocketFactory sf = new l(cert);
            // requests go to the resolved IP address, so the host name cannot be verified
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            Scheme s = new Scheme("https", sf, p);
            c = f(a);
            c.getConnectionManager().getSchemeRegistry().register(s);
            d(a);
        } catch (Exception e) {
        }
    }

    /**
     * Connect and read timeouts are both 60000 ms and Nagle's algorithm is off. An av interceptor
     * built from this object and the original host name is added to the client.
     */
    private HttpClient f(String host)
    {
        BasicHttpParams params = new BasicHttpParams();
        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        HttpConnectionParams.setTcpNoDelay(params, true);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        httpClient.addRequestInterceptor(new av(this, host));
        return httpClient;
    }

    /**
     * Parses the certificate text through the platform X.509 factory using the default charset.
     * Any parse error is swallowed and null is returned.
     */
    private static X509Certificate g(String cert)
    {
        ByteArrayInputStream stream = new ByteArrayInputStream(cert.getBytes());
        X509Certificate certificate = null;
        try
        {
          certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(stream);
        }
        catch (Exception e)
        {
        }
        return certificate;
    }

    public int a(String uri, byte[] data)
    {
        try
        {
            // Only an https URL is posted. An http URL, or one that fails to parse, returns 601
            // without any network call.
            String str = new URL(uri).getProtocol();
            if ("https".equalsIgnoreCase(str))
                return b(uri, data);
        }
        catch (MalformedURLException e)
        {
        }
        return 601;
    }

    public final String a(String uri)
    {
        try
        {
            HttpGet req = new HttpGet(e(uri));
            // A 200 response is read as text in 64-char chunks using the default charset. Any
            // other status or exception yields null.
            HttpResponse resp = a().execute(req);
            try
            {
                if (resp.getStatusLine().getStatusCode() == 200)
                {
                    InputStream is = resp.getEntity().getContent();
                    InputStreamReader reader = new InputStreamReader(is);
                    StringBuilder builder = new StringBuilder();
                    char[] buf = new char[64];
                    int rd = 0;
                    do
                    {
                        rd = reader.read(buf);
                        if (rd == -1)
                            return builder.toString();
                        builder.append(buf, 0, rd);
                    }
                    while (true);
                }
            }
            finally
            {
                // Runs even on the return inside the read loop, so the entity is consumed on every
                // path after execute.
                resp.getEntity().consumeContent();
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Writes the body to the file and feeds the same chunks into an MD5 digest in one pass, then
     * returns w.a applied to the digest bytes.
     */
    public final String a(String uri, File file)
    {
        try
        {
            HttpGet req = new HttpGet(e(uri));
            HttpResponse resp = a().execute(req);
            try
            {
                if (resp.getStatusLine().getStatusCode() == 200)
                {
                    InputStream is = resp.getEntity().getContent();
                    FileOutputStream fos = new FileOutputStream(file);
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    String md5;
                    try
                    {
                        byte[] buffer = new byte[4096];
                        do
                        {
                            int i = is.read(buffer);
                            if (i == -1)
                                break;
                            fos.write(buffer, 0, i);
                            digest.update(buffer, 0, i);
                        }
                        while (true);
                    }
                    finally
                    {
                        // The stream is closed even if a read or write fails. In that case the
                        // partly written file stays on disk and null is returned.
                        fos.close();
                    }
                    
                    md5 = w.a(digest.digest());               
                    return md5;
                }
            }
            finally
            {
                resp.getEntity().consumeContent();
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public HttpClient a()
    {
        return this.c;
    }

    public int b(String uri)
    {
        return b(uri, null);
    }

    /**
     * Unlike a(String, byte[]), this method has no protocol check. A null or empty body sends a
     * POST with no entity. The response body is consumed before the status is read, and any
     * exception returns 600.
     */
    public int b(String uri, byte[] data)
    {
        try
        {
            HttpPost post = new HttpPost(e(uri));
            if ((data != null) && (data.length > 0))
                post.setEntity(new ByteArrayEntity(data));
            HttpResponse response = a().execute(post);
            response.getEntity().consumeContent();
            int i = response.getStatusLine().getStatusCode();
            return i;
        }
        catch (Exception e)
        {
        }
        return 600;
    }

    /**
     * Sends an empty POST through the https-only path, so it returns 601, 600 or the server's
     * status.
     */
    public int c(String uri)
    {
        return a(uri, (byte[]) null);
    }

    /**
     * On UnknownHostException, d keeps its previous value, which may be the constructor's ip
     * argument or null.
     */
    protected void d(String host)
    {
        try
        {
            this.d = InetAddress.getByName(host).getHostAddress();
            return;
        }
        catch (UnknownHostException e)
        {
        }
    }

    /**
     * Rebuilds the URL with host d, keeping protocol, port, path and query. A port of -1 keeps the
     * protocol default, and a fragment is dropped because getFile excludes it. For example, a
     * request to port 8443 with path /a?b=1 goes to the same port, path and query on the resolved
     * address.
     */
    protected URI e(String uri)
            throws MalformedURLException, URISyntaxException
    {
        URL u = new URL(uri);
        URL resolved = new URL(u.getProtocol(), this.d, u.getPort(), u.getFile());
        return resolved.toURI();
    }
}

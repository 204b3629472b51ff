/*
 * Hostname verifier that asks whatever verifier is the HttpsURLConnection default at the moment
 * verify runs, for each https connection HttpChecker opens.
 */
package com.brivelia.dev.common.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class SystemHostnameVerifier implements HostnameVerifier {
    /**
     * Delegates to the platform's default hostname check.
     */
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

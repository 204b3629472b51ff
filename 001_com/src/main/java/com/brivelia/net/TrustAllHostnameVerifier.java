/*
 * Implements a HostnameVerifier whose verify returns true for every hostname and session, without
 * reading the session or its stored manager.
 */
package com.brivelia.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {

    final HttpManager manager;

    TrustAllHostnameVerifier(HttpManager m) {
        manager = m;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}

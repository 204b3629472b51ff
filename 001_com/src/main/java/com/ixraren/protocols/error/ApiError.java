package com.ixraren.protocols.error;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Error codes of failed requests, as the readers report them. */
public class ApiError {
    public static final int CONNECT_ERROR = 111;
    public static final int TIMEOUT_ERROR = 112;
    public static final int HOST_ERROR = 114;
    public static final int DATA_ERROR = 116;

    public static int getExceptionCode(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT_ERROR;
        }
        if (e instanceof SocketException) {
            return CONNECT_ERROR;
        }
        if (e instanceof UnknownHostException) {
            return HOST_ERROR;
        }
        return DATA_ERROR;
    }

    public static boolean isNetWorkConnectError(int code) {
        return code == CONNECT_ERROR || code == TIMEOUT_ERROR || code == HOST_ERROR;
    }
}

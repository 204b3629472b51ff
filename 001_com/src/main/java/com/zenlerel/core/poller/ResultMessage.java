package com.zenlerel.core.poller;

import com.zenlerel.core.http.BaseBean;

/**
 * A plain carrier. The task that fills each field decides what it means.
 */
public class ResultMessage {

    /**
     * below int param is all custom
     */
    public int param1;
    public int param2;

    /**
     * below String param is all custom
     */
    public String arg1;
    public String arg2;

    public BaseBean bean;

}

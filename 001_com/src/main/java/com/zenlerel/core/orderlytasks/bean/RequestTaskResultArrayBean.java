package com.zenlerel.core.orderlytasks.bean;

import java.util.ArrayList;

/**
 * A RequestTask's answer as a list: the parsed beans and the status code.
 */
public class RequestTaskResultArrayBean extends TaskResultBean {

    private ArrayList result;
    private int statusCode;

    public ArrayList getResult() {
        return result;
    }

    public void setResult(ArrayList result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

package com.zenlerel.core.orderlytasks.bean;

import java.util.Map;

/**
 * What a RequestTask needs: the request class (a BaseRequest), the callback kind (single bean or
 * list), the bean class, the HTTP method and the params.
 */
public class RequestTaskParamsBean extends ParameterBean {

    private int method;
    private Class beanClass;
    private Map<String, String> params;
    private Class callbackClass;
    private Class requestClass;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class beanClass) {
        this.beanClass = beanClass;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Class getCallbackClass() {
        return callbackClass;
    }

    public void setCallbackClass(Class callbackClass) {
        this.callbackClass = callbackClass;
    }

    public Class getRequestClass() {
        return requestClass;
    }

    public void setRequestClass(Class requestClass) {
        this.requestClass = requestClass;
    }
}

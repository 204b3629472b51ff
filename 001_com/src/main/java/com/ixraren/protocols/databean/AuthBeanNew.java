package com.ixraren.protocols.databean;

/** Answer of the newer authorisation service. */
public class AuthBeanNew {
    public int code;
    public String message;
    public ConfigBean data;
}

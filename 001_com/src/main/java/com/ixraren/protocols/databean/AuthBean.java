package com.ixraren.protocols.databean;

/** The SDK's licence: who was authorised and the configuration the server handed out. */
public class AuthBean {
    public String channel;
    public String name;
    public ConfigBean configBean;
}

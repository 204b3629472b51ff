package com.ixraren.protocols.databean.epg.bean;

/** A shown programme and its index in the full list. */
public class WrapperBean {
    public int index;
    public SimpleVideoBean data;
}

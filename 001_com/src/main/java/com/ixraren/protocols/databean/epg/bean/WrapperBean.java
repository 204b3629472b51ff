package com.ixraren.protocols.databean.epg.bean;

import java.io.Serializable;

/** A shown programme and its index in the full list. */
public class WrapperBean implements Serializable {
    public int index;
    public SimpleVideoBean data;
}

package com.ixraren.protocols.databean.epg.bean;

/** A shown programme of an OTT carousel list and its index in the full list. */
public class OTTWrapperBean extends WrapperBean {
}

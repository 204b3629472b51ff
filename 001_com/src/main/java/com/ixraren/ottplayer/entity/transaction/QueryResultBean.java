package com.ixraren.ottplayer.entity.transaction;

import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;

/** The play id found for a programme and the programme it belongs to. */
public class QueryResultBean {
    public String id;
    public SimpleVideoBean targetBean;
}

/*
 * Serializable channel category with an id, name, alias, hide and favourite flags, and an optional
 * list of member vids.
 */
package com.brivelia.live.db;

import java.io.Serializable;
import java.util.ArrayList;

public final class LiveType implements Serializable{

    private static final long serialVersionUID = -8383294255880960712L;

    public String tag;
    

    public String from = "频道";

    public String origin = null;

    public int id = -1;

    public String name = null;

    public String alias = null;

    public boolean hide = false;
    public boolean favorite = false;

    public boolean hasHuibo = false;

    public ArrayList<String> vids = null;

    /**
     * The from argument is stored in origin, and the from field keeps its default tag.
     */
    public LiveType(String from, int tid , String tname , String alias){
        this.origin = from;
        this.id = tid;
        this.name = tname;
        this.alias = alias;
    }

    /**
     * Leaves id at -1.
     */
    public LiveType(String from,  String tname , String alias){
        this.origin = from;
        this.name = tname;
        this.alias = alias;
    }


    @Override
    public boolean equals(Object o) {
        // Types match on origin and name only, so alias, id and flags do not affect equality. The
        // other type's origin and name must be non-null.
        if(o instanceof LiveType){
            LiveType other = (LiveType) o;
            return other.origin.equals(this.origin) && other.name.equals(this.name);
        }
        return super.equals(o);
    }


    @Override
    public String toString() {
        return "MainLiveType [from=" + origin + ",id=" + id
                + ", name=" + name + "]";
    }


}

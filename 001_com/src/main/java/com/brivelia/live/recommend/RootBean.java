/*
 * Plain holder of three public name fields; toString reports only name.
 */
package com.brivelia.live.recommend;

public final class RootBean {
    public String name;
    public String subName;

    public String extraName;

    @Override
    public final String toString() {
        return "RootBean[name=" + name + "]";
    }
}

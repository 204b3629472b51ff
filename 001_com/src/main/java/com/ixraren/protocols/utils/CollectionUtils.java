package com.ixraren.protocols.utils;

import com.ixraren.protocols.iplayer.IPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
    /** The definitions in ascending order, or descending when reverse is set. */
    public static List<IPlayer.Definition> set2list(Set<IPlayer.Definition> set, boolean reverse) {
        List<IPlayer.Definition> list = new ArrayList<IPlayer.Definition>();
        if (set == null) {
            return list;
        }
        list.addAll(set);
        Collections.sort(list);
        if (reverse) {
            Collections.reverse(list);
        }
        return list;
    }
}

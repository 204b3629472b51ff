package com.ixraren.protocols.utils;

import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.TreeMap;

/** Rights of the licensee. */
public class RightsUtil {
    /** Administrators watch without the trial limit; no licensee here is one. */
    public static boolean isAdmin() {
        return false;
    }

    /** Whether the definition may be played: it must be offered and not reserved for members. */
    public static boolean isFtIdentification(IPlayer.Definition ft, TreeMap<IPlayer.Definition, PlayURL> urls) {
        if (ft == null || urls == null || !urls.containsKey(ft)) {
            return false;
        }
        PlayURL url = urls.get(ft);
        return url != null && url.vip == 0;
    }
}

package com.ixraren.ottplayer.ad.utils;

import com.ixraren.ottplayer.ad.entity.MarqueeStrategyInfo;
import com.ixraren.ottplayer.ad.entity.MidrollStrategyInfo;
import com.ixraren.ottplayer.ad.entity.NatantStrategyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Picks the ad strategy due next at a play position. */
public class StrategyUtil {

    public static ArrayList<MidrollStrategyInfo> sortMidrollStrategy(ArrayList<MidrollStrategyInfo> list) {
        if (list != null) {
            Collections.sort(list, new MidrollComparator());
        }
        return list;
    }

    static final class MidrollComparator implements Comparator<MidrollStrategyInfo> {
        @Override
        public int compare(MidrollStrategyInfo a, MidrollStrategyInfo b) {
            return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
        }
    }

    /** The first midroll at or after the position, null when none is left. */
    public static MidrollStrategyInfo getMidrollCurrentStrategy(ArrayList<MidrollStrategyInfo> list, long position) {
        if (list == null) {
            return null;
        }
        MidrollStrategyInfo found = null;
        for (MidrollStrategyInfo info : list) {
            if (info.time >= position && (found == null || info.time < found.time)) {
                found = info;
            }
        }
        return found;
    }

    public static NatantStrategyInfo getCurrentNatantStrategy(ArrayList<NatantStrategyInfo> list, long position) {
        if (list == null) {
            return null;
        }
        NatantStrategyInfo found = null;
        for (NatantStrategyInfo info : list) {
            if (info.time >= position && (found == null || info.time < found.time)) {
                found = info;
            }
        }
        return found;
    }

    public static MarqueeStrategyInfo getCurrentMarqueeStrategy(ArrayList<MarqueeStrategyInfo> list, long position) {
        if (list == null) {
            return null;
        }
        MarqueeStrategyInfo found = null;
        for (MarqueeStrategyInfo info : list) {
            if (info.time >= position && (found == null || info.time < found.time)) {
                found = info;
            }
        }
        return found;
    }

    /** A marquee needs its text or its picture to be shown. */
    public static boolean isCorrectMarqueeResource(MarqueeStrategyInfo info) {
        return info != null && ((info.horseFont != null && !info.horseFont.isEmpty()) || (info.ImgUrl != null && !info.ImgUrl.isEmpty()));
    }
}

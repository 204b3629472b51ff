package com.ixraren.protocols.utils;

import static org.junit.Assert.assertEquals;

import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IPlayer.Definition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeMap;

/** The definitions a programme offers, as the player lists and picks them. */
@RunWith(RobolectricTestRunner.class)
public class DefinitionListTest {

    private static final String XML = "<root><channel vt=\"4\" type=\"zalnera3\"><file>"
            + "<item ft=\"3\" rid=\"bd.m3u8\" bitrate=\"4000\"/>"
            + "<item ft=\"0\" rid=\"smooth.m3u8\" bitrate=\"600\"/>"
            + "<item ft=\"1\" rid=\"hd.m3u8\" bitrate=\"1300\"/>"
            + "</file></channel>"
            + "<dt ft=\"0\"><sh>cdn.test</sh><bwt>2</bwt></dt><dt ft=\"1\"><sh>cdn.test</sh></dt><dt ft=\"3\"><sh>cdn.test</sh></dt></root>";

    @Test
    public void definitionsAreListedLowestFirstAndPickedAtOrBelowTheWish() {
        UpperPlayObj obj = PlayUrlUtils.parsePlayInfoXml(7, XML, null, null);
        TreeMap<Definition, PlayURL> urls = SettingPreferenceUtils.dressFtlist(obj.urls, Definition.values().length);

        assertEquals(Arrays.asList(Definition.SMOOTH, Definition.HD, Definition.BD), CollectionUtils.set2list(urls.keySet(), false));
        assertEquals(Arrays.asList(Definition.BD, Definition.HD, Definition.SMOOTH), CollectionUtils.set2list(urls.keySet(), true));
        assertEquals("http://cdn.test/hd.m3u8", urls.get(Definition.HD).url);

        assertEquals(Definition.HD, SettingPreferenceUtils.rectifyFt(Definition.SD, urls));
        assertEquals(Definition.BD, SettingPreferenceUtils.rectifyFt(Definition.BD, urls));
        assertEquals(Definition.BD, SettingPreferenceUtils.rectifyFt(Definition.DOLBY, urls));
        assertEquals(Definition.SMOOTH, SettingPreferenceUtils.rectifyFt(null, urls));
    }

    @Test
    public void anUnreadablePlayXmlIsAParseError() {
        UpperPlayObj obj = PlayUrlUtils.parsePlayInfoXml(1, "<root><channel", null, null);
        assertEquals(-1, obj.error.code);
    }
}

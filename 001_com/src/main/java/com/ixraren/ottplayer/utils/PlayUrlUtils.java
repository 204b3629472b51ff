package com.ixraren.ottplayer.utils;

import com.ixraren.ottplayer.epg.UrlConfig;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The play service's play information: the request of the xml, and its parsing into an
 * UpperPlayObj (definitions and their urls, times, rights, error).
 */
public class PlayUrlUtils {
    private static final String TAG = "PlayUrlUtils";
    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * Requests the play xml and hands it to the callback with a new stream handle and the play url
     * of the wanted definition (the ordinal playType), or of the nearest one below it.
     */
    public static void getPlayInfoXmlData(final PPStreamingSDK.Streaming_Callback callback, final HashMap<String, String> params, final int playType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = UriHelper.createUri(DnsUtil.checkUrl(UrlConfig.getOnePLayUrlHost()), "", params);
                PPStreamingSDK.ResponseInfo info = new PPStreamingSDK.ResponseInfo();
                long handle = HANDLES.incrementAndGet();
                long code;
                try {
                    Response response = CloudyTraceUtil.getResponse(CloudyTraceUtil.getOkHttpClient(), new Request.Builder().get().url(url).build());
                    info.playInfo = response.body() == null ? null : response.body().string();
                    code = response.isSuccessful() ? 0 : response.code();
                    response.close();
                    UpperPlayObj obj = parsePlayInfoXml(handle, info.playInfo, url, params);
                    if (obj.urls != null && !obj.urls.isEmpty()) {
                        IPlayer.Definition ft = SettingPreferenceUtils.rectifyFt(IPlayer.Definition.getDefiniationViaValue(playType), obj.urls);
                        info.playUrl = obj.urls.get(ft).url;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[getPlayInfoXmlData] " + url, e);
                    code = -1;
                }
                callback.invoke(handle, code, info, null);
            }
        }).start();
    }

    /** Checks that the stream of a definition can be played: 0 when it has a url. */
    public static long getStream(PlayURL url) {
        return url != null && url.url != null && !url.url.isEmpty() ? 0 : -1;
    }

    private static int intAttr(Element e, String name) {
        try {
            return Integer.parseInt(e.getAttribute(name));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static long longAttr(Element e, String name) {
        try {
            return Long.parseLong(e.getAttribute(name));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    /**
     * Parses the play xml: &lt;channel&gt; with its items (ft, rid, bitrate, vip, drm) and &lt;dt&gt;
     * per definition (sh server, bwt, st server time). An unreadable xml gives error code -1.
     */
    public static UpperPlayObj parsePlayInfoXml(long handle, String xml, String originUrl, HashMap<String, String> requestMap) {
        UpperPlayObj obj = new UpperPlayObj();
        obj.handle = handle;
        obj.playXml = xml;
        obj.localTimeOffset = System.currentTimeMillis();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            NodeList errors = root.getElementsByTagName("error");
            if (errors.getLength() > 0) {
                Element error = (Element) errors.item(0);
                obj.error = new UpperPlayObj.ErrorObj();
                obj.error.code = intAttr(error, "code");
                obj.error.msg = error.getAttribute("msg");
            }
            NodeList channels = root.getElementsByTagName("channel");
            if (channels.getLength() == 0) {
                return obj;
            }
            Element channel = (Element) channels.item(0);
            obj.videoType = channel.getAttribute("vt");
            obj.urlType = channel.getAttribute("type");
            obj.sectionId = channel.getAttribute("sectionId");
            obj.sectionTitle = channel.getAttribute("title");
            obj.clid = channel.getAttribute("clid");
            obj.duration = intAttr(channel, "dur");
            obj.pt = intAttr(channel, "pt");
            obj.fd = intAttr(channel, "fd");
            obj.fdn = intAttr(channel, "fdn");
            obj.canTrail = intAttr(channel, "canTrail");
            obj.startTime = longAttr(channel, "head");
            obj.endTime = longAttr(channel, "tail");
            obj.vvid = requestMap == null ? null : requestMap.get("vvid");

            HashMap<Integer, Element> dts = new HashMap<Integer, Element>();
            NodeList dtList = root.getElementsByTagName("dt");
            for (int i = 0; i < dtList.getLength(); i++) {
                Element dt = (Element) dtList.item(i);
                dts.put(intAttr(dt, "ft"), dt);
                if (obj.svrTime == 0) {
                    obj.svrTime = longAttr(dt, "st");
                }
            }
            TreeMap<IPlayer.Definition, PlayURL> urls = new TreeMap<IPlayer.Definition, PlayURL>();
            NodeList items = channel.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                PlayURL url = new PlayURL();
                url.ft = intAttr(item, "ft");
                url.rid = item.getAttribute("rid");
                url.bitrate = item.getAttribute("bitrate");
                url.vip = intAttr(item, "vip");
                url.drm = item.getAttribute("drm");
                url.handle = handle;
                Element dt = dts.get(url.ft);
                if (dt != null) {
                    url.sh = text(dt, "sh");
                    url.bwt = text(dt, "bwt");
                    url.st = text(dt, "st");
                    url.url = "http://" + url.sh + "/" + url.rid;
                }
                urls.put(IPlayer.Definition.getDefinitionViaFt(url.ft), url);
            }
            obj.urls = urls;
        } catch (Exception e) {
            LogUtils.e(TAG, "[parsePlayInfoXml] bad xml", e);
            obj.error = new UpperPlayObj.ErrorObj();
            obj.error.code = -1;
            obj.error.msg = "play xml not readable";
        }
        return obj;
    }
}

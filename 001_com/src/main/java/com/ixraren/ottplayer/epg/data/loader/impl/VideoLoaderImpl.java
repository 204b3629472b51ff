package com.ixraren.ottplayer.epg.data.loader.impl;

import com.ixraren.ottplayer.epg.data.loader.IVideoLoader;
import com.ixraren.ottplayer.epg.data.remote.CarsoulProgramListReader;
import com.ixraren.ottplayer.epg.data.remote.LiveEventReader;
import com.ixraren.ottplayer.epg.data.remote.LiveShelterReader;
import com.ixraren.ottplayer.epg.data.remote.OTTCarouselChannelListReader;
import com.ixraren.ottplayer.epg.data.remote.OTTCarouselProgramListReader;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouseProgramListReader;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouselChannelListReader;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouselLiveLogoCoverReader;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkCarouselVodLogoUrlReader;
import com.ixraren.ottplayer.epg.data.remote.OTTSdkLiveIdReader;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.epg.data.remote.RemoteReader;
import com.ixraren.ottplayer.epg.data.remote.SNCarouselProgramListReader;
import com.ixraren.ottplayer.epg.data.remote.SNChannelProgramListReader;

import java.util.HashMap;

/**
 * Puts each request's arguments under the keys its reader reads and starts the reader. The
 * arguments are taken in the order the data classes pass them.
 */
public class VideoLoaderImpl implements IVideoLoader {

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void query(RemoteReader reader, HashMap<String, String> params, RemoteDataReaderListener listener) {
        reader.setQueryParams(params);
        reader.queryData(listener);
    }

    public void getOTTCarouselProgramList(String channelId, RemoteDataReaderListener listener) {
        query(new OTTCarouselProgramListReader(), params("channel_id", channelId), listener);
    }

    public void getOTTCarouselProgramListByFake(String sourceId, String channelKey, String channelId, String version,
                                                String ssgwChannel, String ssgwSign, RemoteDataReaderListener listener) {
        query(new OTTSdkCarouseProgramListReader(), params("ottepg_source_id", sourceId, "ottepg_channel_key", channelKey,
                "ottepg_channel_id", channelId, "ottepg_version", version, "ssgw-channel", ssgwChannel, "ssgw-sign", ssgwSign), listener);
    }

    public void getOTTCarouselChannelList(String output, String version, String categoryEntry, String categoryId,
                                          String channelId, Boolean zhuanti, RemoteDataReaderListener listener) {
        query(new OTTCarouselChannelListReader(), params("ottepg_output", output, "ottepg_version", version,
                "ottepg_category_entry", categoryEntry, "ottepg_category_id", categoryId, "ottepg_channel_id", channelId,
                "isFistPlay", String.valueOf(zhuanti)), listener);
    }

    public void getOttCarouselChannelByFake(String channelKey, String version, String sourceId, String ssgwChannel,
                                            String ssgwSign, RemoteDataReaderListener listener) {
        query(new OTTSdkCarouselChannelListReader(), params("ottepg_channel_key", channelKey, "ottepg_version", version,
                "ottepg_source_id", sourceId, "ssgw-channel", ssgwChannel, "ssgw-sign", ssgwSign), listener);
    }

    public void getOTTCarouselLiveLogoCover(String programId, String imageCode, RemoteDataReaderListener listener) {
        query(new OTTSdkCarouselLiveLogoCoverReader(), params("ottepg_program_id", programId, "ott_sdk_image_code", imageCode), listener);
    }

    public void getOTTCarouselVodLogoUrl(String imageCode, RemoteDataReaderListener listener) {
        query(new OTTSdkCarouselVodLogoUrlReader(), params("ott_sdk_image_code", imageCode), listener);
    }

    public void getCarouselProgramList(String appId, String channelId, String appVerName, RemoteDataReaderListener listener) {
        query(new CarsoulProgramListReader(), params("appid", appId, "channel_id", channelId, "appvername", appVerName), listener);
    }

    public void getSNCarouselProgramList(String productLineId, String version, String ssgwChannel, String appVer,
                                         String channelId, RemoteDataReaderListener listener) {
        query(new SNCarouselProgramListReader(), params("sn_productLineId", productLineId, "sn_version", version,
                "sn_ssgwChannel", ssgwChannel, "appver", appVer, "channel_id", channelId), listener);
    }

    public void getSNCarouselChannelProgramList(String snChannelId, String appVer, String channelId, RemoteDataReaderListener listener) {
        query(new SNChannelProgramListReader(), params("sn_channel_id", snChannelId, "appver", appVer, "channel_id", channelId), listener);
    }

    public void getLiveShelterInfo(String contentId, String ver, RemoteDataReaderListener listener) {
        query(new LiveShelterReader(), params("content_id", contentId, "ver", ver), listener);
    }

    @Override
    public void getOTTliveIdData(String sourceId, String channelKey, String liveProgramId, String version, RemoteDataReaderListener listener) {
        query(new OTTSdkLiveIdReader(), params("ottepg_source_id", sourceId, "ottepg_channel_key", channelKey,
                "ottepg_live_program_id", liveProgramId, "ottepg_version", version), listener);
    }

    public void getLiveEvent(String matchId, String appVer, String channelId, RemoteDataReaderListener listener) {
        query(new LiveEventReader(), params("match_id", matchId, "appver", appVer, "channel_id", channelId), listener);
    }
}

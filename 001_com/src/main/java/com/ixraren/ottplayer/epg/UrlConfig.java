/*
 * Holds the request URL templates for the EPG, carousel, SDK, live-event and preview-image
 * endpoints, and returns the one that matches the current host level. A static initializer runs
 * once when the class loads and passes selected production templates through DnsUtil rewrites,
 * chosen by DataConfig flags. Each getter then switches on Constants.HOST_LEVEL to pick the SIT,
 * PRE or PRD template and returns it unformatted, leaving the %s and %d placeholders for the
 * caller to fill in order. The shared state is the static template fields plus the simple_detail
 * switch, which is read on every call to the EPG detail update getter.
 */
package com.ixraren.ottplayer.epg;

import android.text.TextUtils;

import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.utils.DnsUtil;

/**
 * All members are static, so every caller sees the same templates, including any rewrites made
 * once by the static block below.
 */
public class UrlConfig {

    /**
     * Several templates are non-final because the static block reassigns them with rewritten
     * hosts. The placeholders are positional, so arguments must follow the query order shown.
     */
    private static String EPG_DETAIL = "http://epg-tv.example/detail.api?ver=%s&userLevel=%s&platform=%s&appplt=%s&appid=%s&ppi=%s&appver=%s&vid=%s&auth=%s&virtual=%s&coverPre=%s&format=%s&c=%s&s=%s";
    private static String CAROUSEL_PROGRAM_LIST = "http://tv-api.example/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";
    /**
     * Final, so the static block cannot rewrite it; the loop-request getter returns this or its
     * SIT twin exactly as written.
     */
    private static final String CAROUSEL_LOOP_REQUEST_HOST = "http://gateway.example/ott.live/ott-web/live/detail/v1/getCurrentVersion.do?version=%s";
    private static final String CAROUSEL_LOOP_REQUEST_HOST_SIT = "http://gateway-sit.example/ott.live/ott-web/live/detail/v1/getCurrentVersion.do?version=%s";
    /**
     * Public and mutable, so code outside this class can read or replace it; within this class
     * only getCarsouleProgramList reads it.
     */
    public static String CAROUSEL_PROGRAM_LIST_DEBUG = "http://cms-demo.example/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";
    public static String LIVE_SHELTER_TEST_URL = "http://cms-demo.example/common/station/logo?version=%s&content_id=125125";
    public static String LIVE_SHELTER_URL = "http://tv-api.example/common/station/logo?version=%s&id=%s";
    private static String ONE_PALY_HOST = "http://play-service.example/ups-service/play";
    /**
     * Public and never chosen by any getter here.
     */
    public static String CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/carousel/pprogram?type=2&token=%s&version=%s&appid=%s&channel_id=%s";

    /**
     * The production detail template. It ends in &difference=2, which getEpgDetailUrlUpdate strips
     * when simple_detail is set.
     */
    private static String EPG_DETAIL_UPDATE = "http://epg-api.example/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";
    private static String EPG_DETAIL_UPDATE_BEBUG = "http://10.200.11.214:8080/ott-epg/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";
    private static String EPG_DETAIL_UPDATE_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/program/detail?programId=%s&format=%s&version=%s&appplt=%s&appid=%s&appversion=%s&ppi=%s&ottliscense=%s&difference=2";

    private static String OTT_CAROUSEL_CHANNEL_LIST = "http://epg-api.example/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";
    private static String OTT_CAROUSEL_CHANNEL_LIST_DEBUG = "http://10.200.11.214:8080/ott-epg/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";
    private static String OTT_CAROUSEL_CHANNEL_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/category/channels?version=%s&output=%s&format=json&categoryId=%s";

    private static String OTT_CAROUSEL_PROGRAM_LIST = "http://epg-api.example/api/channel/list_schdule?version=1.0&format=json&channelId=%s";
    private static String OTT_CAROUSEL_PROGRAM_LIST_DEBUG = "http://10.200.11.214:8080/ott-epg/api/channel/list_schdule?version=1.0&format=json&channelId=%s";
    private static String OTT_CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://10.200.10.89:8080/ott-epg/api/channel/list_schdule?version=1.0&format=json&channelId=%s";

    private static String OTT_SDK_AUTH_RELEASE = "http://gateway.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";
    private static String OTT_SDK_AUTH_TEST = "http://gateway-sit.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";
    private static String OTT_SDK_AUTH_PRE_RELEASE = "http://bss-sit.example/ott-web/sdk/authenticate.do?source=%s&channelKey=%s";

    private static String OTT_SDK_CAROUSE_CHANNELLIST_RELEASE = "http://gateway.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";
    private static String OTT_SDK_CAROUSE_CHANNELLIST_TEST = "http://gateway-sit.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";
    private static String OTT_SDK_CAROUSE_CHANNELLIST_PRE_RELEASE = "http://bss-sit.example/ott-web/sdk/channels.do?source=%s&channelKey=%s";

    private static String OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE = "http://gateway.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";
    private static String OTT_SDK_CAROUSE_PROGRAMLIST_TEST = "http://gateway-sit.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";
    private static String OTT_SDK_CAROUSE_PROGRAMLIST_PRE_RELEASE = "http://bss-sit.example/ott-web/sdk/schedules.do?source=%s&channelKey=%s&channelId=%s";

    private static String OTT_SDK_GET_IMAGE_RELEASE = "http://gateway.example/ott-web/config/image.do?identification=%s&type=1&registerType=4";
    private static String OTT_SDK_GET_IMAGE_TEST = "http://gateway-sit-alt.example/ott-web/config/image.do?identification=%s&type=1&registerType=4";

    /**
     * Only the release variant is passed to ChangeUrl_pptv; it is left out of the IP-strategy
     * rewrite below.
     */
    private static String OTT_SDK_LIVE_ID_RELEASE = "http://ops-epg.example/sport/detailId?client_id=%s&live_program_id=%s&version=%s&sign=%s";
    private static String OTT_SDK_LIVE_ID_TEST = "http://ops-epg-qa.example/sport/detailId?client_id=%s&live_program_id=%s&version=%s&sign=%s";

    private static String OTT_SDK_LIVE_LOGO_RELEASE = "http://gateway.example/ott-web/config/cover.do?programId=%s&programRegisterType=1&competitionRegisterType=2&imageIdentification=%s&imageRegisterType=4&imageType=1";
    private static String OTT_SDK_LIVE_LOGO_TEST = "http://gateway-sit-alt.example/ott-web/config/cover.do?programId=%s&programRegisterType=1&competitionRegisterType=2&imageIdentification=%s&imageRegisterType=4&imageType=1";

    private static String SN_CAROUSEL_PROGRAM_LIST = "http://gateway.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";
    private static String SN_CAROUSEL_PROGRAM_LIST_DEBUG = "http://gateway-sit.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";
    private static String SN_CAROUSEL_PROGRAM_LIST_PRERELEASE = "http://gateway-sit.example/ott-web/CarouselService/findByProductLine?productLineId=%s&version=%s&ssgw-channel=%s&version_num=%s&Channel_num=%s";

    private static String SN_CHANNEL_PROGRAM_LIST = "http://gateway-main.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";
    private static String SN_CHANNEL_PROGRAM_LIST_DEBUG = "http://gateway-sit.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";
    private static String SN_CHANNEL_PROGRAM_LIST_PRERELEASE = "http://gateway-sit.example/ott.carousel/ott-web/CarouselService/findByCarouselId?carouselId=%s";

    private static String LIVE_EVENT_RELEASE = "http://gateway.example/ott-web/live/v1/showMatchEvent.do?sdspMatchId=%s&version_num=%s&Channel_num=%s";
    private static String LIVE_EVENT_TEST = "http://bss-sit.example/ott-web/live/v1/showMatchEvent.do?sdspMatchId=%s&version_num=%s&Channel_num=%s";

    /**
     * Mixes %s and %d, so callers must pass integers for each %d, or String.format throws
     * IllegalFormatConversionException. Here there are seven placeholders: two strings, then five
     * integers.
     */
    private static String VOD_PREIMAGE_RELEASE = "http://vod-image.example/%s/%s_%d_%dx%d_%d_%d.jpg";
    /**
     * The placeholder order differs from the VOD template, with a string in the fifth position, so
     * arguments cannot be reused between the two.
     */
    private static String LIVE_PREIMAGE_RELEASE = "http://live-image.example/pano/%s_%d_%dx%d_%s_%d.jpg";

    /**
     * Read on every getEpgDetailUrlUpdate call, unlike the flags the static block reads, so
     * toggling it at runtime takes effect on the next call.
     */
    public static boolean simple_detail = false;

    static {
        // checkUrl runs first on these two templates, so the ChangeUrl_pptv calls below act on its
        // output rather than on the literal text.
        EPG_DETAIL = DnsUtil.checkUrl(EPG_DETAIL);
        CAROUSEL_PROGRAM_LIST = DnsUtil.checkUrl(CAROUSEL_PROGRAM_LIST);
        // hosts are rewritten when the CIBN API is not in use
        if (!DataConfig.cibn_api) {
            // Only production templates are rewritten; the SIT and PRE variants stay as written
            // and are returned unchanged by the getters.
            LIVE_SHELTER_URL = DnsUtil.ChangeUrl_pptv(LIVE_SHELTER_URL);
            EPG_DETAIL = DnsUtil.ChangeUrl_pptv(EPG_DETAIL);
            CAROUSEL_PROGRAM_LIST = DnsUtil.ChangeUrl_pptv(CAROUSEL_PROGRAM_LIST);
            OTT_SDK_AUTH_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_AUTH_RELEASE);
            OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE);
            OTT_SDK_CAROUSE_CHANNELLIST_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_CAROUSE_CHANNELLIST_RELEASE);
            OTT_SDK_LIVE_ID_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_LIVE_ID_RELEASE);
            OTT_SDK_LIVE_LOGO_RELEASE = DnsUtil.ChangeUrl_pptv(OTT_SDK_LIVE_LOGO_RELEASE);

            // A different rewrite helper is used for this group than for the group above, so
            // moving a template between groups changes which DnsUtil method sees it.
            EPG_DETAIL_UPDATE = DnsUtil.ChangeUrl_ott_ppttv(EPG_DETAIL_UPDATE);
            OTT_CAROUSEL_CHANNEL_LIST = DnsUtil.ChangeUrl_ott_ppttv(OTT_CAROUSEL_CHANNEL_LIST);
            OTT_CAROUSEL_PROGRAM_LIST = DnsUtil.ChangeUrl_ott_ppttv(OTT_CAROUSEL_PROGRAM_LIST);
            VOD_PREIMAGE_RELEASE = DnsUtil.ChangeUrl_ott_ppttv(VOD_PREIMAGE_RELEASE);
            LIVE_PREIMAGE_RELEASE = DnsUtil.ChangeUrl_ott_ppttv(LIVE_PREIMAGE_RELEASE);
        }
        // Runs after the block above, so when both apply, ChangeUrlIpStrategy receives the already
        // rewritten URL. Because this happens only at class load, DataConfig.thirdIpStrategy and
        // cibn_api must be set before UrlConfig is first touched; later changes are ignored.
        if (DataConfig.thirdIpStrategy != DataConfig.IpStrategy.NORMAL) {
            OTT_SDK_AUTH_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_AUTH_RELEASE);
            OTT_SDK_CAROUSE_CHANNELLIST_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_CAROUSE_CHANNELLIST_RELEASE);
            OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE);
            OTT_SDK_LIVE_LOGO_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_LIVE_LOGO_RELEASE);
            OTT_SDK_GET_IMAGE_RELEASE = DnsUtil.ChangeUrlIpStrategy(OTT_SDK_GET_IMAGE_RELEASE);
            LIVE_EVENT_RELEASE = DnsUtil.ChangeUrlIpStrategy(LIVE_EVENT_RELEASE);
        }
    }


    /**
     * The replace targets the literal host only. If checkUrl or ChangeUrl_pptv has already changed
     * that host, nothing matches and the URL comes back unchanged even when sit_epg_ip is set.
     */
    public static String getEpgDetailUrl() {
        if (TextUtils.isEmpty(DataConfig.sit_epg_ip)) {//正常情况
            return EPG_DETAIL;
        } else {//sit测试时替换域名为ip
            // String.replace swaps every occurrence, so an IP such as a value with a port replaces
            // the host wherever it appears.
            return EPG_DETAIL.replace("epg-tv.example", DataConfig.sit_epg_ip);

        }
    }

    /**
     * Not switched on host level and not rewritten by the static block, so every level gets the
     * same host.
     */
    public static String getOnePLayUrlHost() {
        return ONE_PALY_HOST;
    }

    /**
     * Starts from the production template so that a level missing from the switch keeps it.
     * Because HOST_LEVEL is switched on as an enum, a null value throws NullPointerException, and
     * the same holds for every getter below.
     */
    public static String getCarsouleProgramList() {
        String url = CAROUSEL_PROGRAM_LIST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = CAROUSEL_PROGRAM_LIST_DEBUG;
                break;
            // PRE reuses the same template as SIT here; CAROUSEL_PROGRAM_LIST_PRERELEASE is not
            // read by this method.
            case PRE:
                url = CAROUSEL_PROGRAM_LIST_DEBUG;
                break;
            case PRD:
                url = CAROUSEL_PROGRAM_LIST;
                break;
        }
        return url;
    }

    /**
     * The level is chosen first, then the simple_detail edit is applied to whichever template won,
     * so all three levels get the same edit.
     */
    public static String getEpgDetailUrlUpdate() {
        String url = EPG_DETAIL_UPDATE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = EPG_DETAIL_UPDATE_BEBUG;
                break;
            case PRE:
                url = EPG_DETAIL_UPDATE_PRERELEASE;
                break;
            case PRD:
                url = EPG_DETAIL_UPDATE;
                break;
        }
        if(simple_detail){
            // Every "detail" substring is replaced, not just the path segment. For example,
            // ".../api/program/detail?programId=%s...&difference=2" becomes
            // ".../api/program/simple_detail?programId=%s..." with the trailing parameter removed,
            // and the placeholder count stays at eight.
            url = url.replace("detail","simple_detail").replace("&difference=2","");
        }
        return url;
    }

    /**
     * The PRD result may carry both the ChangeUrl_pptv and IP-strategy rewrites, while SIT and PRE
     * return their literals, so hosts can differ in more than the environment name.
     */
    public static String getOttSdkAuthUrl() {
        String url = OTT_SDK_AUTH_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_AUTH_TEST;
                break;
            case PRE:
                url = OTT_SDK_AUTH_PRE_RELEASE;
                break;
            case PRD:
                url = OTT_SDK_AUTH_RELEASE;
                break;
        }
        return url;
    }

    public static String getOttSdkChannelList() {
        String url = OTT_SDK_CAROUSE_CHANNELLIST_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_CAROUSE_CHANNELLIST_TEST;
                break;
            case PRE:
                url = OTT_SDK_CAROUSE_CHANNELLIST_PRE_RELEASE;
                break;
            case PRD:
                url = OTT_SDK_CAROUSE_CHANNELLIST_RELEASE;
                break;
        }
        return url;
    }

    public static String getOttSdkProgramList() {
        String url = OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_CAROUSE_PROGRAMLIST_TEST;
                break;
            case PRE:
                url = OTT_SDK_CAROUSE_PROGRAMLIST_PRE_RELEASE;
                break;
            case PRD:
                url = OTT_SDK_CAROUSE_PROGRAMLIST_RELEASE;
                break;
        }
        return url;
    }

    /**
     * The PRD template was passed through ChangeUrl_ott_ppttv when cibn_api is false; the debug
     * and pre-release templates never are.
     */
    public static String getOTTCarouselChannelList() {
        String url = OTT_CAROUSEL_CHANNEL_LIST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_CAROUSEL_CHANNEL_LIST_DEBUG;
                break;
            case PRE:
                url = OTT_CAROUSEL_CHANNEL_LIST_PRERELEASE;
                break;
            case PRD:
                url = OTT_CAROUSEL_CHANNEL_LIST;
                break;
        }
        return url;
    }

    public static String getOTTCarsouleProgramList() {
        String url = OTT_CAROUSEL_PROGRAM_LIST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_CAROUSEL_PROGRAM_LIST_DEBUG;
                break;
            case PRE:
                url = OTT_CAROUSEL_PROGRAM_LIST_PRERELEASE;
                break;
            case PRD:
                url = OTT_CAROUSEL_PROGRAM_LIST;
                break;
        }
        return url;
    }

    /**
     * None of the three templates here are touched by the static block, so the result depends only
     * on HOST_LEVEL.
     */
    public static String getSNCarsouslProgramList() {
        String url = SN_CAROUSEL_PROGRAM_LIST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = SN_CAROUSEL_PROGRAM_LIST_DEBUG;
                break;
            case PRE:
                url = SN_CAROUSEL_PROGRAM_LIST_PRERELEASE;
                break;
            case PRD:
                url = SN_CAROUSEL_PROGRAM_LIST;
                break;
        }
        return url;
    }

    public static String getSNChannelProgramList() {
        String url = SN_CHANNEL_PROGRAM_LIST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = SN_CHANNEL_PROGRAM_LIST_DEBUG;
                break;
            case PRE:
                url = SN_CHANNEL_PROGRAM_LIST_PRERELEASE;
                break;
            case PRD:
                url = SN_CHANNEL_PROGRAM_LIST;
                break;
        }
        return url;
    }

    /**
     * SIT and PRE both map to the test template, so only PRD reaches the rewritten release URL.
     */
    public static String getLiveIdUrl() {
        String url = OTT_SDK_LIVE_ID_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_LIVE_ID_TEST;
                break;
            case PRE:
                url = OTT_SDK_LIVE_ID_TEST;
                break;
            case PRD:
                url = OTT_SDK_LIVE_ID_RELEASE;
                break;
        }
        return url;
    }

    public static String getOttSdkLogoCover() {
        String url = OTT_SDK_LIVE_LOGO_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_LIVE_LOGO_TEST;
                break;
            case PRE:
                url = OTT_SDK_LIVE_LOGO_TEST;
                break;
            case PRD:
                url = OTT_SDK_LIVE_LOGO_RELEASE;
                break;
        }
        return url;
    }

    /**
     * LIVE_EVENT_RELEASE is affected only by the IP-strategy rewrite, not by the cibn_api branch.
     */
    public static String getLiveEvenUrl() {
        String url = LIVE_EVENT_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = LIVE_EVENT_TEST;
                break;
            case PRE:
                url = LIVE_EVENT_TEST;
                break;
            case PRD:
                url = LIVE_EVENT_RELEASE;
                break;
        }
        return url;
    }

    /**
     * Every level yields the same template, so the result varies only through the static block's
     * rewrite of VOD_PREIMAGE_RELEASE.
     */
    public static String getVodPreImageUrl() {
        String url = VOD_PREIMAGE_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = VOD_PREIMAGE_RELEASE;
                break;
            case PRE:
                url = VOD_PREIMAGE_RELEASE;
                break;
            case PRD:
                url = VOD_PREIMAGE_RELEASE;
                break;
        }
        return url;
    }

    /**
     * As with the VOD image getter, every branch returns the same field.
     */
    public static String getLivePreImageUrl() {
        String url = LIVE_PREIMAGE_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = LIVE_PREIMAGE_RELEASE;
                break;
            case PRE:
                url = LIVE_PREIMAGE_RELEASE;
                break;
            case PRD:
                url = LIVE_PREIMAGE_RELEASE;
                break;
        }
        return url;
    }

    /**
     * The release template gets only the IP-strategy rewrite; SIT and PRE share the test host.
     */
    public static String getOTTSdkCarouseVodLogoUrl() {
        String url = OTT_SDK_GET_IMAGE_RELEASE;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = OTT_SDK_GET_IMAGE_TEST;
                break;
            case PRE:
                url = OTT_SDK_GET_IMAGE_TEST;
                break;
            case PRD:
                url = OTT_SDK_GET_IMAGE_RELEASE;
                break;
        }
        return url;
    }

    /**
     * There is no PRE case, so PRE falls through with the initial production value; only SIT
     * selects the SIT host. Neither template is rewritten, since both are final.
     */
    public static String getCarouselLoopRequestHost() {
        String url = CAROUSEL_LOOP_REQUEST_HOST;
        switch (Constants.HOST_LEVEL) {
            case SIT:
                url = CAROUSEL_LOOP_REQUEST_HOST_SIT;
                break;
            case PRD:
                url = CAROUSEL_LOOP_REQUEST_HOST;
                break;
        }
        return url;
    }
}

/*
 * Turns play requests that arrive as messages into data-loading work, and reports the outcomes
 * back to observers as Msg objects. update dispatches on msgCode. Detail requests go to getDetail,
 * which picks VOD detail, one of three carousel back ends chosen by DataConfig flags, or
 * live-shelter loading. Channel selections go to the matching select method, and both kinds of
 * request end in getEpgBuilderByPlayId or playCarouseProgram. Those build a data-source builder on
 * a worker thread and publish DATA_BUILDER_SUCCESS or DATA_LOAD_FAIL. Fields carry state between
 * calls: a station-keyed program cache, the last VideoProps, a completion flag read when saving
 * watch history, a pre-selected channel and a backup-play state machine.
 */
package com.ixraren.ottplayer.data;

import android.text.TextUtils;

import com.ixraren.ottplayer.api.auth.ThirdProofUtils;
import com.ixraren.ottplayer.api.carousel.CarouselDataImp;
import com.ixraren.ottplayer.api.carousel.EpgLooplInfoCallback;
import com.ixraren.ottplayer.api.carousel.OTTCarouselChannelDataImp;
import com.ixraren.ottplayer.api.carousel.OTTCarouselProgramDataImp;
import com.ixraren.ottplayer.api.carousel.SNCarouselDataImp;
import com.ixraren.ottplayer.api.carousel.SNEpgLooplInfoCallback;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.ottplayer.api.liveshelter.LiveShelterDataImp;
import com.ixraren.ottplayer.api.liveshelter.LiveShelterInfoCallback;
import com.ixraren.ottplayer.api.playparams.PlayParamsDataImp;
import com.ixraren.ottplayer.api.videodetail.listener.PlayParamsListener;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.epg.data.loader.IVideoLoader;
import com.ixraren.ottplayer.epg.data.loader.impl.VideoLoaderImpl;
import com.ixraren.ottplayer.epg.data.remote.CarouselLoopRequestReader;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.CarouselLoopRequestData;
import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.LiveIdDataBean;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean.CataLinkCarouselsBean.CarouselsBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.datasource.impl.StandardUrlBuilderImpl;
import com.ixraren.protocols.error.ApiError;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.error.Type;
import com.ixraren.protocols.exception.BaseCodeException;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.PlayParameterErrorException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.logger.Logger;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Acts as an observer, receiving commands through update, and as an observable, publishing
 * results. Results go out in one of two ways. Some go directly on the calling thread through
 * setChanged and notifyObservers. Others go through sendMsg, which posts from a fresh thread.
 * Which one a path uses decides the thread on which observers run.
 */
public class EpgDataManager extends Observable implements IObserver<Msg> {

    public static final String TAG = "EpgDataManager";

    /**
     * The SN carousel list request still pending, if any. getSNCarouselBean cancels the previous
     * one before starting another, and clears this field once a result or a failure arrives.
     */
    SNCarouselDataImp snCarousel;

    /**
     * Props of the last builder made by confirmBuilderByBean. getEpgBuilderByPlayId attaches this
     * value as obj4 of its success message right after that call returns.
     */
    VideoProps videoProps;

    /**
     * Set by PLAYER_FSM_COMPLETED: true unless playback ended at the probation position. The
     * watch-record handler copies it and resets it to false, so one completion marks at most one
     * saved record as finished.
     */
    boolean onCompletion = false;

    /**
     * Program lists cached by station id for ottSelectCarouseChannelWithStationId. An entry is
     * added after each successful network fetch. On later selections of the same station the entry
     * is reused, with its play position reset.
     */
    HashMap<String,OTTCarouselProgramListBean> carouseProgramListMap = new HashMap<>();

    /** 预选的轮播频道. */
    int preSelectedChannel = 0;

    /** 备播处理过程:-1初始化,0无备播处理,1备播处理完毕. */
    int backupStatus = -1;

    /**
     * Builds a builder for a plain URL and publishes it as DATA_BUILDER_SUCCESS through sendMsg,
     * so observers get it on a new thread. A URL that carries the ad prefix marks the builder info
     * with viewType 3 and the given engine and scale indexes. Other URLs leave those info fields
     * as the builder set them.
     */
    public void getStandardBuilder(String url, int engIndex, int currentScaleIndex) {
        AbstractDataBuilder builder = new StandardUrlBuilderImpl();
        if (url != null && url.startsWith("pptv&ad:")) {
            builder.mInfo.viewType = 3;
            builder.mInfo.engIndex = engIndex;
            builder.mInfo.currentScaleIndex = currentScaleIndex;
        }
        // init gets the URL with the prefix removed, plus both indexes as strings. A null URL
        // passes through filterUrl unchanged.
        builder.init(new Object[]{filterUrl(url), String.valueOf(engIndex), String.valueOf(currentScaleIndex)});
        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_BUILDER_SUCCESS;
        m.obj = builder;
        sendMsg(m);
    }

    /**
     * 0.选择频道，预读播放串
     */
    public synchronized void epgSelectCarouseChannel(final HashMap map, final VideoBean bean, int index, final IPlayer.Definition definition, final int uiIndex) {

        // Used when DataConfig.epg_carousel_api is set. Stores the selected position and resets
        // the play position of the channel whose station id sits at that index in the data list.
        // That id is also saved as the remembered channel. A current program of videoType 3 goes
        // to the carousel-ad path and no builder is made. Any other program goes to
        // getEpgBuilderByPlayId with uiIndex as the engine index and -1 as the scale index.
        LogUtils.d(TAG, "[EpgDataManager][epgSelectCarouseChannel]");

        //设置当前频道
        bean.getCarsouProgramListBean().setCurrentChannelPos(index);
        final int chlId = bean.getCarsouProgramListBean().getData().get(index).getStation_id();
        bean.getCarsouProgramListBean().getChannelBeanWithId(chlId).resetCurrPlayPos();
        SettingPreferenceUtils.saveChannelId(String.valueOf(chlId));
        if ((bean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram()).videoType == 3) {
            Msg miniM = new Msg();
            miniM.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
            setChanged();
            notifyObservers(miniM);
            return;
        }

        SimpleVideoBean currentNode = bean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram();

        getEpgBuilderByPlayId(map, bean, currentNode, definition,uiIndex,-1);
    }

    /**
     * 0.选择频道，预读播放串
     */
    public synchronized void ottepgSelectCarouseChannel(final HashMap map, final VideoBean bean, int index, final IPlayer.Definition definition, final int uiIndex) {

        // Used when neither the SN nor the EPG carousel flag is set. A negative index is reported
        // as DATA_LOAD_FAIL with code 136 and the tag downlinechannel in obj4. An index at or past
        // the channel count returns with only a log line. The program list is taken from the
        // channel itself, then from the per-channel cache in the list data. It is fetched from the
        // network only when both of those are null.
        LogUtils.d(TAG, "ottepgSelectCarouseChannel setCurrentChannel index is "+index);

        if(index < 0) {
            SdkError errorM = new SdkError();
            errorM.code_type = Type.TYPE_CONN;
            errorM.urlEnum = "L1";
            errorM.code_real = 136;
            errorM.msg = "轮播节目单数据非法，或者已经下线";
            Msg m = new Msg();
            m.msgCode = MsgCode.DATA_LOAD_FAIL;
            m.obj = errorM;
            m.str1 = (String) map.get("PLAY_TYPE");
            m.obj2 = map.get("userType");
            m.obj3 = map.get("appid");
            m.obj4 = "downlinechannel";
            setChanged();
            notifyObservers(m);
            return;
        }

        // The size comes from the current category, so the index counts only that category's
        // channels.
        int size = bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getList_channel().size();

        if(index >= size) {
            LogUtils.d(TAG,"ottepgSelectCarouseChannel ottepgSelectCarouseChannel getList_channel size is "+size);
            return;
        }
        //设置当前频道
        bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().setCurrentChannelPos(index);
        int chlId = bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id();

        OTTCarouselProgramListBean programListBean = bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean();
        // A channel with no list attached gets the cached list for its id, as a string, attached
        // to it. That cached value may also be null, which sends control to the fetch branch
        // below.
        if (programListBean == null) {
            //取已缓存的节目数据
            programListBean = bean.getOTTCarsouChannelListBean().getData().getOTTProgramListBean(String.valueOf(chlId));
            bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().setCarsoulProgramListBean(programListBean);
        }
        if(programListBean !=null){
            SettingPreferenceUtils.saveOttepgChannelId(String.valueOf(bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id()));
            SettingPreferenceUtils.saveOttepgCategoryId(String.valueOf(bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCategory_id()));
            bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData().resetCurrPlayPos();
            SimpleVideoBean currentNode = bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram();
            // In this path videoType 1 marks an ad program: observers get DATA_PREPARE_CAROUSE_AD
            // and no builder is requested. The EPG path uses videoType 3 for the same check.
            if(currentNode.videoType == 1) {
                Msg miniM = new Msg();
                miniM.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
                setChanged();
                notifyObservers(miniM);
                return;
            }

            getEpgBuilderByPlayId(map, bean, currentNode, definition,uiIndex,-1);
        }else{
            // The fetched list is attached to the current channel and also stored in the
            // list-level cache, so a later selection of this channel takes the cached branch. The
            // callback reads the current category and channel from the bean again rather than
            // using values captured before the request.
            new OTTCarouselProgramDataImp().getOTTCarouselProgramListInfo(chlId, new OTTCarouselInfoCallback() {
                @Override
                public void onSuccess(Object o) {
                    OTTCarouselProgramListBean temp = (OTTCarouselProgramListBean)o;
                    bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().setCarsoulProgramListBean(temp);
                    bean.getOTTCarsouChannelListBean().getData().addOTTProgramListBean(""+bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id(), temp);
                    SettingPreferenceUtils.saveOttepgChannelId(""+bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getChannel_id());
                    SettingPreferenceUtils.saveOttepgCategoryId(""+bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCategory_id());
                    bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCarsoulProgramListBean().getData().resetCurrPlayPos();
                    SimpleVideoBean currentNode = bean.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannel().getCurrentProgram();
                    if(currentNode.videoType == 1) {
                        Msg miniM = new Msg();
                        miniM.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
                        setChanged();
                        notifyObservers(miniM);
                        return;
                    }
                    getEpgBuilderByPlayId(map, bean, currentNode, definition,uiIndex,-1);
                }

                @Override
                public void onFailed(SdkError sdkError) {
                    Msg m = new Msg();
                    m.msgCode = MsgCode.DATA_LOAD_FAIL;
                    m.obj = sdkError;
                    m.str1 = (String) map.get("PLAY_TYPE");
                    m.obj2 = map.get("userType");
                    m.obj3 = map.get("appid");
                    // This failure carries the tag switchchannel and the whole request map in
                    // obj5. The negative-index failure above sends no map.
                    m.obj4 = "switchchannel";
                    m.obj5 = map;
                    setChanged();
                    notifyObservers(m);
                }
            });
        }
    }

    /**
     * 0.选择频道，预读播放串
     */
    public synchronized void snepgSelectCarouseChannel(final HashMap map, final VideoBean bean, int index,final IPlayer.Definition definition, final int uiIndex) {
        // Used when DataConfig.sn_carousel_api is set. An index out of range, or one whose channel
        // has an empty program list, is reported as DATA_LOAD_FAIL with code 136 in both arg1 and
        // the error, the tag downlinechannel and the map in obj5. Even on that failure the
        // requested index is first stored as the current position. For example, with five
        // channels, index 5 fails, and so does index 2 when its list is empty.
        int size = bean.getSnCarouselProgramListBean().getCurrentCategory().getCarousels().size();

        LogUtils.d(TAG, "[EpgDataManager][snepgSelectCarouseChannel  getchannel size is " + size +", with pos "+index+".]");

        if(index >= size || index<0 || bean.getSnCarouselProgramListBean().getCurrentCategory().getCarousels().get(index).getList().size() <= 0){
            bean.getSnCarouselProgramListBean().getCurrentCategory().setCurrentChannelPosition(index);
            final SdkError errorM = new SdkError();
            errorM.code_type = Type.TYPE_CONN;
            errorM.urlEnum = "L1";
            errorM.code_real = 136;
            errorM.msg = "节目单为空，请切换其它台观看~";
            final Msg m = new Msg();
            m.msgCode = MsgCode.DATA_LOAD_FAIL;;
            m.arg1 = 136;
            m.obj = errorM;
            m.str1 = (String) map.get("PLAY_TYPE");
            m.obj2 = map.get("userType");
            m.obj3 = map.get("appid");
            m.obj4 = "downlinechannel";
            m.obj5 = map;
            setChanged();
            notifyObservers(m);
            return;
        }

        //设置当前频道
        bean.getSnCarouselProgramListBean().getCurrentCategory().setCurrentChannelPosition(index);
        int chlId = bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getId();
        bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().resetCurrPlayPos();
        // Both the channel's backup flag and this manager's backupStatus are reset, so backup
        // handling in getEpgBuilderByPlayId starts over for the newly selected channel.
        bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().setBackupStatus(0);
        backupStatus = -1;

        SettingPreferenceUtils.saveOttepgChannelId(String.valueOf(chlId));

        SimpleVideoBean currentNode = bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getCurrentProgram();
        getEpgBuilderByPlayId(map, bean, currentNode, definition,uiIndex,-1);
    }

    /**
     * Loads the program list of one station and, when isPlayingProgram is true, starts its current
     * program. An empty station id does nothing. Each successful load is first published as
     * DATA_OTT_CAROUSE_PROGRAM_CALLBACK, with arg1 0 when playing and 1 when only listing, and the
     * caller's arg1 object echoed in obj8. Playback through playCarouseProgram follows that
     * message.
     */
    public synchronized void ottSelectCarouseChannelWithStationId(final boolean isPlayingProgram ,final HashMap map, final String sourceId, final String channelKey, final String version, final String stationId,
                                                                        final String channelTitle, final IPlayer.Definition definition, final int engIndex, final int uiIndex, final Object arg1) {
        LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] stationId = " + stationId);

        if(TextUtils.isEmpty(stationId)){
            return;
        }

        OTTCarouselProgramListBean programListBean;
        programListBean = carouseProgramListMap.get(stationId);
        // A cache miss goes to the network with the ssgw-channel and ssgw-sign values from the
        // map. Each defaults to an empty string when absent or when the map is null.
        if (programListBean == null) {
            LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] to request with net");
            String ssgwChannel = "";
            String ssgwSign = "";
            if(map != null){
                if(map.containsKey("ssgw-channel")){
                    ssgwChannel = (String) map.get("ssgw-channel");
                }
                if(map.containsKey("ssgw-sign")){
                    ssgwSign = (String) map.get("ssgw-sign");
                }
            }
            new OTTCarouselProgramDataImp().getOttSDkCarouseProgramListInfo(sourceId, channelKey, stationId, version, ssgwChannel, ssgwSign, new OTTCarouselInfoCallback() {
                @Override
                public void onSuccess(Object o) {
                    LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] to request with net success");
                    OTTCarouselProgramListBean temp = (OTTCarouselProgramListBean)o;
                    temp.getData().resetCurrPlayPos();
                    // The station title and id are stored on the list before it is cached, so a
                    // cached entry keeps the values from the first request for that station.
                    temp.channelTitle = channelTitle;
                    temp.channelId = stationId;
                    carouseProgramListMap.put(stationId, temp);
                    temp.getData().resetCurrPlayPos();
                    callBackCarouseProgram(temp, isPlayingProgram ? 0 : 1, arg1);
                    if (isPlayingProgram) {
                        SimpleVideoBean currentProgram = temp.getData().getCurrentProgram();
                        LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] to play program with currentProgram="+currentProgram.toString());
                        playCarouseProgram(currentProgram, map,definition,engIndex,uiIndex,stationId,channelTitle);
                    }
                }

                @Override
                public void onFailed(SdkError sdkError) {
                    LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] to request with net failed");
                    // When playing, the failure goes out only as DATA_LOAD_FAIL. When only
                    // listing, observers instead get the program callback with a null list and
                    // arg1 1.
                    if (isPlayingProgram) {
                        Msg m = new Msg();
                        m.msgCode = MsgCode.DATA_LOAD_FAIL;
                        m.obj = sdkError;
                        m.str1 = (String) map.get("PLAY_TYPE");
                        m.obj3 = map.get("appid");
                        m.obj2 = map.get("userType");
                        setChanged();
                        notifyObservers(m);
                        return;
                    }
                    callBackCarouseProgram(null, 1, arg1);
                }
            });
        }else {
            // Cache hit: the stored list is reused without a network request, after its play
            // position is reset.
            LogUtils.i("PLAYER--", "[EpgDataManager][ottSelectCarouseChannelWithStationId] to request with cache");
            programListBean.getData().resetCurrPlayPos();
            callBackCarouseProgram(programListBean, isPlayingProgram ? 0 : 1, arg1);
            if (isPlayingProgram) {
                SimpleVideoBean currentProgram = programListBean.getData().getCurrentProgram();
                playCarouseProgram(currentProgram, map,definition,engIndex,uiIndex,stationId,channelTitle);
            }
        }
    }

    /**
     * Publishes DATA_GET_LOGO_COVER for a program of videoType 2. obj holds extra[6] when that
     * entry is non-empty, and otherwise the program URL passed through the third-proof desToStr
     * conversion. Any exception in that block, such as a missing extra array or a failed
     * conversion, is printed. The message is still sent, with obj left null.
     */
    public void ottSdkGetLogoCoverMsg(SimpleVideoBean currentProgram) {
        if(currentProgram == null) return;
        LogUtils.i("PLAYER--", "[EpgDataManager][ottSdkGetLogoCoverMsg][currentProgram :" + currentProgram.toString() + "]");
        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_GET_LOGO_COVER;
        String tempUrl = (String) currentProgram.url;
        try {
            if (!TextUtils.isEmpty(currentProgram.extra[6]))
                m.obj = currentProgram.extra[6];
            else m.obj = ThirdProofUtils.getThirdProof().desToStr(tempUrl);
        }catch (Exception e) {
            e.printStackTrace();
        }
        setChanged();
        notifyObservers(m);
    }

    /**
     * Publishes DATA_VOD_LOGO_COVER with no payload. playCarouseProgram sends it for programs of
     * videoType 0.
     */
    public void ottSdkVodLogoCoverMsg() {
        LogUtils.i("PLAYER--", "[EpgDataManager][ottSdkVodLogoCoverMsg]");
        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_VOD_LOGO_COVER;
        setChanged();
        notifyObservers(m);
    }

    /**
     * 获取分类下的轮播频道列表
     */
    public synchronized void ottSdkGetChannelWithCategoryId(final HashMap map, String version, String sourceId, String channelKey) {

        // Writes the source id, channel key and version into the caller's map under the ottepg_
        // keys, so the map itself changes, then requests the channel list with it. Success is
        // republished as DATA_OTT_CAROUSE_CHANNEL_CALLBACK. Failure is republished as
        // DATA_LOAD_FAIL with the play type, app id and user type taken from the map.
        OTTCarouselChannelDataImp ottCarouselChannelDataImp = new OTTCarouselChannelDataImp();
        map.put("ottepg_source_id",sourceId);
        map.put("ottepg_channel_key",channelKey);
        map.put("ottepg_version",version);

        ottCarouselChannelDataImp.getOTTSDKCarouselChannelListInfo(map, new OTTCarouselInfoCallback() {
            @Override
            public void onSuccess(Object o) {
                OTTCarouselChannelListBean ottCarouselChannelListBean = (OTTCarouselChannelListBean)o;
                callbackSdkCarouseChannel(ottCarouselChannelListBean);
            }

            @Override
            public void onFailed(SdkError sdkError) {
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LOAD_FAIL;
                m.obj = sdkError;
                m.str1 = (String) map.get("PLAY_TYPE");
                m.obj3 = map.get("appid");
                m.obj2 = map.get("userType");
                setChanged();
                notifyObservers(m);
            }
        });
    }

    /**
     * Notifies on the calling thread. When reached from ottSdkGetChannelWithCategoryId, that is
     * the thread on which the channel request calls back.
     */
    final void callbackSdkCarouseChannel(OTTCarouselChannelListBean bean) {

        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_OTT_CAROUSE_CHANNEL_CALLBACK;
        m.obj = bean;
        setChanged();
        notifyObservers(m);
    }


    /**
     * 播放频道节目单
     */
    final void playCarouseProgram(final SimpleVideoBean bean, final HashMap<String, String> map, final IPlayer.Definition definition, final int engIndex, final int scaleIndex,final String stationId,
                                        final String stationName) {
        // Starts one carousel program; a null program returns after a log line. For videoType 2
        // the logo message, or for videoType 0 the VOD logo message, is sent on the calling thread
        // before the worker starts, so observers get it before the builder message. The worker
        // creates a fresh session id and builds the builder and VideoProps. It then publishes
        // DATA_BUILDER_SUCCESS with the builder in obj and the props in obj4.
        LogUtils.i("PLAYER--", "[EpgDataManager][playCarouseProgram]");
        if (bean == null) return;
        LogUtils.i("PLAYER--", "[EpgDataManager][playCarouseProgram][videoType] = "+bean.videoType);
        if (bean.videoType == 2) {
            ottSdkGetLogoCoverMsg(bean);
        } else if (bean.videoType == 0) {
            ottSdkVodLogoCoverMsg();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String sessionID = UUID.randomUUID().toString();

                try {
                    QueryResultBean resultBeanTemp = VideoUtil.getQueryResultBean(bean);

                    VideoProps videoProps = new VideoProps();

                    // videoType 1 is treated as an ad: the worker sends DATA_PREPARE_CAROUSE_AD
                    // with arg1 1 and builds nothing. getQueryResultBean has already run above, so
                    // a failure there still lands in the catch.
                    if (bean.videoType == 1) {
                        Msg ms = new Msg();
                        ms.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
                        ms.arg1 = 1;
                        setChanged();
                        notifyObservers(ms);
                        return;
                    } else {
                        // The query id is replaced by its desToStr conversion before
                        // setBuilderInfo reads it, so the builder is created from the converted
                        // id.
                        resultBeanTemp.id = ThirdProofUtils.getThirdProof().desToStr(resultBeanTemp.id);
                        EpgDataSourceBuilderImpl builderTemp = VideoUtil.setBuilderInfo(resultBeanTemp, map, sessionID, definition, scaleIndex, engIndex,-1);
                        // bean.extra needs at least five entries here. A shorter array throws, and
                        // the catch reports it as a load failure.
                        videoProps.setBaseProps(sessionID,builderTemp.mInfo.sourceUrl)
                                .setCarouselProps(stationId,stationName)
                                .setAdProps(builderTemp.mInfo.playObj.clid,builderTemp.mInfo.playObj.sectionId,"",builderTemp.mInfo.playObj.sectionTitle)
                                .setEpgProps(builderTemp.mInfo.playObj.collectionId, builderTemp.mInfo.playObj.collectionTitle, bean.videoType+"",bean.title,"",5,builderTemp.mInfo.playObj.duration,builderTemp.mInfo.playObj.videoType,bean.extra[4])
                                .setCollection(false);

                        Msg m = new Msg();
                        m.msgCode = MsgCode.DATA_BUILDER_SUCCESS;
                        m.obj = builderTemp;
                        m.obj4 = videoProps;

                        setChanged();
                        notifyObservers(m);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    // Each failure, including a conversion or parse error, is published as
                    // DATA_LOAD_FAIL of TYPE_API with urlEnum P1. code_real comes from ApiError,
                    // and serverCode is copied only from BaseCodeException instances.
                    SdkError errorM = new SdkError();
                    int errorCode = ApiError.getExceptionCode(e);
                    errorM.code_type = Type.TYPE_API;
                    errorM.urlEnum = "P1";
                    errorM.code_real = errorCode;
                    if (e instanceof BaseCodeException) {
                        errorM.serverCode = ((BaseCodeException) e).code;
                    }
                    errorM.msg = e.toString();

                    Msg m = new Msg();
                    m.msgCode = MsgCode.DATA_LOAD_FAIL;
                    m.obj = errorM;
                    m.str1 = map.get("PLAY_TYPE");
                    m.obj3 = map.get("appid");
                    m.obj2 = map.get("userType");
                    setChanged();
                    notifyObservers(m);
                }
            }
        }).start();
    }

    /**
     * arg1 tells observers whether the list came with playback (0) or as a list only (1). obj8
     * returns the caller's object unchanged.
     */
    final void callBackCarouseProgram(OTTCarouselProgramListBean programListBean, int arg1, Object arg) {
        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_OTT_CAROUSE_PROGRAM_CALLBACK;
        m.arg1 = arg1;
        m.obj = programListBean;
        m.obj8 = arg;
        setChanged();
        notifyObservers(m);
    }

    /**
     * replaceAll removes every occurrence of the prefix, not only the leading one. The prefix
     * holds no regex metacharacters, so it matches literally. For example, the prefix followed by
     * abc becomes abc, and a URL without the prefix is returned as given.
     */
    private String filterUrl(String url) {
        String ret = url;
        if (url != null && url.startsWith("pptv&ad:")) {
            ret = url.replaceAll("pptv&ad:", "");
        }
        LogUtils.d("EpgDataManager", "[filterUrl] url: " + url + " to " + ret);
        return ret;
    }

    /** 1.获取DataBuilder */
    final void getEpgBuilderByPlayId(final HashMap<String, String> map, final VideoBean bean, final SimpleVideoBean simpleVideoBean, final IPlayer.Definition definition,  final int engIndex, final int scaleIndex) {
        // Runs on a new thread each call. It first posts VIEW_PROGRESS_WORK_START through sendMsg,
        // which uses yet another thread, so that message can reach observers after messages this
        // worker sends directly. A null result from confirmBuilderByBean means the ad path was
        // taken and its messages are already sent. Otherwise DATA_BUILDER_SUCCESS goes out with
        // the builder and the videoProps field, with arg1 1001 when it follows a backup switch,
        // and backupStatus then returns to -1.
        LogUtils.e(TAG, "[EpgDataManager][getEpgBuilderByPlayId]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null bean becomes a PlayParameterErrorException, so it follows the normal
                    // failure path below.
                    if (bean == null) throw new PlayParameterErrorException("videoBean  data is invalid");
                    Msg m = new Msg();
                    m.msgCode = MsgCode.VIEW_PROGRESS_WORK_START;
                    m.arg1 = 0;
                    // PLAY_TYPE must be a decimal string. A missing or non-numeric value throws
                    // NumberFormatException here, which the catch reports.
                    m.arg2 = Integer.parseInt(map.get("PLAY_TYPE"));
                    sendMsg(m);

                    EpgDataSourceBuilderImpl builder = confirmBuilderByBean(bean, simpleVideoBean, map, definition,engIndex, SettingPreferenceUtils.getEngPreference(), scaleIndex);
                    if (builder == null){
                        LogUtils.e(TAG, "[EpgDataManager][confirmBuilderByBean is null][maybe is carousel Ad].");
                        return;
                    }

                    Msg mi = new Msg();
                    mi.msgCode = MsgCode.DATA_BUILDER_SUCCESS;
                    if (1 == backupStatus){
                        mi.arg1 = 1001;
                    }
                    mi.obj = builder;
                    mi.obj4 = videoProps;

                    setChanged();
                    notifyObservers(mi);
                    backupStatus = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("PLAYER--", "Exception:" + e.toString());
                    SdkError errorM = new SdkError();
                    // DataServiceException is reported as TYPE_SDK with urlEnum D2, and everything
                    // else as TYPE_API with P1. Codes that ApiError classes as network-connect
                    // errors get a fixed network message in place of the exception text.
                    boolean isServiceError = e instanceof DataServiceException;
                    errorM.code_type = isServiceError ? Type.TYPE_SDK : Type.TYPE_API;
                    errorM.urlEnum = isServiceError ? "D2" : "P1";
                    errorM.code_real = ApiError.getExceptionCode(e);
                    if (e instanceof BaseCodeException) {
                        errorM.serverCode = ((BaseCodeException) e).code;
                    }
                    errorM.msg = e.getMessage();
                    if (ApiError.isNetWorkConnectError(errorM.code_real)) {
                        errorM.msg = "网络环境异常";
                    }
                    Msg m = new Msg();
                    m.msgCode = MsgCode.DATA_LOAD_FAIL;
                    m.obj = errorM;
                    m.str1 = map.get("PLAY_TYPE");
                    m.obj3 = map.get("appid");
                    m.obj2 = map.get("userType");

                    /**
                     * 直播备播接口逻辑 .
                     */
                    if (DataConfig.sn_carousel_api && 1 == Integer.parseInt(map.get("PLAY_TYPE")) && 1 != backupStatus) {
                        // Backup handling applies only in SN carousel mode for play type 1, and
                        // only to play-XML, parse and payment exceptions. For one channel, the
                        // first failure sends arg1 -10001 and sets backupStatus to 0. The next
                        // failure sends -10002, marks the channel as on backup, requests its
                        // backup program through a recursive call and sets backupStatus to 1. A
                        // failure while the status is 1 is sent plain, and a success sends arg1
                        // 1001.
                        if (e instanceof PlayXmlNullException || e instanceof XmlParseException || e instanceof UserPaymentException || e instanceof PlayXmlInvalidException) {
                            if (-1 == backupStatus) {
                                m.arg1 = -10001;
                                backupStatus = 0;
                            } else if (0 == backupStatus) {
                                m.arg1 = -10002;
                                // The recursive call starts its own worker thread. The failure
                                // message for the main program is still sent below, after that
                                // call returns.
                                bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().setBackupStatus(1);
                                SimpleVideoBean currentNode = bean.getSnCarouselProgramListBean().getCurrentCategory().getCurrentChannel().getBackupProgram();
                                getEpgBuilderByPlayId(map, bean, currentNode, definition, engIndex, scaleIndex);
                                backupStatus = 1;
                            }
                        }
                    }

                    sendMsg(m);
                }
            }
        }).start();
    }

    /**
     * 方案选取
     */
    final EpgDataSourceBuilderImpl confirmBuilderByBean(VideoBean bean, SimpleVideoBean simpleVideoBean, HashMap<String, String> map, IPlayer.Definition definition, int engIndex, int definitionIndex, int scaleIndex) throws DataServiceException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        // Resolves the query result for the program, announces it on the calling thread as
        // DATA_VID_CONFIRMED, then either diverts to the ad path or builds the data-source
        // builder. The ad path applies outside SN mode to a carousel play (type 1) whose target
        // has videoType 3 under the EPG API, or videoType 1 otherwise. It sends a progress start
        // with arg1 2 and a new LoadingVideoInfo, then DATA_PREPARE_CAROUSE_AD, and returns null.
        // Each call creates one session id, shared by the builder and by the VideoProps stored in
        // the field.
        LogUtils.d(TAG, "[EpgDataManager][confirmBuilderByBean()]");
        EpgDataSourceBuilderImpl builderTemp;
        String sessionId = UUID.randomUUID().toString();

        int playType = Integer.parseInt(map.get("PLAY_TYPE"));
        QueryResultBean resultBeanTemp = VideoUtil.getQueryResult(bean, playType, simpleVideoBean);

        Msg m = new Msg();
        m.msgCode = MsgCode.DATA_VID_CONFIRMED;
        m.obj = resultBeanTemp;
        m.obj1 = bean;
        setChanged();
        notifyObservers(m);

        if (!DataConfig.sn_carousel_api){
            if (1 == playType && DataConfig.epg_carousel_api && 3 == resultBeanTemp.targetBean.videoType) {
                Msg mp = new Msg();
                mp.msgCode = MsgCode.VIEW_PROGRESS_WORK_START;
                mp.arg1 = 2;
                mp.obj = new LoadingVideoInfo();
                mp.obj1 = bean;
                setChanged();
                notifyObservers(mp);
                Msg ml = new Msg();
                ml.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
                setChanged();
                notifyObservers(ml);
                return null;
            } else if (1 == playType && !DataConfig.epg_carousel_api && 1 == resultBeanTemp.targetBean.videoType) {
                Msg mp = new Msg();
                mp.msgCode = MsgCode.VIEW_PROGRESS_WORK_START;
                mp.arg1 = 2;
                mp.obj = new LoadingVideoInfo();
                mp.obj1 = bean;
                setChanged();
                notifyObservers(mp);
                Msg ml = new Msg();
                ml.msgCode = MsgCode.DATA_PREPARE_CAROUSE_AD;
                setChanged();
                notifyObservers(ml);
                return null;
            }
        }

        builderTemp = VideoUtil.setBuilderInfo(resultBeanTemp, map, sessionId, definition, engIndex, SettingPreferenceUtils.getEngPreference(), scaleIndex);
        videoProps = VideoUtil.getVideoProps(bean, simpleVideoBean, playType, sessionId, builderTemp);
        return builderTemp;
    }


    /**
     * Requests play parameters for a video on a new thread, after announcing
     * VIEW_PROGRESS_WORK_START with arg1 0 and the play type in arg2. Success publishes
     * DATA_VIDEOBAEN_SUCCESS with the ListVideoBean and arg1 0. Failure publishes DATA_LOAD_FAIL
     * with the play type as text and the app id, but, unlike the carousel paths, no user type.
     */
    private void getEpgDetail(final int playType, final String videoId, final String appId, final String appVer, final String ppi, final String appPlatform, final String appVerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Msg m = new Msg();
                m.msgCode = MsgCode.VIEW_PROGRESS_WORK_START;
                m.arg1 = 0;
                m.arg2 = playType;
                setChanged();
                notifyObservers(m);
                new PlayParamsDataImp().requestPlayParams(videoId, appId, appVer, ppi, appPlatform, appVerName, new PlayParamsListener() {
                    @Override
                    public void onSuccess(ListVideoBean videoBean) {
                        Msg m = new Msg();
                        m.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
                        m.obj = videoBean;
                        m.arg1 = 0;
                        setChanged();
                        notifyObservers(m);
                    }

                    @Override
                    public void onFailed(SdkError errorM) {
                        Msg m = new Msg();
                        m.msgCode = MsgCode.DATA_LOAD_FAIL;
                        m.obj = errorM;
                        m.str1 = playType +"";
                        m.obj3 = appId;
                        setChanged();
                        notifyObservers(m);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取网络直播播放信息,总入口
     */
    public synchronized void getCarouselBean(final HashMap<String, String> map, final boolean playAfterLoad) {
        // Loads the EPG carousel list and picks the starting channel. With playAfterLoad, the
        // request's video_id wins and the stored channel is the fallback; without it, the stored
        // channel is always used. An empty id selects position 0. Any other id must parse as an
        // int, and its position is looked up in the list. For example, video_id 12 selects the
        // position of channel 12. The chosen list goes out through sendMsg as
        // DATA_VIDEOBAEN_SUCCESS.
        new CarouselDataImp().getCarouselListInfo(map, new EpgLooplInfoCallback() {
            @Override
            public void onSuccess(CarouselProgramListBean bean) {
                String playingChannelId = map.get("video_id");
                if (playAfterLoad){
                    if(TextUtils.isEmpty(playingChannelId)){
                        playingChannelId = SettingPreferenceUtils.getChannelReference();
                    }
                }else{
                    playingChannelId = SettingPreferenceUtils.getChannelReference();
                }
                bean.setCurrentChannelPos(TextUtils.isEmpty(playingChannelId) ? 0 : bean.getChannelPosWithId(Integer.parseInt(playingChannelId)));
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
                m.obj = bean;
                sendMsg(m);
            }

            @Override
            public void onFailed(SdkError errorM) {
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LOAD_FAIL;
                m.obj = errorM;
                m.str1 = map.get("PLAY_TYPE");
                m.obj3 = map.get("appid");
                m.obj2 = map.get("userType");
                sendMsg(m);
            }
        });
    }


    /**
     * 获取网络直播播放信息,总入口
     */
    public void getSNCarouselBean(final HashMap<String, String> map, final boolean useCSChannel) {

        // Only one SN list request is kept: a request still pending is cancelled before the new
        // one starts. On success the channel is chosen as follows. A non-zero preSelectedChannel
        // is used as the id. Otherwise, with useCSChannel, the request's video_id is used, falling
        // back to the stored channel, and backupStatus is reset. Otherwise the stored channel is
        // used.
        if(snCarousel != null){
            snCarousel.setCancel();
        }

        snCarousel = new SNCarouselDataImp();
        snCarousel.getSNCarouselListInfo(map, new SNEpgLooplInfoCallback() {
            @Override
            public void onSuccess(SNCarouselProgramListBean bean) {
                String playingChannelId = map.get("video_id");
                if (preSelectedChannel != 0){
                    /**进行手动换台，直接使用外部输入的ID.*/
                    playingChannelId = preSelectedChannel + "";
                }else{
                    /**启动播放器.*/
                    if (useCSChannel){
                        /** 使用外部入参进来的视频ID数据，无需使用记忆的数据.*/
                        backupStatus = -1;
                        if(TextUtils.isEmpty(playingChannelId)){
                            playingChannelId = SettingPreferenceUtils.getOttepgChannelReference();
                        }
                    }else{
                        playingChannelId = SettingPreferenceUtils.getOttepgChannelReference();
                    }
                }
                // An empty id, or an id that is not found (position -1), falls back to position 0.
                int playIndex = TextUtils.isEmpty(playingChannelId) ? 0 : bean.getCurrentCategory().getCurrentChannelPositionWithId(Integer.parseInt(playingChannelId));
                if (-1 == playIndex) playIndex = 0;
                // If the chosen channel has no programs, a scan starting at position 1 looks for
                // the first channel that has programs. For example, list sizes [0, 0, 4] select
                // position 2. Sizes [0, 0] leave playIndex equal to the count, 2, and the load
                // fails with code 126 through this callback's own onFailed.
                if ((bean.getCurrentCategory().getCarousels().get(playIndex).getList()).size() <= 0) {
                    int channelSize = bean.getCurrentCategory().getCarousels().size();
                    for (playIndex = 1; playIndex < channelSize; ++playIndex) {
                        if ((bean.getCurrentCategory().getCarousels().get(playIndex).getList()).size() > 0) {
                            break;
                        }
                    }
                    if (playIndex == channelSize) {
                        SdkError errorM = new SdkError();
                        errorM.code_type = Type.TYPE_CONN;
                        errorM.urlEnum = "L1";
                        errorM.code_real = 126;
                        errorM.msg = "接口返回数据为空或者异常";
                        onFailed(errorM);
                        return;
                    }
                }
                bean.getCurrentCategory().setCurrentChannelPosition(playIndex);

                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
                m.obj = bean;
                sendMsg(m);
                // Cleared after the success message, so a later getSNCarouselBean call has nothing
                // to cancel.
                if(snCarousel != null) {
                    snCarousel.setCancel();
                    snCarousel = null;
                }
            }

            @Override
            public void onChannelSuccess(CarouselsBean channelBean) {
            }

            @Override
            public void onFailed(SdkError errorM) {
                if(snCarousel != null) {
                    snCarousel.setCancel();
                    snCarousel = null;
                }
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LOAD_FAIL;
                m.obj = errorM;
                m.str1 = map.get("PLAY_TYPE");
                m.obj3 = map.get("appid");
                m.obj2 = map.get("userType");
                sendMsg(m);
            }
        });
    }


    /**
     * 获取网络直播播放信息,总入口
     */
    public synchronized void getSNCarouselRefreshBean(final HashMap<String, String> map) {
       // Reloads the SN category list without changing channel selection, and publishes it as
       // REFRESH_CAROUSEL_CATEGORY through sendMsg. Failures are dropped. This request is separate
       // from snCarousel, so it neither cancels nor is cancelled by a main load.
       new SNCarouselDataImp().getSNCarouselListInfo(map, new SNEpgLooplInfoCallback() {
            @Override
            public void onSuccess(SNCarouselProgramListBean bean) {
                Msg m = new Msg();
                m.msgCode = MsgCode.REFRESH_CAROUSEL_CATEGORY;
                m.obj = bean;
                sendMsg(m);
            }

            @Override
            public void onChannelSuccess(CarouselsBean channelBean) {
            }

            @Override
            public void onFailed(SdkError errorM) {
            }
        });
    }

    /**
     * 获取网络直播播放信息,总入口
     */
    public synchronized void getSNChannelRefreshBean(final HashMap<String, String> map,final int channelId) {
        // Stores the channel id in the caller's map under sn_channel_id, which changes that map,
        // then reloads one channel. Only the per-channel callback is acted on, as
        // REFRESH_CAROUSEL_CHANNEL. Full-list results and failures are ignored.
        SNCarouselDataImp sn = new SNCarouselDataImp();
        map.put("sn_channel_id", String.valueOf(channelId));
        sn.getSNChannelListInfo(map, new SNEpgLooplInfoCallback() {
            @Override
            public void onSuccess(SNCarouselProgramListBean bean) {
            }

            @Override
            public void onChannelSuccess(CarouselsBean channelBean) {
                Msg m = new Msg();
                m.msgCode = MsgCode.REFRESH_CAROUSEL_CHANNEL;
                m.obj = channelBean;
                sendMsg(m);
            }

            @Override
            public void onFailed(SdkError errorM) {
            }
        });
    }

    /**
     * Asks the server for the current carousel version. When it differs from carouselVersion,
     * getSNCarouselRefreshBean runs with the given map. For example, if the caller holds 7 and the
     * server reports 8, the category list is reloaded; a match or a failed query does nothing.
     */
    public synchronized void getCarouselCurrentVersion(final int carouselVersion, final HashMap<String, String> map) {
        CarouselLoopRequestReader task = new CarouselLoopRequestReader();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carousel_current_version", String.valueOf(carouselVersion));
        task.setQueryParams(params);
        task.queryData(new RemoteDataReaderListener() {
            @Override
            public void querySucceed(Object data, String sourceUrl) {
                checkVersionChanged((CarouselLoopRequestData) data, sourceUrl);
            }

            @Override
            public void queryFailed(int code, String msg, String sourceUrl) {
                //失败时不处理
                return;
            }

            public void checkVersionChanged(CarouselLoopRequestData data, String sourceUrl) {
                if(data.getResponseData().getData().getCurrentVersion() != carouselVersion ){
                    //下一步刷新数据
                    getSNCarouselRefreshBean(map);
                }
            }
        });
    }

    /**
     * 获取网络直播播放信息,总入口
     */
    public synchronized void getOTTCarouselBean(final HashMap<String, String> map, final boolean useCSChannel) {
        // Loads the OTT channel list, passing useCSChannel through, and republishes the result
        // object unchanged as DATA_VIDEOBAEN_SUCCESS. No channel position is set here.
        OTTCarouselChannelDataImp ottCarouselChannelDataImp = new OTTCarouselChannelDataImp();
        ottCarouselChannelDataImp.getOTTCarouselChannelListInfo(map, useCSChannel, new OTTCarouselInfoCallback() {
            @Override
            public void onSuccess(Object o) {
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_VIDEOBAEN_SUCCESS;
                m.obj = o;
                sendMsg(m);
            }

            @Override
            public void onFailed(SdkError errorM) {
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LOAD_FAIL;
                m.obj = errorM;
                m.str1 = map.get("PLAY_TYPE");
                m.obj3 = map.get("appid");
                m.obj2 = map.get("userType");
                sendMsg(m);
            }
        });

    }

    /**
     * A result of 1 maps to DATA_LIVE_SHELTER_SUCCESS and any other value to
     * DATA_LIVE_SHELTER_FAIL. The data object goes out in obj either way.
     */
    private void getLiveShelterInfo(HashMap<String, String> params){
        LiveShelterDataImp liveShelterDataImp = new LiveShelterDataImp();
        liveShelterDataImp.getLiveShelterInfo2(params, new LiveShelterInfoCallback() {
            @Override
            public void onResult(int resutl, String msg, Object data) {
                Msg m;
                m = new Msg();
                if(resutl == 1){
                    m.msgCode = MsgCode.DATA_LIVE_SHELTER_SUCCESS;
                }else {
                    m.msgCode = MsgCode.DATA_LIVE_SHELTER_FAIL;
                }
                m.obj = data;
                setChanged();
                notifyObservers(m);
            }
        });
    }

    /**
     * Entry point for DATA_VIDEO_BEAN_GET. A non-empty epgBackupIP parameter is written to the
     * global DataConfig.sit_epg_ip, and its absence clears that field to null, so each request
     * replaces the previous override. PLAY_TYPE 0 loads VOD detail. Type 1 loads a carousel list
     * from the SN, EPG or OTT back end, in that order of precedence. Type 2 loads both the
     * live-shelter data and detail with play type 2, and other values do nothing.
     */
    private void getDetail(HashMap<String, String> params, final boolean playAfterLoad){
        int playType = Integer.parseInt(params.get("PLAY_TYPE"));
        LogUtils.i(TAG, "playType: " + playType);

        final String epgIP = "epgBackupIP";
        if (params.containsKey(epgIP) && !TextUtils.isEmpty(params.get(epgIP))) {
            DataConfig.sit_epg_ip = params.get(epgIP);
            LogUtils.i(TAG, "your epgHost is: " + DataConfig.sit_epg_ip);
        } else {
            DataConfig.sit_epg_ip = null;
        }

        switch (playType){
            case 0:
                getEpgDetail(0, params.get("video_id"), params.get("appid"), params.get("appver"), params.get("ppi"), params.get("appplt"), params.get("appvername"));
                break;
            case 1:
                if (DataConfig.sn_carousel_api) {
                    // A pre-selection received after this reset and before the response arrives
                    // still applies, because the callback reads the field only when it runs.
                    preSelectedChannel = 0;
                    getSNCarouselBean(params,playAfterLoad);
                } else if (DataConfig.epg_carousel_api) {
                    getCarouselBean(params,playAfterLoad);
                } else {
                    getOTTCarouselBean(params,playAfterLoad);
                }
                break;
            case 2:
                getLiveShelterInfo(params);
                getEpgDetail(2, params.get("video_id"), params.get("appid"), params.get("appver"), params.get("ppi"), params.get("appplt"), params.get("appvername"));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the four ottepg_ keys from the parameters; missing keys are passed on as null. Success
     * publishes DATA_LIVE_ID_NOTIFY with the LiveIdDataBean. Failure publishes DATA_LOAD_FAIL of
     * TYPE_CONN with urlEnum D1 and the source URL, without play type or app id.
     */
    private void getLiveId(HashMap<String, String> params) {
        IVideoLoader iVideoLoader = new VideoLoaderImpl();
        String sourceId = params.get("ottepg_source_id");
        String version = params.get("ottepg_version");
        String liveProgramId = params.get("ottepg_live_program_id");
        String channelKey = params.get("ottepg_channel_key");
        iVideoLoader.getOTTliveIdData(sourceId, channelKey, liveProgramId, version, new RemoteDataReaderListener() {
            @Override
            public void querySucceed(Object data, String sourceUrl) {
                LiveIdDataBean bean = (LiveIdDataBean)data;
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LIVE_ID_NOTIFY;
                m.obj = bean;
                setChanged();
                notifyObservers(m);
            }

            @Override
            public void queryFailed(int code_real, String msg, String sourceUrl) {
                SdkError errorM = new SdkError();
                errorM.code_type = Type.TYPE_CONN;
                errorM.urlEnum = "D1";
                errorM.code_real = code_real;
                errorM.msg = msg;
                errorM.sourceUrl = sourceUrl;
                Msg m = new Msg();
                m.msgCode = MsgCode.DATA_LOAD_FAIL;
                m.obj = errorM;
                setChanged();
                notifyObservers(m);

            }
        });
    }

    @Override
    public void update(Observable observable, Msg msg) {
        // Each command below starts work and returns. Its results come back later as separate
        // messages, on whatever thread that work uses.
        if(msg.msgCode == MsgCode.DATA_GET_LIVE_ID){
            HashMap<String, String> params = (HashMap<String, String>)msg.obj;
            Logger.t("EpgDataManager").d(params);
            getLiveId(params);
        }

        if (msg.msgCode == MsgCode.DATA_VIDEO_BEAN_GET) {
            //网络获取时使用
            HashMap<String, String> params = (HashMap<String, String>) msg.obj;
            Logger.t("EpgDataManager").d(params);
            getDetail(params, (boolean) msg.obj2);
        }

        if (msg.msgCode == MsgCode.DATA_GET_EPGBUILDER_BY_ID) {
            HashMap<String, String> params = (HashMap<String, String>) msg.obj;
            SimpleVideoBean currentNode = null;
            // Field mapping: obj holds the params, obj2 an optional program, obj3 the VideoBean,
            // obj4 the definition, arg1 the engine index and arg2 the scale index.
            if(msg.obj2 != null)
                currentNode = (SimpleVideoBean)msg.obj2;
            VideoBean videoBean = (VideoBean)msg.obj3;
            getEpgBuilderByPlayId(params, videoBean, currentNode, (IPlayer.Definition) msg.obj4, msg.arg1, msg.arg2);
        }

        if (msg.msgCode == MsgCode.DATA_GET_STANDARD_BUILDER) {
            getStandardBuilder((String) msg.obj, msg.arg1, msg.arg2);
        }

        if (msg.msgCode == MsgCode.DATA_PLAY_CAROUSE_PROGRAM) {
            HashMap<String, String> temp = (HashMap<String, String>) msg.obj;
            SimpleVideoBean currentProgram = null;
            if(msg.obj2 != null)
                currentProgram = (SimpleVideoBean)msg.obj2;
            String unid = (String)msg.obj3;
            String stationName = (String)msg.obj5;
            // For program playback, arg3 carries the engine index, arg1 the scale index, obj3 the
            // station id and obj5 its name.
            playCarouseProgram(currentProgram, temp, (IPlayer.Definition) msg.obj4,msg.arg3,msg.arg1,unid,stationName);

        }
        if (msg.msgCode == MsgCode.DATA_PLAY_CAROUSE_CHANNEL) {
            String sourceId = (String)msg.obj1;
            String version = "1.0";
            String channelKey = (String)msg.obj2;
            String stationId = (String)msg.obj3;
            String channelTitle = (String)msg.obj4;
            HashMap<String, String> tempMap = (HashMap<String, String>)msg.obj5;
            int engIndex = msg.arg3;
            int  scaleIndex = msg.arg2;
            IPlayer.Definition definition = (IPlayer.Definition) msg.obj7;
            // arg1 0 requests playback together with the list; any other value only loads the
            // list. The version is fixed at 1.0, and arg2 is passed in the uiIndex position.
            boolean isPlayProgram = msg.arg1 ==0?true:false;
            ottSelectCarouseChannelWithStationId(isPlayProgram,tempMap,sourceId,channelKey,version,stationId,channelTitle,definition,engIndex,scaleIndex,msg.obj8);
        }

        if (msg.msgCode == MsgCode.DATA_GET_CAROUSE_CHANNEL) {
            ottSdkGetChannelWithCategoryId((HashMap<String, String>) msg.obj1, "1.0", (String)msg.obj2, (String)msg.obj3);
        }

        if (msg.msgCode == MsgCode.DATA_SELECT_CAROUSE_CHANNEL) {

            final int index = msg.arg1;
            HashMap<String, String> map = (HashMap<String, String>) msg.obj2;
            VideoBean videoBean = (VideoBean) msg.obj;
            int uiIndex = msg.arg2;
            IPlayer.Definition definition = (IPlayer.Definition) msg.obj4;
            // Back-end precedence matches getDetail: SN, then EPG, then OTT.
            if(DataConfig.sn_carousel_api){
                snepgSelectCarouseChannel(map, videoBean, index, definition, uiIndex);
            } else if(DataConfig.epg_carousel_api) {
                epgSelectCarouseChannel(map,videoBean,index,definition,uiIndex);
            }else{
                ottepgSelectCarouseChannel(map, videoBean, index, definition, uiIndex);
            }

        }

        if (msg.msgCode == MsgCode.PLAYER_FSM_COMPLETED){
            MediaPlayInfo info = (MediaPlayInfo)msg.obj;

            // A playback that stopped at the probation end is not counted as completed. Any other
            // completion is counted, including one that comes with no info object.
            if(info != null && info.endPos == EndPos.PROBATION){
                onCompletion = false;
            }else{
                onCompletion = true;
            }


        }

        if(msg.msgCode == MsgCode.EVENT_SAVE_WATCH_RECORD) {
            final MediaPlayInfo info = (MediaPlayInfo) msg.obj;
            // Only viewType 0 records history. The completion flag is taken and cleared before
            // the database work starts on a new thread. Existing records are updated in place;
            // missing ones are created.
            if (info != null && info.viewType == 0) {
                final boolean completed = onCompletion;
                onCompletion = false;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (info.videoBean == null) return;
                        // The ListVideoBean travels in obj2 of the same message. Its id, as text,
                        // is the key for the watch-history lookup.
                        ListVideoBean listVideoBean = (ListVideoBean) msg.obj2;
                        if (listVideoBean == null) return;

                        WatchHistory watchHistory = VideoUtil.queryWatchHistoryFromDB(listVideoBean.id + "");

                        if(watchHistory == null) {
                            watchHistory = VideoUtil.buildWatchHistroy (listVideoBean,info.sourceUrl+"" , info.currentPos, info.duration);
                            watchHistory.setWatchCompleted(completed);
                            VideoUtil.saveWatchHistroyDB(watchHistory);
                        }else {
                            LogUtils.i("DB--", "[Listener][DB][LOG:watch record is not null ,update now!" + info.sourceUrl + ",url:" + info.url + "]");
                            watchHistory.setSubEpgId(info.sourceUrl);

                            watchHistory.setWatchCompleted(completed);
                            watchHistory.setWatchTime(info.currentPos);
                            watchHistory.setTotalTime(info.duration);
                            boolean result = VideoUtil.updateWatchTimeHistroyDB(watchHistory);
                            LogUtils.i("DB--", "[Listener][STATUS:" +
                                    "STOP" + "][DB][UPDATE][pos: " + info.currentPos + ",isCompleted:" + "][Result:" + result + "]");

                        }
                    }
                }).start();
            }
        }

        if (MsgCode.PRE_SELECT_CAROUSE_CHANNEL == msg.msgCode){
            // Stored as a channel id, not a position. getSNCarouselBean uses any non-zero value in
            // place of the request's video_id, and getDetail resets it to 0.
            preSelectedChannel = msg.arg1;
        }
        if (MsgCode.REFRESH_CAROUSEL_PROGRAM == msg.msgCode){
            if(1 == msg.arg1){
                HashMap<String, String> map = (HashMap<String, String>)msg.obj;
                // arg1 1 reloads the whole category, and arg1 2 reloads the channel whose id is in
                // arg2. Other values are ignored.
                getSNCarouselRefreshBean(map);
            }else if(2 == msg.arg1){
                HashMap<String, String> map = (HashMap<String, String>)msg.obj;
                int channelId = msg.arg2;
                getSNChannelRefreshBean(map,channelId);
            }
        }

        if (MsgCode.CHECK_CAROUSEL_CURRENTVERSION == msg.msgCode){
            getCarouselCurrentVersion(msg.arg1, (HashMap<String, String>) msg.obj);
        }

        if (msg.msgCode == MsgCode.EVENT_SELF_DESTROY) {
            clearObserver();
        }
    }

    /**
     * Each call posts from its own new thread. Two messages sent this way can reach observers in
     * either order, and observers run off the caller's thread.
     */
    final void sendMsg(final Msg m) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(m);
            }
        }).start();
    }

    /**
     * Registration is synchronized on this manager, the same lock the public synchronized entry
     * methods hold. Observers are therefore not added or removed while the body of one of those
     * methods runs.
     */
    @Override
    public synchronized void addObserver(IObserver observer) {
        super.addObserver(observer);
    }

    @Override
    public synchronized void deleteObserver(IObserver observer) {
        super.deleteObserver(observer);
    }

    /**
     * Unlike registration, this override does not take this manager's lock, so notifications from
     * worker threads do not wait for an entry method to finish.
     */
    @Override
    public void notifyObservers(Object arg) {
        super.notifyObservers(arg);
    }

}

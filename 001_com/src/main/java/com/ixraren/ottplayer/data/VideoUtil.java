package com.ixraren.ottplayer.data;

import android.content.Context;

import com.ixraren.ottplayer.api.contract.PlayDataImp;
import com.ixraren.ottplayer.entity.transaction.QueryResultBean;
import com.ixraren.ottplayer.epg.data.local.WatchHistroyDataActionImpl;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.DateUtil;

import java.util.HashMap;

/** Helpers between the EPG beans, the play data builders and the watch history. */
public class VideoUtil {
    public static Context appContext;

    /** The play id of a programme (its url) and the programme. */
    public static QueryResultBean getQueryResultBean(SimpleVideoBean bean) {
        QueryResultBean result = new QueryResultBean();
        result.targetBean = bean;
        result.id = bean == null || bean.url == null ? null : String.valueOf(bean.url);
        return result;
    }

    /**
     * The programme to play: the given one, else the current programme of the carousel list
     * (play type 1) or the first video of the detail list.
     */
    public static QueryResultBean getQueryResult(VideoBean bean, int playType, SimpleVideoBean simpleVideoBean) {
        if (simpleVideoBean != null || bean == null) {
            return getQueryResultBean(simpleVideoBean);
        }
        if (playType == 1 && bean.getCarsouProgramListBean() != null) {
            return getQueryResultBean(bean.getCarsouProgramListBean().getCurrentChannel().getCurrentProgram());
        }
        if (bean.getListVideoBean() != null && !bean.getListVideoBean().list.isEmpty()) {
            return getQueryResultBean(bean.getListVideoBean().list.get(0));
        }
        return getQueryResultBean(null);
    }

    /** Asks the play service for the programme and returns the builder of what it answered. */
    public static EpgDataSourceBuilderImpl setBuilderInfo(QueryResultBean result, HashMap<String, String> params, String vvid,
                                                          IPlayer.Definition ft, int scaleIndex, int engIndex, int startPos)
            throws DataServiceException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        EpgDataSourceBuilderImpl builder = new PlayDataImp().getPlayBuilder(params, vvid, result.id, ft, scaleIndex, startPos);
        builder.mInfo.engIndex = engIndex;
        builder.mInfo.videoBean = result.targetBean;
        return builder;
    }

    /** A programme whose url is already a builder: the builder gets the programme and the params. */
    public static void setThirdBuilderInfo(QueryResultBean result, SimpleVideoBean bean, HashMap<String, String> params) {
        if (bean != null && bean.url instanceof AbstractDataBuilder) {
            AbstractDataBuilder builder = (AbstractDataBuilder) bean.url;
            builder.mInfo.videoBean = bean;
            builder.requestMap = params;
        }
    }

    public static VideoProps getVideoProps(VideoBean bean, SimpleVideoBean simpleVideoBean, int playType, String sessionId,
                                           EpgDataSourceBuilderImpl builder) {
        VideoProps props = new VideoProps();
        props.setBaseProps(sessionId, builder == null ? null : builder.mInfo.sourceUrl);
        if (builder != null && builder.mInfo.playObj != null) {
            props.setEpgProps(builder.mInfo.playObj.collectionId, builder.mInfo.playObj.collectionTitle,
                    simpleVideoBean == null ? "" : String.valueOf(simpleVideoBean.videoType),
                    simpleVideoBean == null ? "" : simpleVideoBean.title, "", playType, builder.mInfo.playObj.duration,
                    builder.mInfo.playObj.videoType, null);
            props.setMediaProps(builder.mInfo);
        }
        props.setVideoBean(bean);
        props.setCollection(bean != null && isCollection(bean.getListVideoBean()));
        return props;
    }

    public static boolean isCollection(ListVideoBean list) {
        return list != null && list.list != null && list.list.size() > 1;
    }

    /** The video of the list whose play id is cid, null when there is none. */
    public static SimpleVideoBean getChildBeanViaId(String cid, ListVideoBean list) {
        if (cid == null || list == null || list.list == null) {
            return null;
        }
        for (SimpleVideoBean bean : list.list) {
            if (bean.url != null && cid.equals(String.valueOf(bean.url))) {
                return bean;
            }
        }
        return null;
    }

    public static LoadingVideoInfo initLoadingInfo(VideoBean bean, SimpleVideoBean video, int type) {
        LoadingVideoInfo info = new LoadingVideoInfo();
        if (video != null) {
            info.title = video.title;
            info.coverUrl = video.coverUrl;
            info.videoType = video.videoType;
        } else if (bean != null && bean.getListVideoBean() != null) {
            info.title = bean.getListVideoBean().title;
            info.videoType = type;
        }
        return info;
    }

    /** The video's play id, starting where the watch history left it. */
    public static QueryResultBean getVodWatchTimeAndId(ListVideoBean list, SimpleVideoBean video) {
        QueryResultBean result = getQueryResultBean(video);
        if (list != null && video != null && appContext != null) {
            WatchHistory history = queryWatchHistoryFromDB(String.valueOf(list.id));
            if (history != null && result.id != null && result.id.equals(history.getSubId()) && !history.isWatchCompleted()
                    && video.url instanceof AbstractDataBuilder) {
                ((AbstractDataBuilder) video.url).mInfo.startPos = StartPos.NULL.setValue(history.getWatchTime());
            }
        }
        return result;
    }

    public static WatchHistory buildWatchHistroy(ListVideoBean list, String subId, int watchTime, int totalTime) {
        String now = DateUtil.getString(System.currentTimeMillis());
        return new WatchHistory(String.valueOf(list.id), subId, list.title, list.description, watchTime, totalTime, now, now, false);
    }

    public static WatchHistory queryWatchHistoryFromDB(String epgId) {
        return WatchHistroyDataActionImpl.getInstance(appContext).query(epgId);
    }

    public static boolean saveWatchHistroyDB(WatchHistory history) {
        return WatchHistroyDataActionImpl.getInstance(appContext).save(history);
    }

    public static boolean updateWatchTimeHistroyDB(WatchHistory history) {
        history.setModifyDate(DateUtil.getString(System.currentTimeMillis()));
        return WatchHistroyDataActionImpl.getInstance(appContext).update(history);
    }
}

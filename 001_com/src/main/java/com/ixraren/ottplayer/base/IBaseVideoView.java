package com.ixraren.ottplayer.base;

import android.view.View;

import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IResizeModeView;

/** The SDK's video view: player surface, logo cover and natant ad page. */
public interface IBaseVideoView {
    IResizeModeView getPlayerView();

    View getSelf();

    void removeSurface();

    void resetSurface();

    void setLogoCoverWithId(String id, String identification);

    void getVodInnerLogoUrl(String imageCode);

    void setLogoCoverData(UpperPlayObj.InnerLogoObj innerLogoObj);

    void initH5Player(String h5Url);

    void showNatantAd();

    void finishNatantAdPlay();
}

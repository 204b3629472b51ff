package com.ixraren.ottplayer.base;

import com.ixraren.protocols.iplayer.IPlayer;

import java.util.List;

/** What the player manager asks of its controller. */
public interface IVideoPresenter {
    void play(String url);

    int changeFt(IPlayer.Definition definition);

    void pause(boolean requestAd);

    void resume();

    void changeScaleType(String scaleType);

    List<String> getScaleList();

    void seekTo(int timeMs, int seekType);

    void start();

    void onPause();

    void onStop();

    void restartPlay();

    void stop();

    int getDuration();

    void onDestroy();

    void release(IPlayer.StopType status);

    void setEngine(int engIndex);

    String[] getEngineNames();

    int getSpeed();

    void sendPauseAdDAC(int pauseDAC);
}

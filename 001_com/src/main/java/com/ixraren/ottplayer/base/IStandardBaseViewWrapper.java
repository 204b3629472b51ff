package com.ixraren.ottplayer.base;

import com.ixraren.protocols.msgmodle.IObserver;

import java.util.List;

/** The app's view wrapper, whose observers get the SDK's messages. */
public interface IStandardBaseViewWrapper {
    List<IObserver> getObservers();

    void addObservers(IObserver observer);
}

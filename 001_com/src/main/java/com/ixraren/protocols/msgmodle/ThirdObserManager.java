package com.ixraren.protocols.msgmodle;

/**
 * An Observable that is also an observer: it passes on what it receives to its own observers.
 */
public class ThirdObserManager extends Observable implements IObserver<Object> {
    @Override
    public void update(Observable observable, Object data) {
        setChanged();
        notifyObservers(data);
    }
}

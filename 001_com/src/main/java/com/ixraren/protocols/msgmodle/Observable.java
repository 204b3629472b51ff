package com.ixraren.protocols.msgmodle;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable of the SDK's message bus: notifyObservers hands a message to every observer once
 * setChanged has been called.
 */
public class Observable {
    private final ArrayList<IObserver> observers = new ArrayList<IObserver>();
    private boolean changed = false;

    public synchronized void addObserver(IObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void addObserver(List<IObserver> list) {
        addObserverList(list);
    }

    public synchronized void addObserverList(List<IObserver> list) {
        if (list == null) {
            return;
        }
        for (IObserver observer : list) {
            addObserver(observer);
        }
    }

    public synchronized void deleteObserver(IObserver observer) {
        observers.remove(observer);
    }

    public synchronized void clearObserver() {
        observers.clear();
    }

    public synchronized ArrayList<IObserver> getObservers() {
        return new ArrayList<IObserver>(observers);
    }

    protected synchronized void setChanged() {
        changed = true;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    @SuppressWarnings("unchecked")
    public void notifyObservers(Object data) {
        IObserver[] copy;
        synchronized (this) {
            if (!changed) {
                return;
            }
            copy = observers.toArray(new IObserver[0]);
            changed = false;
        }
        for (IObserver observer : copy) {
            observer.update(this, data);
        }
    }
}

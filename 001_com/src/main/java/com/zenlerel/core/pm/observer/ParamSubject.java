/*
 * Observable of ParamObserver that notifies each registered observer, passing itself.
 */
package com.zenlerel.core.pm.observer;

import android.database.Observable;

public class ParamSubject extends Observable<ParamObserver> {

    public void notifyObservers() {
        ParamObserver[] params;
        // Copies the observers under the lock and calls them outside it, so a callback that
        // registers or unregisters does not change the array being walked.
        synchronized (this) {
            params = new ParamObserver[mObservers.size()];
            mObservers.toArray(params);
        }
        for (ParamObserver obs : params) {
            obs.onDataChange(this);
        }
    }
}

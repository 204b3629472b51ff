/*
 * Callback interface notified with the ParamSubject whose parameters changed.
 */
package com.zenlerel.core.pm.observer;

public interface ParamObserver {

    void onDataChange(ParamSubject subject);
}

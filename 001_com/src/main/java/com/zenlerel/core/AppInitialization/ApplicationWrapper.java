package com.zenlerel.core.AppInitialization;

/**
 * An app's common start-up work, run from BaseApplication.onCreate.
 */
public interface ApplicationWrapper {

    void onCreate();
}

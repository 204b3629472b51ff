package com.zenlerel.core.view.flash;

/**
 * Receives a flash's lifecycle callbacks: start, finish or cancel.
 */
public interface IFlashListener {

    /**
     * Called when the flash starts.
     */
     void onStart();

    /**
     * Called when the flash finishes.
     */
     void onFinish();

    /**
     * Called when the flash is cancelled.
     */
     void onCancel(boolean finish);
}

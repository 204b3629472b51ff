/*
 * Records an Activity-style lifecycle state and passes each callback on to a delegate
 * LifecycleListener when one is present. Every callback first stores its matching LifecycleState
 * constant, so state names the last callback received whether or not a delegate exists. The
 * constructor starts in CREATED and posts an IdleTask, which does nothing, to the constructing
 * thread's Looper.
 */
package com.brivelia.lifecycle.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivelia.lifecycle.LifecycleListener;

public final class LifecycleDispatcher implements LifecycleListener {  
	   
    /**
     * Lifecycle states numbered 1 to 6 in callback order; STATE_VALUES lists them in that same
     * order.
     */
    private static final class LifecycleState {  
       
        public static final int CREATED = 1;  
       
        public static final int STARTED = 2;  
       
        public static final int RESUMED = 3;  
       
        public static final int PAUSED = 4;  
       
        public static final int STOPPED = 5;  
       
        public static final int DESTROYED = 6;  
       
        protected LifecycleState() {}  
       
        private static final int[] STATE_VALUES = new int[] {  
            CREATED, STARTED, RESUMED,  
            PAUSED, STOPPED, DESTROYED  
        };  
    }  
   
    private Activity activity;  
   
    private Bundle savedState;  
   
    private int state;  
       
    private LifecycleListener delegate;  
      
    private Handler handler;  
   
    private Runnable initTask;  
   
    /**
     * Must run on a thread with a Looper; otherwise Looper.myLooper() returns null and the Handler
     * cannot be built.
     */
    public LifecycleDispatcher(Activity activity) {  
        this.state = LifecycleState.CREATED;  
        this.handler = new Handler(Looper.myLooper());  
        this.initTask = new IdleTask(this);  
        this.activity = activity;  
       
        handler.post(initTask)  ;
    }  
       
    /**
     * Keeps the saved-state Bundle, which is null on a first launch, before forwarding it.
     */
    @Override  
    public final void onCreate(Bundle savedState) {  
        this.state = LifecycleState.CREATED;  
        this.savedState = savedState;  
        if (null != this.delegate) {  
            this.delegate.onCreate(savedState);  
        }  
    }  
   
    @Override  
    public final void onStart() {  
        this.state = LifecycleState.STARTED;  
        if (null != this.delegate) {  
            this.delegate.onStart();  
        }  
    }  
   
    @Override  
    public final void onResume() {  
        this.state = LifecycleState.RESUMED;  
        if (null != this.delegate) {  
            this.delegate.onResume();  
        }  
    }  
   
    @Override  
    public final void onPause() {  
        this.state = LifecycleState.PAUSED;  
        if (null != this.delegate) {
        	delegate.onPause();
        }  
    }  
   
    @Override  
    public final void onStop() {  
        this.state = LifecycleState.STOPPED;  
        if (null != this.delegate) {  
            this.delegate.onStop();  
        }  
    }  
   
    @Override  
    public final void onDestroy() {  
        this.state = LifecycleState.DESTROYED;  
        if (null != this.delegate) {  
            this.delegate.onDestroy();  
        }  
    }  
   
}

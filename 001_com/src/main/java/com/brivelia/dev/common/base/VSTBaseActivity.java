/*
 * A FragmentActivity base that forwards its lifecycle callbacks, plus onActivityResult and
 * onUserLeaveHint, to BaseApplication's dispatchers when the running Application is a
 * BaseApplication. Otherwise only the framework behavior runs. It also offers a main-thread
 * Handler whose messages go to the overridable processMessage, and it tracks started and resumed
 * flags.
 */
package com.brivelia.dev.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class VSTBaseActivity extends FragmentActivity{

    /**
     * Null messages, and messages that arrive once the activity is finishing, are reported as
     * unhandled, so subclasses never process them during teardown; in all other cases the
     * subclass's processMessage decides.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg == null || isFinishing()){
                return false;
            }
            return processMessage(msg);
        }
    };
    private Thread mainThread = Looper.getMainLooper().getThread();
    /**
     * Bound to the main looper, so processMessage and posted Runnables run on the UI thread
     * whichever thread sends them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), callback);
    /**
     * resumed is true between onResume and onPause, and started is true between onStart and
     * onStop; each is updated after super returns.
     */
    private boolean resumed = false;
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityCreated(this,savedInstanceState);
        }

    }
    private boolean isBaseApplication(){
        return getApplication() instanceof BaseApplication;
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityResumed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityStarted(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners get onActivityDestroyed only after the framework teardown in super.onDestroy
        // has run.
        super.onDestroy();
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityDestroyed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivitySaveInstanceState(this,outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if(isBaseApplication()){
            BaseApplication baseApplication = (BaseApplication) getApplication();
            baseApplication.dispatchActivityUserLeaveHint(this);
        }
    }

    /**
     * By default no message is handled; subclasses override this and return true for the messages
     * they consume.
     */
    protected boolean processMessage(Message msg){
        return false;
    }

    /**
     * Runs r on the main thread after delayMillis through the shared handler; being final,
     * subclasses cannot send it elsewhere.
     */
    public final void postDelayed(Runnable r,long delayMillis){
        handler.postDelayed(r,delayMillis);
    }
}

/*
 * Hands request outcomes to a background thread so the caller is not blocked while they are
 * recorded. The engine starts its own HandlerThread and binds a Handler to it. recordRequestResult
 * wraps the two domain strings in a ParamsHold and sends them with the status code carried as the
 * message's what. The callback then unpacks them on that thread and passes them to
 * AliveDomainManager.mDomainWarehouse.
 */
package com.zenlerel.core.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenlerel.core.utils.DebugLog;

public final class DynamicDomainEngine {

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Carries both domain strings through Message.obj, because a Message has only int fields for
     * primitive data.
     */
    class ParamsHold {
        String domain;
        String actualDomain;


        public ParamsHold(String domain, String actualDomain) {
            this.domain = domain;
            this.actualDomain = actualDomain;
        }
    }
    DynamicDomainEngine(){
        // start() must come before getLooper(), because the thread creates its Looper only once it
        // runs.
        mHandlerThread = new HandlerThread(DynamicDomainEngine.class.getName());
        mHandlerThread.start();
        // mCallback is already assigned here, because field initializers run before the
        // constructor body.
        mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
    }

    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // If no warehouse is set, the message is dropped. Returning true still marks it
            // handled.
            if(AliveDomainManager.mDomainWarehouse != null){
                try {

                    ParamsHold paramsHold = (ParamsHold)msg.obj;
                    DebugLog.d("record Request Result 2 statusCode :?; domain :?; actualDomain :?;",msg.what,paramsHold.domain,paramsHold.actualDomain);
                    AliveDomainManager.mDomainWarehouse.recordRequestResult(msg.what,paramsHold.domain,paramsHold.actualDomain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    protected final void recordRequestResult(int statusCode,String domain,String actualDomain){
        DebugLog.d("record Request Result 1 statusCode :?; domain :?; actualDomain :?;",statusCode,domain,actualDomain);
        // The status code travels as msg.what, which the callback reads back as the first
        // argument.
        mHandler.sendMessage(mHandler.obtainMessage(statusCode,new ParamsHold(domain,actualDomain)));
    }

}

package com.ixraren.protocols.msgmodle;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixraren.protocols.Msg;

/**
 * Base of the statistics messengers: messages are handed to the callback on the messenger's own
 * thread, started by init(name, callback) and quit by destroy().
 */
public class BaseObserverManager implements IObserver<Msg> {

    public interface ActionCallback {
        void update(Observable observable, Msg msg);
    }

    private HandlerThread thread;
    private Handler handler;
    private ActionCallback actionCallback;

    protected synchronized void init(String name, ActionCallback callback) {
        destroy();
        actionCallback = callback;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void destroy() {
        if (thread != null) {
            thread.quit();
        }
        thread = null;
        handler = null;
    }

    @Override
    public void update(final Observable observable, final Msg msg) {
        final ActionCallback callback;
        final Handler target;
        synchronized (this) {
            callback = actionCallback;
            target = handler;
        }
        if (callback == null || target == null) {
            return;
        }
        target.post(new ActionRunnable(callback, observable, msg));
    }

    static final class ActionRunnable implements Runnable {
        private final ActionCallback callback;
        private final Observable observable;
        private final Msg msg;

        ActionRunnable(ActionCallback callback, Observable observable, Msg msg) {
            this.callback = callback;
            this.observable = observable;
            this.msg = msg;
        }

        @Override
        public void run() {
            callback.update(observable, msg);
        }
    }
}

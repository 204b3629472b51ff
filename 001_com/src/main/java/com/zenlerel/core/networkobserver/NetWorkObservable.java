/*
 * Keeps one lazily created observable for connectivity changes and ties the life of a broadcast
 * receiver to its observer list. Adding an observer to an empty list registers a NetWorkBroadcast
 * for CONNECTIVITY_ACTION on the application context, and removing the last observer unregisters
 * it. That receiver feeds each broadcast back through getInstance().notifyObservers, so data flows
 * from broadcast to bean to observers. Register and unregister treat a null observer list as
 * released and only log an error.
 */
package com.zenlerel.core.networkobserver;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.baseobserver.BaseObservable;
import com.zenlerel.core.baseobserver.BaseObserver;
import com.zenlerel.core.utils.DebugLog;

/**
 * 
 * <p>Description: 网络状态改观察</p>
 */
public class NetWorkObservable extends BaseObservable<NetWorkChangeBean>{
    private static volatile NetWorkObservable mNetWorkObservable;
    private NetWorkBroadcast mBroadcastReceiver;
    private NetWorkObservable(){}
    /**
     * Double-checked locking: the volatile field lets other threads see only a fully built
     * instance.
     */
    public static NetWorkObservable getInstance(){
        if(mNetWorkObservable == null){
            synchronized (NetWorkObservable.class) {
                if(mNetWorkObservable == null){
                    mNetWorkObservable = new NetWorkObservable();
                }
            }
        }
        return mNetWorkObservable;
    }
    @Override
    public void release(){
        // A receiver is registered only while observers exist, so it needs unregistering only when
        // the count is non-zero.
        if(countObservers() != 0){
            unregisterReceiver();
        }
        deleteObservers();
        // Clearing the singleton makes the next getInstance build a new observable.
        mNetWorkObservable = null;
    }
    /**
     * <p>Description: 注册广播</p>
     */
    private void registerReceiver(){
        synchronized (NetWorkObservable.class) {
            // The null check reuses an existing receiver instead of creating a second one.
            if(mBroadcastReceiver == null){
                mBroadcastReceiver = new NetWorkBroadcast();
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
        BaseApplication.getContext().registerReceiver(mBroadcastReceiver, filter);
    }
    /**
     * <p>Description: 取消注册</p>
     */
    private void unregisterReceiver(){
        if(mBroadcastReceiver != null){
            BaseApplication.getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
    /**
     * <p>Description: 注册观察者</p>
     * @param observer
     */
    public void  registerObserver(NetWorkObserver observer){
        if(observer == null){
            DebugLog.e("error ! observer is null so register fail");
            return ;
        }
        if(observers == null){
            DebugLog.e("error ! because this Observable is released" );
            return ;
        }
        // The count is read before the add, so only an observer joining an empty list triggers
        // receiver registration.
        if(countObservers() == 0){
            registerReceiver();
        }
        synchronized (this) {
            if(!observers.contains(observer)){
                observers.add(observer);
            }else{//约定被重新注册后并不是更新观察者消息而是把该观察者置顶
                // Removing and re-adding moves an already registered observer to the end of the
                // list rather than adding it twice.
                observers.remove(observer);
                observers.add(observer);
            }
        }
    }
    @Override
    public boolean isRegistered(BaseObserver observer) {
        return super.isRegistered(observer);
    }
    @Override
    public boolean isRegistered(String observerName) {
        return super.isRegistered(observerName);
    }
    /**
     * 注销已注册的观察者
     * @param    observer
     */
    public synchronized void unregisterObserver(NetWorkObserver observer){
        if(observers == null){
            DebugLog.e("error ! because this Observable is released" );
            return ;
        }
        observers.remove(observer);
        // Removing the last observer also drops the broadcast receiver, stopping connectivity
        // broadcasts.
        if(countObservers() == 0){
            unregisterReceiver();
        }
    }
    
    @Override
    protected void notifyObservers(NetWorkChangeBean data) {
        super.notifyObservers(data);
    }

}

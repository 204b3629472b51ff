/*
 * Adapts BaseObserver's generic Change callback into netWorkChange(Intent), taking the Intent out
 * of the NetWorkChangeBean delivered to the observer.
 */
package com.zenlerel.core.networkobserver;

import android.content.Intent;

import com.zenlerel.core.baseobserver.BaseObserver;

public abstract class NetWorkObserver extends BaseObserver<NetWorkChangeBean> {


    /**
     * The observer name is the class's full name. When the class is null it is a random number
     * from 0 to 99999 in string form.
     */
    public NetWorkObserver(Class simpleName){
        if(simpleName != null){
            mObserverName = simpleName.getName();
        }else{
            mObserverName = String.valueOf((int)(Math.random()*100000));
        }
    }

    public NetWorkObserver(){
    }

    @Override
    protected void Change(NetWorkChangeBean netWorkChangeBean) {
        // A null bean reaches netWorkChange as a null Intent, so implementations must accept null.
        if(netWorkChangeBean != null){
            netWorkChange(netWorkChangeBean.intent);
        }else{
            netWorkChange(null);
        }
    }
    //abstract 需要在调用的时候实现此方法
    public abstract void netWorkChange(Intent intent);

    @Override
    public void setAsync(boolean isAsync) {
        super.setAsync(isAsync);
    }

    @Override
    public String getObserverName() {
        return super.getObserverName();
    }
}

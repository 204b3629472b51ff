package com.zenlerel.core.networkobserver;

import android.content.Intent;

import com.zenlerel.core.http.BaseBean;

/**
 * 
 * <p>Description: 网络状态改变数据</p>
 */
public class NetWorkChangeBean extends BaseBean{
	/**
	 * 广播中携带的intent
	 */
	public Intent intent;
}

/*
 * Ad of type code 9 that requests itself at construction, never refreshes, ignores JSON passed to
 * setJson and runs mClose after the base completion.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.utils.Manager;

public class AppQuitAD extends AdImpl{

	public AppQuitAD(Manager manager,String adId, ViewGroup viewGroup,
			ADListener listener,boolean isPreload,int width,int heigth) {
		super(manager,adId, viewGroup, null,isPreload, true,width,heigth);
		this.manager = manager;
		setListener(listener);
		// Runs last, once the listener is set.
		requestAd();
	}
	
	@Override
	protected int getType() {
		return 9;
	}
	
	@Override
	public void setJson(String json) {
		synchronized (this) {
		}
	}
	
	@Override
	protected boolean isRefresh() {
		return false;
	}
	
	public void completion() {
		super.completion();
		mClose();
	}

}

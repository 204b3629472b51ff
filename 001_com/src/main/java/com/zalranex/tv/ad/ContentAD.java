/*
 * Same behaviour as AppQuitAD, including the immediate request and the mClose after completion,
 * but reports type code 10.
 */
package com.zalranex.tv.ad;

import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.utils.Manager;

public class ContentAD extends AppQuitAD{

	public ContentAD(Manager manager,String adId, ViewGroup viewGroup,
			ADListener listener,boolean isPreload,int width,int heigth) {
		super(manager,adId, viewGroup, listener,isPreload,width,heigth);
	}
	
	@Override
	protected int getType() {
		return 10;
	}

}

/*
 * Classifies the device as phone (0) or tablet (1) from the screen-size value that
 * PhoneInfoHandler.getDeviceInch computes from width, height and density.
 */
package com.zalranex.tvs.utils.display;

import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;

/**
 * 计算设备的种类，目前粗略分为手机和平板。
 */
public class TerminalTypeHandler {
	
	

	
	/**
	 * 日志的TAG宏定义
	 *
	 * 
	 */
	private static final String TAG = "TerminalTypeHandler";
	
			
	
	/**
	 * 获取当前设备的类型。由以下方法获取：
	 * 
	 * 1，先获取终端的大小：长宽
	 * 
	 * 2，计算终端的对角线长度 
	 * 
	 * 3，将对角线长度转换为英寸大小
	 * 
	 * 4，判断英寸大小，如果小于7英寸，那么为手机，大于等于为平板。
	 *
	 * @param width 屏幕物理宽度
	 * @param height 高度
	 * @param density 密度
	 * @return 0为手机，1为平板
	 *
	 * 
	 */
	public static int getTerminalType(int width,int height,float density){
		// The int cast drops the fraction, so 6.9 inches becomes 6 and counts as a phone.
		int inch = (int)PhoneInfoHandler.getDeviceInch(width, height, density);
		TvBlackDebug.v(TAG, "获取到的屏幕物理尺寸为:"+inch);

		// Zero or negative sizes also fall through to 0.
		if(inch>=7){
			return 1;
		}
		return 0;
	}
}

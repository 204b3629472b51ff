/*
 * Fills placeholder tokens in report URLs with values from a ReportEntity, then hands the URLs and
 * the entity to the onStart method of a new IADEventReport.
 */
package com.zalranex.tvs.utils.http;

import android.content.Context;

import com.zalranex.tvs.entity.ReportEntity;
import com.zalranex.tvs.module.service.IADEventReport;

public class Reporter {
	public static final String TAG = "Reporter";
	/**
	 * Calls onStart with a null URL array.
	 */
	public static void reportEvent(Context context,ReportEntity entity) {
		new IADEventReport(context).onStart(entity, null);
	}
	private static void reportEvent(Context context,String[] urls, ReportEntity entity) {
		new IADEventReport(context).onStart(entity, urls);
	}
	/**
	 * 
	 * @param context
	 * @param urls	上报日志的url地址
	 * @param isp 只有包含该标记的url才会替换占位参数
	 * @param entity	用于替换占位参数的上报数据
	 */
	public static void reportEvent(Context context,String[] urls,String isp, ReportEntity entity) {
		int i ;
		int num = urls.length;
		// The output array has the same length and order as the input, one entry per URL.
		String[] encurls = new String[num];
		String url;
		for(i = 0; i < num; i++){
			url = urls[i];
			// Substitution runs only for URLs that contain a non-empty isp marker; if isp is null
			// or empty, every URL is copied unchanged.
			if(isp!= null && isp.length()>0 && url.contains(isp)){
				// Appending "" turns each getter result into text, so a null object value would be
				// written as "null".
				url = url.replace("screenStatus_val", entity.getScreenStatus()+"");
				url = url.replace("dispTime_val", entity.getDispTime()+"");
				url = url.replace("dispStatus_val", entity.getDispStatus()+"");
				url = url.replace("clickPeriod_val", entity.getClickPeriod()+"");
				url = url.replace("showPeriod_val", entity.getShowPeriod()+"");
				url = url.replace("result_val", entity.getResult()+"");
				url = url.replace("resultReason_val", entity.getResultReason()+"");
				url = url.replace("eventType_val", entity.getType()+"");			
			}
			encurls[i] = url;
		}
		reportEvent(context,encurls, entity);
	}
}

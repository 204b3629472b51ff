/*
 * Resolves a platform code to a bundled logo drawable and builds numbered source labels for
 * display. The two static helpers are independent and share no state.
 */
package com.brivelia.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

public final class PlatformLogos {
	/**
	 * Matching is exact and case-sensitive. A null or unrecognised code matches no branch and
	 * yields null, so callers must handle a missing icon.
	 */
	public static Drawable getPlatformIcon(Context context,final String pcode){
		if ("163".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_163);
		}else if ("56w".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_56);
		}else if ("cntv".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_cntv);
		}else if ("funshion".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_funshion);
		}else if ("qiyi".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_iqiyi);
		}else if ("letv".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_letv);
		}else if ("pps".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_pps);
		}else if ("pptv".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_pptv);
		}else if ("qqlive".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_tencent);
		}else if ("sina".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_sina);
		}else if ("sohu".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_sohu);
		}else if ("tudou".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_tudou);
		}else if ("youku".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_youku);
		}else if ("tv189".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_tv189);
		}else if ("xunlei".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_xunlei);
		}else if ("baofeng".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_baofeng);
		}else if ("imgo".equals(pcode) ||"imgotv".equals(pcode)) {
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_imgo);
		}else if ("wasu".equals(pcode)){
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_wasu);
		}else if ("bilibili".equals(pcode)){
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_bilibili);
		}else if ("acfun".equals(pcode)){
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_acfun);
		}else if ("baidu".equals(pcode)){
			return Utils.getLocalDrawable(context, R.drawable.ic_platform_baidu);
		}
		return null;
	}
	/**
	 * Labels number sources from one, so index 0 becomes "源1".
	 */
	public static String getSourceLabel(String[] sources, int sourceIndex){
		// A negative index returns null. A null array or an index past the end still falls through
		// to the plain numbered label.
		if (sourceIndex<0)return null;
		if (sources!=null&&sources.length>sourceIndex) {
			String item = sources[sourceIndex];
			// entries of the form "x$name" get the name appended to the label
			if (item.contains("$")) {
				// The dollar sign is escaped because split takes a regular expression.
				String[] params = item.split("\\$");
				// With exactly two parts, "a$HD" at index 0 gives "源1(HD)". "a$" splits to one
				// part because trailing empties are dropped. "a$b$c" gives three parts. Both of
				// these fall back to the plain label.
				if (params.length==2) {
					return "源"+(sourceIndex+1)+"("+params[1]+")";
				}
			}
		}
		// For example, index 2 with no usable name gives "源3".
		return "源"+(sourceIndex+1);
	}
}

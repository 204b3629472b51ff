/*
 * Turns player setting codes, platform keys and source list entries into display text or icons.
 * Scale-mode and decode-mode codes map to fixed label strings, platform keys map to drawables
 * through AssetUtils, and an entry of a source array becomes a 1-based source label. Every method
 * is static and stands alone, with no shared state and no required call order.
 */
package com.brivelia.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.AssetUtils;
import com.xw.app.main.R;

public class PlayerDisplayUtils {
	public static String getScaleModeName(int scaleMode){
		// The default label is kept for any code outside 0 to 4, so an unknown code shows the same
		// text as code 0.
		String name = "原始比例";
		switch (scaleMode) {
		case 0:
			name = "原始比例";
			break;
		case 1:
			name = "全屏";
			break;
		case 2:
			name = "16:9";
			break;
		case 3:
			name = "4:3";
			break;
		case 4:
			name = "智能适配";
			break;
		}
		return name;
	}
	
	public static Drawable getPlatformIcon(Context context, String platform){
		// A null or unmatched platform leaves icon null, so callers must handle a null result.
		// Each comparison calls equals on the literal, so a null platform falls through without
		// throwing.
		Drawable icon = null;
        if("163".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_163);
        }else if("56w".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_56);
        }else if("cntv".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_cntv);
        }else if("funshion".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_funshion);
        }else if("qiyi".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_iqiyi);
        }else if("letv".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_letv);
        }else if("pps".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_pps);
        }else if("pptv".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_pptv);
        }else if("qqlive".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_tencent);
        }else if("sina".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_sina);
        }else if("sohu".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_sohu);
        }else if("tudou".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_tudou);
        }else if("youku".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_youku);
        }else if("tv189".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_tv189);
        }else if("xunlei".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_xunlei);
        }else if("baofeng".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_baofeng);
        }else if("imgo".equals(platform) || "imgotv".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_imgo);
        }else if("wasu".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_wasu);
        }else if("bilibili".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_bilibili);
        }else if("acfun".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_acfun);
        }else if("baidu".equals(platform)){
        	icon = AssetUtils.getDrawable(context, R.drawable.ic_platform_baidu);
        }
		return icon;
	}
	
	
	
	
	public static String getDecodeModeName(int deocdeMode){
		// Any code other than 100 or 101 keeps this default, the same label that 102 gives.
		String name = "智能解码";
		// 100: hardware decoding, 101: software decoding, 102: automatic
		switch(deocdeMode){
		case 100:
			name = "硬解";
			break;
		case 101:
			name = "软解";
			break;
		case 102:
			name = "智能解码";
			break;
		}
		return name;
	}
	

	/**
	 * Labels are numbered from 1, so index 0 gives the prefix followed by 1.
	 */
	public static String getSourceLabel(String[] sources, int index){
		// A negative index gets null instead of a label.
		if(index < 0){
			return null;
		}
		// A null array or an index past its end still gets the plain numbered label at the end of
		// the method.
		if(sources != null && sources.length > index){
			String sourceLabel = sources[index];
			if(sourceLabel.contains("$")){
				String[] splits = sourceLabel.split("\\$");
				// For index 0, the entry "a$b" splits into two parts and gives the label with
				// "(b)" appended. An entry with two "$" signs gives three parts, and "a$" gives
				// one part, because split drops trailing empty strings, so both fall through to
				// the plain label.
				if(splits.length == 2){
					return "源"+(index+1)+"("+splits[1]+")";
				}
			}
		}
		return "源"+(index+1);
	}
	
}

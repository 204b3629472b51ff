/*
 * Scales an image size so it fits inside a maximum box while keeping its aspect ratio.
 */
package com.zalranex.tvs.utils.display;

import com.zalranex.tvs.entity.ADSize;

public class SizeHelper {
	public static ADSize getBenefitSize(int initWidth,int initHeight,int maxWidth,int maxHeight){
		ADSize tempSize;//临时对象，用于返回
		
		if(initWidth<=maxWidth&&initHeight<=maxHeight){
			//如果图片直接就能放下
			tempSize=new ADSize(initWidth, initHeight);
			return tempSize;
		}else{
		float ratio=(float)initWidth/(float)initHeight;
		//首先试用高度方向适配
		int tempWidth=(int)((float)maxHeight*ratio);
		if(tempWidth>maxWidth){
			//说明放不下，改成宽度适配
			int tempHeight=(int) ((float)maxWidth/ratio);
			//得到临时对象
			tempSize=new ADSize(maxWidth, tempHeight);
		}else{
			//得到临时对象
			tempSize=new ADSize(tempWidth, maxHeight);
		}
		return tempSize;
		}
	}
	
}

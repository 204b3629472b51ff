/*
 * Shows a row of six bold, centred cells that fill left to right as digits arrive and empty from
 * the right on delete. The shared count marks the next free cell, and numStrings mirrors what each
 * cell shows so getNumber can join the filled cells. Every public method is synchronized on the
 * layout.
 */
package com.brivelia.live.share;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import com.brivelia.autofitviews.TextView;
import com.xw.app.main.R;

public class CustomNumLayout extends com.brivelia.autofitviews.LinearLayout {
	
	public CustomNumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private TextView numViews[] = new TextView[6];
	
	private String numStrings[] = new String[6];
	
	private void initViews(){
        for (int i = 0; i < numViews.length; i++) {
        	TextView view = new TextView(getContext());
        	view.setGravity(Gravity.CENTER);
            view.setTextSize(22);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setTextColor(0xfff0ff00);
            view.setBackgroundResource(R.drawable.bg_keyboard_item_nor);
            
            // A newly created view normally has no params yet, so each cell gets a 60x60 pixel
            // box, and each cell after the first gets a 4 pixel left gap.
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
            if(params == null){
            	params = new android.widget.LinearLayout.LayoutParams(60, 60);
            }

            if(i != 0)
                params.leftMargin = 4;
            view.setLayoutParams(params);
            addView(view,params);
            numViews[i] = view;
        }
	}
	
	private int count = 0;
	
	/**
	 * Returns true only on the call that fills the last cell: with count 5 the digit goes into
	 * cell 5 and true is returned. Once count is 6, further digits are dropped and false is
	 * returned.
	 */
	public synchronized boolean addNum(String str){
		boolean isFull = false;
		Log.d("sean","111addNum count = "+count); 
		if(count < 0){
			count = 0;
		}
		if(count == numViews.length -1){//当前是最后一个输入
			isFull = true;
		}
        if(count < numViews.length){
            numStrings[count] = str;
            numViews[count].setText(str);
            Log.d("sean","222addNum"+"count = "+count+" str = "+str); 
            count++;
        }
        return isFull;
	}
	
	/**
	 * Clamps count to 6, then clears the last filled cell; with count 0 nothing changes.
	 */
	public synchronized void deleteNum(){
		Log.d("sean","111delete count = "+count);
		if(count >= numViews.length){
			count = numViews.length;
		}
		if(count > 0){
            count--;
            numStrings[count] = "";
            numViews[count].setText("");
            Log.d("sean","222delete count = "+count);
        }
	}
	
	/**
	 * Stops at the first empty slot, so cells holding 1, 2, 3 give "123"; slots start as null,
	 * which TextUtils.isEmpty also treats as empty.
	 */
	public synchronized String getNumber(){
		StringBuilder builder = new StringBuilder();
		for(int i = 0;i<numStrings.length;i++){
			if(!TextUtils.isEmpty(numStrings[i])){
				builder.append(numStrings[i]);
			}else{
				break;
			}
		}
		return builder.toString();
	}
	
	public synchronized void clearNumbers(){
		count = 0;
		for (int i = 0; i < numViews.length; i++) {
			numStrings[i] = "";
            numViews[i].setText("");
        }
	}

}

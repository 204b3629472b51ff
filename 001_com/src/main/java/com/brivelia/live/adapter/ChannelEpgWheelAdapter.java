/*
 * Feeds a wheel widget with an array of channels, showing each channel's name and, where
 * available, the title of the programme airing now. The title comes from the LiveControllerManager
 * given through setControllers. That setter has to run before any channel with EPG or catch-up
 * data is bound.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.widget.wheel.ArrayWheelAdapter;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChannelEpgWheelAdapter extends ArrayWheelAdapter<MainLiveChannel> {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private Context context;
	private LiveControllerManager controllers;
	
	public ChannelEpgWheelAdapter(Context context, MainLiveChannel[] items) {
		super(context, items);
		this.context = context;
	}

	/**
	 * getItem calls peekCurrentEpg on this without a null check whenever a channel has hasEpg or
	 * hasHuibo set.
	 */
	public void setControllers(LiveControllerManager controllers){
		this.controllers = controllers;
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup viewGroup) {
		ProgramViews pv = null;
		if (convertView == null) {
			pv = new ProgramViews();
			convertView = LayoutInflater.from(context).inflate(R.layout.ly_item_wheel_epg, viewGroup, false);
			pv.channelName = (TextView) convertView.findViewById(R.id.channelName);
			pv.nowProgram = (TextView) convertView.findViewById(R.id.nowProgram);
			convertView.setTag(pv);
		} else {
			pv = (ProgramViews) convertView.getTag();
		}
		
		// The inherited single-argument getItem returns the channel at index, and this overload
		// builds its view.
		MainLiveChannel info = getItem(index);
		if(info != null){
			// The row's name view carries its channel, so code that holds the row view can read
			// the channel back.
			pv.channelName.setTag(info);
			pv.channelName.setText((info.name));
			// Channels with neither EPG nor catch-up skip the lookup and hide the programme line.
			// Otherwise the text is cleared first, so a recycled row never keeps the previous
			// channel's title, and the line stays hidden when no current programme is found.
			if(!info.hasEpg && !info.hasHuibo){
				pv.nowProgram.setVisibility(View.GONE);
			} else {
				pv.nowProgram.setText("");
				LiveEpg peek = controllers.peekCurrentEpg(info);
				if(peek != null){
					pv.nowProgram.setVisibility(View.VISIBLE);
					pv.nowProgram.setText(peek.title);
				} else {
					pv.nowProgram.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	class ProgramViews{
		TextView channelName;
		TextView nowProgram;
	}

}

/*
 * Renders a mixed list of MainLiveChannel and MainLiveType items for a channel-editing screen, one
 * row per item with an icon and a name. getView picks the row layout from the parent list's tag.
 * It then colours or marks each row according to the current mode: in normal mode favourite
 * channels are marked, and in edit mode hidden channels and categories are marked. The mode is
 * shared by every row and is read each time a row is bound.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.db.MainLiveType;
import com.xw.app.main.R;

public class ChannelEditAdapter extends ArrayAdapter<Object> {
	/**
	 * Values for setMode: MODE_NORMAL shows favourite markers, and MODE_EDIT shows hidden markers.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_EDIT = 1;
	
	private int mode = MODE_NORMAL;
	
	public ChannelEditAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * Only stores the mode. Rows already on screen keep their old look until getView binds them
	 * again.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * Cached in the row view's tag, so a recycled row skips the findViewById lookups.
	 */
	class ChannelEditViews{
		private ImageView icon;
		private TextView name;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelEditViews cev;
		if (convertView == null) {
			cev = new ChannelEditViews();
			// A parent tagged "left" inflates ly_item_edit_channel, and any other tag or no tag
			// inflates ly_item_edit_channel2. The layout is chosen only when a row is first
			// inflated.
			if ("left".equals((String) parent.getTag())) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ly_item_edit_channel, parent, false);
			}else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ly_item_edit_channel2, parent, false);
			}
			cev.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			cev.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(cev);
		} else {
			cev = (ChannelEditViews) convertView.getTag();
		}
		
		Object data = getItem(position);
		if(data instanceof MainLiveChannel){
			MainLiveChannel channel = (MainLiveChannel)data;
			cev.name.setText(channel.name);
			// In the "left" list a marked row is shown only by its name colour with the icon
			// hidden. In the other list it shows a visible icon and the grey name colour.
			if(mode == MODE_NORMAL){
				if(channel.favorite){
					if ("left".equals((String) parent.getTag())) {
						cev.icon.setVisibility(View.INVISIBLE);
						cev.name.setTextColor(0xFFfbcc5c);
					}else {
						cev.icon.setVisibility(View.VISIBLE);
						cev.icon.setImageResource(R.drawable.ic_ed_collect);
						cev.name.setTextColor(0xFF999999);
					}
				} else {
					// Unmarked rows reset both icon and colour, because a recycled row may still
					// carry the previous item's marker.
					cev.icon.setVisibility(View.INVISIBLE);
					cev.name.setTextColor(0xFF999999);
				}
			} else {
				if(channel.hidden){
					if ("left".equals((String) parent.getTag())) {
						cev.icon.setVisibility(View.INVISIBLE);
						cev.name.setTextColor(0xFF01F898);
					}else {
						cev.icon.setVisibility(View.VISIBLE);
						cev.icon.setImageResource(R.drawable.ic_ed_hide);
						cev.name.setTextColor(0xFF999999);
					}
				} else {
					cev.icon.setVisibility(View.INVISIBLE);
					cev.name.setTextColor(0xFF999999);
				}
			}
		} else if(data instanceof MainLiveType) {
			MainLiveType mlt = (MainLiveType)data;
			cev.name.setText(mlt.name);
			// Categories have no favourite flag, so in normal mode they are always drawn plain.
			if(mode == MODE_NORMAL){
				cev.icon.setVisibility(View.INVISIBLE);
				cev.name.setTextColor(0xFF999999);
			} else {
				if(mlt.hidden){
					if ("left".equals((String) parent.getTag())) {
						cev.icon.setVisibility(View.INVISIBLE);
						cev.name.setTextColor(0xFF01F898);
					}else {
						cev.icon.setVisibility(View.VISIBLE);
						cev.icon.setImageResource(R.drawable.ic_ed_hide);
						cev.name.setTextColor(0xFF999999);
					}
				} else {
					cev.icon.setVisibility(View.INVISIBLE);
					cev.name.setTextColor(0xFF999999);
				}
			}
		}
		
		return convertView;
	}

}

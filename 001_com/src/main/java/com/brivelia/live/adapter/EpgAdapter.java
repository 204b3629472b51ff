package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.time.TimeUtils;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.epg.LiveEpgPanel;
import com.brivelia.live.util.KeyNavListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Lists the programs of one EPG day. Each row shows the title, a start-end time and a live or
 * replay tag, and the program returned by controllers.getLiveEpg() is drawn in the selected color.
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder> {
	
	private int selectedIndex = 0;
	private TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
	private ArrayList<LiveEpg> programs;
	private KeyNavListener itemListener;
	private Context context;
	private LiveControllerManager controllers;
	private LiveEpgPanel.EpgCallback controllerListener;
	
	public EpgAdapter(Context context){
		this.context = context;
	}
	
	public void setItemListener(KeyNavListener itemListener) {
		this.itemListener = itemListener;
	}
	
	public void setControllers(LiveControllerManager controllers, LiveEpgPanel.EpgCallback listener){
		this.controllers = controllers;
		this.controllerListener = listener;
	}
	
	public LiveEpg getProgram(int position){
		// Returns null before setPrograms has been called and for any position outside 0..size-1.
		return programs != null && position >= 0 && position <= programs.size() -1 ? programs.get(position) : null; 
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setPrograms(ArrayList<LiveEpg> list){
		programs = list;
		notifyDataSetChanged();
	}
	
	@Override
	public EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_program, parent, false);
		EpgViewHolder viewHolder = new EpgViewHolder(view);
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(EpgViewHolder viewHolder, int position) {
		viewHolder.bind(position);
	}

	@Override
	public int getItemCount() {
		return programs == null ? 0 : programs.size();
	}
	
	// Outside the Shanghai time zone the date is shown along with the time
	public String formatTime(LiveEpg mdt, boolean start){
        if(mdt == null)return  "";
        String formatTime = null;
        // Only raw offsets are compared, so any zone with the same raw offset as Asia/Shanghai
        // counts as a match and daylight saving is ignored. No zone is set on the formatter, so
        // times are printed in the device default zone.
        if(TimeZone.getDefault().getRawOffset() == timeZone.getRawOffset()){
        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            formatTime = start ? sdf.format(new Date(mdt.startTime)) : sdf.format(new Date(mdt.endTime));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/MM-dd");
            formatTime = start ? sdf.format(new Date(mdt.startTime)) : sdf.format(new Date(mdt.endTime));
        }
        return formatTime;
    }
	
	public class EpgViewHolder extends RecyclerView.ViewHolder{
		private class EpgViews{
			TextView name;
			TextView time;
			ImageView tag;
		}
		
		EpgViews views = new EpgViews();
		
		public EpgViewHolder(View itemView) {
			super(itemView);
			views.name = (TextView) itemView.findViewById(R.id.programName);
			views.time = (TextView) itemView.findViewById(R.id.programTime);
			views.tag = (ImageView) itemView.findViewById(R.id.programTag);
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(itemListener != null){
						v.setSelected(hasFocus);
						// getAdapterPosition() can be -1 while a layout is pending, so the
						// listener must handle that value. The parent passed in is the
						// RecyclerView.
						itemListener.onFocusChanged((View)v.getParent(), v, hasFocus, getAdapterPosition());
					}
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemListener != null){
						itemListener.onFocusMoved((View)v.getParent(), v, getAdapterPosition());
					}
				}
			});
			
			itemView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return itemListener != null ? itemListener.onKeyEvent(keyCode, event, v, getAdapterPosition()) : false;
				}
			});
		}
		
		public void bind(int position){
			LiveEpg mdt = programs.get(position);
			long now = TimeUtils.getCurrentTime(context);
			// A null entry is skipped, so the row keeps whatever a recycled holder showed before.
			if(mdt != null){
				views.name.setText(mdt.title);
				Drawable drawable = null;
				if(mdt.compareTime(now) == 1);
				// A result of 0 picks ic_live_zhib, and -1 picks ic_live_huikan only when huiboUrl
				// is non-empty. Any other case leaves drawable null, which clears a recycled row's
				// old tag.
				if(mdt.compareTime(now) ==  0){
	                drawable = context.getResources().getDrawable(R.drawable.ic_live_zhib);
	            } else if(mdt.compareTime(now) == -1) {
	            	if(!TextUtils.isEmpty(mdt.huiboUrl))
	                    drawable = context.getResources().getDrawable(R.drawable.ic_live_huikan);
	            }
				views.tag.setImageDrawable(drawable);
				views.time.setText(formatTime(mdt, true)+"-"+formatTime(mdt, false));
				// setControllers must be called before any row is bound. The match is by
				// reference, not by equal content.
				if(mdt == controllers.getLiveEpg()){
					views.name.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg_selected));
					views.time.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg_selected));
				} else {
					views.name.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg));
					views.time.setTextColor(context.getResources().getColorStateList(R.color.text_color_epg));
				}
			}
		}
	}
}

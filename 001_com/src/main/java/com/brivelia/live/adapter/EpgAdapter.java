/*
 * Backs a RecyclerView of EPG programmes. setPrograms replaces the list and redraws every row.
 * onCreateViewHolder inflates a row and attaches its focus, click and key listeners, and
 * onBindViewHolder hands off to EpgViewHolder.bind. bindLiveController supplies the controller
 * whose live programme decides the highlight colour; until it is called every row uses the normal
 * colour.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.diagnostics.FocusKeyListener;
import com.brivelia.live.epg.LiveEpgView;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Programmes of one EPG day. Each row shows the title, a start-end time and a live or catch-up
 * tag; the programme playing now (controller.getLiveEpg()) is drawn in the selected colour.
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder> {

	/**
	 * Stored for callers only; changing it redraws no row.
	 */
	private int selectedPosition = 0;
	/**
	 * Reference zone for formatTime. Only raw offsets are compared, so daylight saving is not
	 * taken into account.
	 */
	private TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
	private ArrayList<EpgItem> programs;
	FocusKeyListener itemListener;
	private Context context;
	private LiveControllerManager controller;
	private LiveEpgView.LiveListener liveListener;

	public EpgAdapter(Context context) {
		this.context = context;
	}

	public void setItemListener(FocusKeyListener itemListener) {
		this.itemListener = itemListener;
	}

	public void bindLiveController(LiveControllerManager controller, LiveEpgView.LiveListener listener) {
		this.controller = controller;
		this.liveListener = listener;
	}

	public EpgItem getEpg(int position) {
		// Returns null for a missing list or an index outside 0..size-1, for example position 5 in
		// a five-item list.
		return programs != null && position >= 0 && position <= programs.size() - 1 ? programs.get(position) : null;
	}

	public EpgItem getItem(int position) {
		return getEpg(position);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setPrograms(ArrayList<EpgItem> list) {
		// The caller's list is kept by reference, and later changes to it appear only after
		// another notify.
		programs = list;
		notifyDataSetChanged();
	}

	@Override
	public EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_program, parent, false);
		EpgViewHolder viewHolder = new EpgViewHolder(view, this);
		// The holder is also stored as the view's tag, so code holding only the row view can reach
		// it.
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
	String formatTime(EpgItem epg, boolean start) {
		if (epg == null) return "";
		// A device whose raw offset equals Shanghai's (UTC+8) gets "20:00". Any other offset
		// appends month and day after a slash. The formatter uses the device's default zone, so
		// times are shown in local time.
		SimpleDateFormat sdf = new SimpleDateFormat(TimeZone.getDefault().getRawOffset() == timeZone.getRawOffset() ? "HH:mm" : "HH:mm/MM-dd");
		return sdf.format(new Date(start ? epg.startTime : epg.endTime));
	}

	static final class EpgViews {
		TextView name;
		TextView time;
		ImageView tag;
	}

	public static class EpgViewHolder extends RecyclerView.ViewHolder {
		final EpgAdapter adapter;
		final EpgViews views = new EpgViews();

		public EpgViewHolder(View itemView, EpgAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			views.name = (TextView) itemView.findViewById(R.id.programName);
			views.time = (TextView) itemView.findViewById(R.id.programTime);
			views.tag = (ImageView) itemView.findViewById(R.id.programTag);
			// Each row gets its own focus, click and key listener instances, built with this
			// holder and the adapter.
			itemView.setOnFocusChangeListener(new EpgFocusListener(this, adapter));
			itemView.setOnClickListener(new EpgClickListener(this, adapter));
			itemView.setOnKeyListener(new EpgKeyListener(this, adapter));
		}

		void bind(int position) {
			// Unlike getEpg, this reads the list without a bounds check. RecyclerView binds only
			// positions below getItemCount, which keeps the index in range.
			EpgItem epg = adapter.programs.get(position);
			if (epg == null) {
				return;
			}
			Context context = adapter.context;
			views.name.setText(epg.title);
			// 0 (on air) shows the live tag; a past programme with a catch-up URL shows the
			// catch-up tag; anything else clears a recycled row's old tag.
			Drawable drawable = null;
			int match = epg.matchTime(SoManagerUtil.getServerTime());
			if (match == 0) {
				drawable = context.getResources().getDrawable(R.drawable.ic_live_zhib);
			} else if (match == -1 && !TextUtils.isEmpty(epg.huiboUrl)) {
				drawable = context.getResources().getDrawable(R.drawable.ic_live_huikan);
			}
			views.tag.setImageDrawable(drawable);
			// For example, a programme from 20:00 to 21:30 on a UTC+8 device shows "20:00-21:30".
			views.time.setText(adapter.formatTime(epg, true) + "-" + adapter.formatTime(epg, false));
			// The match is by reference, not by equal content.
			int color = adapter.controller != null && epg == adapter.controller.getLiveEpg()
					? R.color.text_color_epg_selected : R.color.text_color_epg;
			views.name.setTextColor(context.getResources().getColorStateList(color));
			views.time.setTextColor(context.getResources().getColorStateList(color));
		}
	}
}

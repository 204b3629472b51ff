/*
 * Fills a RecyclerView of root entries. setItems replaces the list and redraws all rows. Each row
 * is inflated once in onCreateViewHolder and filled by RootViewHolder.bind, which reads the
 * adapter's list directly.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.recommend.RootBean;
import com.xw.app.main.R;

import java.util.ArrayList;

/**
 * Shows each RootBean as a title plus an icon, and the icon is looked up by its drawable
 * resource name (the normal image, extraName).
 */
public class RootAdapter extends RecyclerView.Adapter<RootAdapter.RootViewHolder> {

	private ArrayList<RootBean> items;
	
	private int selected = -1;
	private Context context;
	
	public RootAdapter(Context context) {
		this.context = context;
	}
	
	public void setSelectedPosition(int selected){
		this.selected = selected;
	}
	
	public void setItems(ArrayList<RootBean> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public RootViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_root, parent, false);
		RootViewHolder viewHolder = new RootViewHolder(view);
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RootViewHolder viewHolder, int position) {
		viewHolder.bind(position);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	public class RootViews{
		ImageView icon;
		TextView title;
	}
	
	/**
	 * Declared as a non-static inner class, so bind can read the adapter's items field.
	 */
	public class RootViewHolder extends RecyclerView.ViewHolder{
		
		RootViews views = new RootViews();
		
		public RootViewHolder(View itemView) {
			super(itemView);
			views.icon = (ImageView) itemView.findViewById(R.id.img_drawable);
			views.title = (TextView) itemView.findViewById(R.id.txt_textview);
		}
		
		public void bind(int position){
			// Returns early for a null list or a position past the end, for example position 3 in
			// a three-item list.
			if(items == null || position > items.size() -1 ) return;
			RootBean ci = items.get(position);
			// The tag is set even when the bean is null, so the icon always carries the bean of
			// the row it currently shows.
			views.icon.setTag(ci);
			if(ci!=null){
				views.title.setText(ci.name);
				// Looks up a drawable id from the bean's extraName. A result of 0 is treated as
				// not found and leaves the icon's current image in place.
				int resId = AppUtils.getResourceId("drawable", ci.extraName);
				if(resId!=0)
					views.icon.setImageResource(resId);
			}
		}
		
	}
}

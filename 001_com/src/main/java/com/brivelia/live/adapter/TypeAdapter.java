package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.live.base.AppInitializer;
import com.brivelia.live.db.MainLiveType;
import com.brivelia.live.util.KeyNavListener;
import com.brivelia.player.parse.PluginBridge;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Category list. Names are translated through the plugin map, recorded categories show a count,
 * and the selectedIndex row is drawn in focusColor.
 */
public class TypeAdapter  extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {
	
	private int selectedIndex = 0;
	private ArrayList<MainLiveType> types;
	private KeyNavListener listener;
	private Context context;
	private Map<String, String> nameMap = null;
	private int normalColor = 0;
	private int focusColor = 0;
	private SelectionProvider selectionProvider = null;
	
	public interface SelectionProvider{
		int getCount();
	}
	
	public TypeAdapter(Context context){
		this.context = context;
		normalColor = Color.parseColor("#999999");
		focusColor = Color.parseColor("#00d2ff");
		// The map is fetched once, here. translate() copes with it being null.
		nameMap = PluginBridge.getCategoryNameMap();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setListener(KeyNavListener listener) {
		this.listener = listener;
	}

	public void setTypes(ArrayList<MainLiveType> types){
		this.types = types;
		notifyDataSetChanged();
	}
	
	public MainLiveType getType(int position){
		return types != null && position >= 0 && position <= types.size() -1 ? types.get(position) : null;
	}
	
	private View selectedView = null;
	// Resets the previous selection to the normal color; only capable devices highlight the new one
	public void setSelectedView(View v){
		if(selectedView != null){
			// Relies on the holder stored as the view tag in onCreateViewHolder, so the view must
			// be an item view from this adapter. Icon-only rows have an empty title and are not
			// recolored.
			TypeViewHolder holder = (TypeViewHolder) selectedView.getTag();
			if(!TextUtils.isEmpty(holder.views.title.getText())){
				holder.views.title.setTextColor(normalColor);
			}
		}
		// The reference is replaced on every device, so the next call still resets this view even
		// when it was never highlighted.
		selectedView = v;
		if(AppInitializer.excellentDevice){
			if(v != null){
				TypeViewHolder holder = (TypeViewHolder) v.getTag();
				holder.views.title.setTextColor(focusColor);
			}
			selectedView = v;
		}
	}
	
	@Override
	public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_type, parent, false);
		TypeViewHolder viewHolder = new TypeViewHolder(view);
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(TypeViewHolder viewHolder, int position) {
		viewHolder.bind(position);
	}

	@Override
	public int getItemCount() {
		return types == null ? 0 : types.size();
	}
	
	
	private String translate(String name){
		String str = null;
		if(nameMap != null && nameMap.containsKey(name)){
			str = nameMap.get(name);
		}
		// Falls back to the raw name when there is no mapping or the mapping is empty.
		return TextUtils.isEmpty(str) ? name : str;
	}
	
	private int getSelectionCount(){
		// With no provider the count is 0, and recorded categories then show a plain title.
		return selectionProvider != null ? selectionProvider.getCount() : 0; 
	}
	
	public void setSelectionProvider(SelectionProvider provider){
		this.selectionProvider = provider;
	}
	
	private class TypeViews{
		View root;
		ImageView icon;
		TextView title;
		boolean showNormalColor = true;
	}
	
	public class TypeViewHolder extends RecyclerView.ViewHolder{
		
		TypeViews views = new TypeViews();
		/**
		 * Set by a DPAD_RIGHT key-down and cleared by the next focus change, so it affects only
		 * one focus loss.
		 */
		boolean rightPressed = false;
		
		public TypeViewHolder(View itemView) {
			super(itemView);
			views.root = itemView;
			views.icon = (ImageView) itemView.findViewById(R.id.img_icon);
			views.title = (TextView) itemView.findViewById(R.id.txt_title);
			
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(listener != null){
						// Losing focus right after a right key-down keeps focusColor, and any
						// other focus loss returns to normalColor.
						int color = hasFocus || rightPressed ? focusColor : normalColor;
						views.title.setTextColor(color);
						rightPressed = false;
						listener.onFocusChanged((View)v.getParent(), v, hasFocus, getAdapterPosition());
					}
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onFocusMoved((View)v.getParent(), v, getAdapterPosition());
					}
				}
			});
			
			itemView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					if(listener != null){
						// Keeps the highlight when focus leaves to the right
						if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
							rightPressed = true;
						}
						result = listener.onKeyEvent(keyCode, event, v, getAdapterPosition());
					}
					return result;
				}
			});
		}
		
		public void bind(int position){
			// Cleared first so that a recycled row does not keep a previously loaded icon.
			views.icon.setImageDrawable(null);
			MainLiveType mlt = types.get(position);
			if(mlt != null){
				final int count = getSelectionCount();
				
				// Recorded categories get two lines: the name at scaled size 30, then "(count)" at
				// scaled size 25. For example, a count of 3 gives "name\n(3)".
				if(mlt.recorded && count > 0){
					views.title.setSingleLine(false);
					views.title.setGravity(Gravity.CENTER);
					SpannableStringBuilder ssb = new SpannableStringBuilder(translate(mlt.name));
					ssb.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 30)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder ssb1 = new SpannableStringBuilder("\n("+count+")");
					ssb1.setSpan(new AbsoluteSizeSpan(ScreenAdapter.scaleHorizontal(context, 25)), 0, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(ssb1);
					views.title.setText(ssb);
				} else {
					// An empty groupId means a text row. Otherwise groupId is loaded as an image
					// by Glide and the title is cleared.
					if(TextUtils.isEmpty(mlt.groupId)){
						views.title.setGravity(Gravity.LEFT);
						views.title.setSingleLine(true);
						views.title.setText(translate(mlt.name));
					} else {
						views.title.setText(null);
						Glide.with(context).load(mlt.groupId).into(views.icon);
					}
				}
				views.showNormalColor = true;
				int color = normalColor;
				if(position == selectedIndex){
					color = focusColor;
					views.showNormalColor = false;
					// Binding the selected row also records it as selectedView, so setSelectedView
					// can reset its color later.
					selectedView = views.root;
				}
				views.title.setTextColor(color);
			}
		}
	}
}

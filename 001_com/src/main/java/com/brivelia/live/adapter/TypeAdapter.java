package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.base.AppStarter;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.diagnostics.FocusKeyListener;
import com.brivelia.player.parse.SoManagerInvoker;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Category list. Names are translated through the plug-in's name map, the custom-channel category
 * shows its count, and the selected row is drawn in selectedColor.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

	private int selectedPosition = 0;
	private ArrayList<LiveType> types;
	FocusKeyListener itemListener;
	private Context context;
	private Map<String, String> nameMap = null;
	int normalColor = 0;
	int selectedColor = 0;
	private CountProvider countProvider = null;
	private View selectedView = null;

	public interface CountProvider {
		int getCount();
	}

	public TypeAdapter(Context context) {
		this.context = context;
		normalColor = Color.parseColor("#999999");
		selectedColor = Color.parseColor("#00d2ff");
		// The map is fetched once, here. translate() copes with it being null.
		nameMap = SoManagerInvoker.getCategoryNameMap();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setItemListener(FocusKeyListener listener) {
		this.itemListener = listener;
	}

	public void setCategories(ArrayList<LiveType> types) {
		this.types = types;
		selectedView = null;
		notifyDataSetChanged();
	}

	public LiveType getType(int position) {
		return types != null && position >= 0 && position <= types.size() - 1 ? types.get(position) : null;
	}

	public LiveType getItem(int position) {
		return getType(position);
	}

	/**
	 * Resets the previous selection to the normal colour; only capable devices highlight the new
	 * one. v must be a row of this adapter (its tag is the holder).
	 */
	public void setSelectedView(View v) {
		if (selectedView != null) {
			TypeViewHolder holder = (TypeViewHolder) selectedView.getTag();
			if (!TextUtils.isEmpty(holder.views.name.getText())) {
				holder.views.name.setTextColor(normalColor);
			}
		}
		selectedView = v;
		if (AppStarter.isExcellentDevice && v != null) {
			TypeViewHolder holder = (TypeViewHolder) v.getTag();
			holder.views.name.setTextColor(selectedColor);
		}
	}

	/**
	 * Called once the list is laid out with the row of the selected position (null when that row
	 * is not laid out).
	 */
	public void updateSelectedView(View v) {
		if (v != null) {
			setSelectedView(v);
		}
	}

	@Override
	public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_type, parent, false);
		TypeViewHolder viewHolder = new TypeViewHolder(view, this);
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

	private String translate(String name) {
		String str = null;
		if (nameMap != null && nameMap.containsKey(name)) {
			str = nameMap.get(name);
		}
		// Falls back to the raw name when there is no mapping or the mapping is empty.
		return TextUtils.isEmpty(str) ? name : str;
	}

	private int getCustomCount() {
		return countProvider != null ? countProvider.getCount() : 0;
	}

	public void setCountProvider(CountProvider provider) {
		this.countProvider = provider;
	}

	static final class TypeViews {
		View root;
		ImageView icon;
		TextView name;
	}

	public static class TypeViewHolder extends RecyclerView.ViewHolder {
		final TypeAdapter adapter;
		final TypeViews views = new TypeViews();
		/**
		 * Set by a DPAD_RIGHT key-down and cleared by the next focus change, so it affects only one
		 * focus loss.
		 */
		boolean selected = false;

		public TypeViewHolder(View itemView, TypeAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			views.root = itemView;
			views.icon = (ImageView) itemView.findViewById(R.id.img_icon);
			views.name = (TextView) itemView.findViewById(R.id.txt_title);
			itemView.setOnFocusChangeListener(new TypeFocusListener(this, adapter));
			itemView.setOnClickListener(new TypeClickListener(this, adapter));
			itemView.setOnKeyListener(new TypeKeyListener(this, adapter));
		}

		public void bind(int position) {
			// Cleared first so that a recycled row does not keep a previously loaded icon.
			views.icon.setImageDrawable(null);
			LiveType type = adapter.types.get(position);
			if (type != null) {
				final int count = adapter.getCustomCount();
				// The custom category gets two lines: the name at scaled size 30, then "(count)" at
				// scaled size 25.
				if (LiveControllerManager.CUSTOM_TYPE.equals(type) && count > 0) {
					views.name.setSingleLine(false);
					views.name.setGravity(Gravity.CENTER);
					SpannableStringBuilder ssb = new SpannableStringBuilder(adapter.translate(type.name));
					ssb.setSpan(new AbsoluteSizeSpan(ScreenParameter.getFitWidth(adapter.context, 30)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder ssb1 = new SpannableStringBuilder("\n(" + count + ")");
					ssb1.setSpan(new AbsoluteSizeSpan(ScreenParameter.getFitWidth(adapter.context, 25)), 0, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(ssb1);
					views.name.setText(ssb);
				} else if (TextUtils.isEmpty(type.tag)) {
					// An empty tag means a text row. Otherwise the tag is an image URL loaded by
					// Glide and the title is cleared.
					views.name.setGravity(Gravity.LEFT);
					views.name.setSingleLine(true);
					views.name.setText(adapter.translate(type.name));
				} else {
					views.name.setText(null);
					Glide.with(adapter.context).load(type.tag).into(views.icon);
				}
				int color = adapter.normalColor;
				if (position == adapter.selectedPosition) {
					color = adapter.selectedColor;
					// Binding the selected row also records it, so setSelectedView can reset its
					// colour later.
					adapter.selectedView = views.root;
				}
				views.name.setTextColor(color);
			}
		}
	}
}

/*
 * Shows a settings menu, several levels deep and driven by the asset setting.json, in a focusable
 * ListView, with a highlight frame that follows the selected row. loadSettings parses every entry
 * into one flat list and overlays stored preference values. showSettings picks the children of one
 * parent key through getChildItems and fills SettingAdapter. The adapter draws each row as a
 * choice marker, a toggle or a value text, depending on the type of its value. Clicking a row with
 * a child key goes down a level; clicking a choice or boolean row saves it to PrefUtil. Back on
 * the list returns to the top level.
 */
package com.brivelia.live.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelia.common.module.BaseArrayAdapter;
import com.brivelia.dev.common.prefs.PrefUtil;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.weather.WeatherDb;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.widget.ToggleButton;
import com.xw.app.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SettingFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener,View.OnKeyListener {
	private View rootView;
	private ListView listView;
	/**
	 * Raw JSON text, read from assets only the first time it is needed and reused afterwards.
	 */
	private String settingJson;
	/**
	 * Every entry from the JSON at every level; showSettings filters it by parentKey.
	 */
	private ArrayList<SettingBean> items = new ArrayList<SettingBean>();
	/**
	 * Top-level row that was clicked to open a child list, used as the row to reselect when Back
	 * returns.
	 */
	private int clickedPosition = 0;
	private int selectedPosition = 0;
	/**
	 * Index, within the list currently shown, of the choice row drawn with the checked marker.
	 */
	private int checkedPosition = 0;
	private RelativeLayout flyLayout;
	/**
	 * Once true, later selections animate the frame to its new place instead of sizing and placing
	 * it again.
	 */
	private boolean flyShown = false;
	private String selectedKey;
	private SettingAdapter adapter;
	private SettingBean selectedItem;
	/**
	 * The root view's screen position, subtracted from a row's screen coordinates to get frame
	 * positions relative to this fragment.
	 */
	private int locationX,locationY;
	private FragmentManager fragmentManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log("onCreateView  " + this.getTag());
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		initViews(rootView);
		bindListeners();
		fragmentManager = getFragmentManager();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.log("onAttach  " + this.getTag());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("onCreate  " + this.getTag());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("onActivityCreated");
		// Takes the root position here so it is known before the first frame placement;
		// showFlyView measures it again later.
		int[] positions = new int[2];
		rootView.getLocationOnScreen(positions);
		locationX = positions[0];
		locationY = positions[1];
		Bundle arguments = getArguments(); 
		// The first list is shown without taking focus, and any position it asks for is clamped to
		// 0.
		showSettings(arguments, false, 0);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.log("onStart  " + this.getTag());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.log("onResume  " + this.getTag());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.log("onPause  " + this.getTag());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Logger.log("onStop  " + this.getTag());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.log("onDestroyView  " + this.getTag());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("onDestroy  " + this.getTag());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Logger.log("onDetach  " + this.getTag());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("onActivityResult  " + this.getTag());
	}

	/**
	 * Rebuilds items on every call, so the values come from the current preferences each time a
	 * list is shown.
	 */
	private void loadSettings(){
		if(settingJson == null){
			settingJson = AppUtils.readAssetText(getActivity(), "setting.json");
		}

		// When the text is null or empty, items stays as it was.
		if(!TextUtils.isEmpty(settingJson)){
			items = new ArrayList<SettingBean>();
			try {
				JSONArray array = new JSONArray(settingJson);
				for(int i = 0; i < array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					if(object!=null){
						SettingBean item = new SettingBean();
						// optString gives "" for a missing field, so these fields are never null
						// for JSON entries.
						item.key = object.optString("key");
						
						item.iconName = object.optString("img");
						item.title = object.optString("title");
						item.subtitle = object.optString("subtitle");
						item.parentKey = object.optString("parentkey");
						item.childKey = object.optString("childkey");
						item.type = object.optString("type");
						
						// A boolean entry always gets a Boolean value: the stored preference, or
						// else the JSON "value", or false.
						if(item.type.equals("boolean")){
							item.value = PrefUtil.getBoolean(item.key, object.optBoolean("value", false));
						}else if(object.has("value")){
							String value = PrefUtil.getString(item.key);
							// A stored string takes priority over the JSON default.
							if(value != null){
								item.value = value;
							}else{
								item.value = object.optString("value");
							}
						}
						items.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.log(e.toString());
			}
		}
	}
	
	/**
	 * Returns null for an empty key. Otherwise it returns the entries whose parentKey equals the
	 * key, possibly none.
	 */
	private ArrayList<SettingBean> getChildItems(String parentKey){
		ArrayList<SettingBean> itemList = null;
		if(!TextUtils.isEmpty(parentKey)){
			itemList = new ArrayList<SettingBean>();
			if(items != null){
				for(SettingBean si : items){
					if(parentKey.equals(si.parentKey)) {
						itemList.add(si);
					}
				}
			}
			// The province list ignores any JSON children and is filled from the weather database.
			// It comes back empty when the database has no names.
			if(parentKey.equals("province")){
				itemList.clear();
				ArrayList<SettingBean> provinceItems = loadProvinces();
				if(provinceItems != null){
					itemList.addAll(provinceItems);
				}
			}
		}
	    return itemList;	
	}
	
	
	
	/**
	 * Builds one choice row per province name, with a null value so the adapter draws a marker. It
	 * also moves checkedPosition to the row of the stored province.
	 */
	private ArrayList<SettingBean> loadProvinces(){
		ArrayList<String> provinces = new WeatherDb(getActivity().getApplicationContext()).getProvinceNames();
		ArrayList<SettingBean> provinceItems = null;
		if(provinces != null && !provinces.isEmpty()){
			provinceItems = new ArrayList<SettingBean>();
			String chechedProvince = PrefUtil.getString("province");
			// With no stored province the default used here is 湖北. If no name matches,
			// checkedPosition keeps its earlier value.
			if(TextUtils.isEmpty(chechedProvince)) chechedProvince = "湖北";
			for(int i = 0; i < provinces.size();i++){
				SettingBean item = new SettingBean();
				String provonce = provinces.get(i);
				item.title = provonce;
				item.key = "province";
				item.parentKey = "province";
				item.value = null;
				if(provonce.equals(chechedProvince)) checkedPosition = i;
				provinceItems.add(item);
			}
		}
		return provinceItems;	
	}
	
	private void initViews(View rootView){
		listView = (ListView) rootView.findViewById(R.id.lv_setting);
		flyLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_move);
		adapter = new SettingAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	
	private void bindListeners(){
		listView.setOnFocusChangeListener(this);
		listView.setOnKeyListener(this);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(
					AdapterView<?> parent, View view,
					int position, long id) {
				// Selection changes while the list lacks focus, such as setSelection during a list
				// swap, do not move the frame.
				if( parent == null || !parent.hasFocus() || view == null )
					return;
				selectedPosition = position;
				if( selectedPosition >= 0 ){
					
					SettingBean bean = (SettingBean)adapter.getItem(selectedPosition);
					selectedItem = bean;
					int[] positions = new int[2];
					view.getLocationOnScreen(positions);
					// Refreshes the top-level province row so its value text shows the province
					// stored now, defaulting to 北京.
					if(bean.key.equals("province") && bean.parentKey.equals("setting_top")){
						bean.value = PrefUtil.getString("province", "北京");
					}
					// The first selection sizes the frame to the row and places it; later ones
					// only animate its position.
					if(!flyShown && !flyLayout.isShown()){
						showFlyView(view.getMeasuredWidth(), view.getMeasuredHeight(), positions[0], positions[1]);
					}else{
						moveFlyView(positions[0], positions[1]);
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// The frame is hidden, not removed, and its flyShown state stays as it is.
				flyLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				SettingBean bean = (SettingBean) adapter.getItem(selectedPosition);
				selectedItem = bean;
				Logger.log("childKey=" + bean.childKey + ",bean.key=" + bean.key + ",bean.value=" + bean.value);
				// Three cases: a row with a child key opens that child list, a choice row stores
				// its title under its key, and a boolean row flips and stores its value.
				if(!TextUtils.isEmpty(bean.childKey)){
					clickedPosition = selectedPosition;
					Bundle bundle = new Bundle();
					bundle.putString("key", bean.childKey);
					// Passing -1 makes showSettings clamp the position to 0, so a child list opens
					// at its first row.
					showSettings(bundle, true, -1);
				}else if(!TextUtils.isEmpty(bean.key) && bean.value == null){
					PrefUtil.putString(bean.key, bean.title);
					Logger.log(bean.key + "," + bean.title);
						// Updates the marker position before the redraw so getView moves the
						// marker to the clicked row.
						checkedPosition = position;
					adapter.notifyDataSetChanged();
				}else if(bean.value != null && bean.value instanceof Boolean){
					boolean checked = !((Boolean)bean.value);
					// The preference is always written, but bean.value and the toggle change only
					// when the toggle is found by its tag, which getView sets to the bean.
					PrefUtil.putBoolean(bean.key, checked);
					ToggleButton toggle = (ToggleButton) view.findViewWithTag(bean);
					if(toggle != null){
						bean.value = checked;
						if(checked){
							toggle.setToggleOn();
						}else{
							toggle.setToggleOff();
						}
					}
				}
			}
		});
	}

	/**
	 * Flow: reload items, resolve the parent key, filter, clamp the position, swap the adapter
	 * contents, then select the row. When focus is requested, the frame is placed after the next
	 * layout.
	 */
	private void showSettings(Bundle bundle,boolean requestFocus,int selectedPositioin){
		loadSettings();
		
		if(items != null) {
			Logger.log(""  + items.size());
		}
		if(bundle != null){
			// A bundle can also override requestFocus with its own "requestFocus" boolean.
			selectedKey = bundle.getString("key", "setting_top");
			requestFocus = bundle.getBoolean("requestFocus", requestFocus);
		}else{
			selectedKey = "setting_top";
		}
		ArrayList<SettingBean> filterItems = getChildItems(selectedKey);
		// With no children the current list stays as it is and nothing is selected.
		if(filterItems == null || filterItems.isEmpty()) return;
		Logger.log("selectedPositioin=" + selectedPositioin);
		// Compares against the list still shown, before it is replaced. For example, -1 from a
		// click becomes 0.
		if(selectedPositioin > adapter.getCount() - 1 || selectedPositioin < 0) selectedPositioin = 0;
		// In the province list the stored province's row wins over the position passed in, when a
		// title matches.
		if("province".equals(selectedKey)){
			String key = PrefUtil.getString("province", "北京");
			for(int i = 0; i < filterItems.size(); i++){
				if(key.equals(filterItems.get(i).title)){
					selectedPositioin = i; 
					break;
				}
			}
		}
		Logger.log("selectedPositioin=" + selectedPositioin+ ",typeKey=" + selectedKey);
		adapter.clear();
		adapter.addAll(filterItems);
		listView.setSelection(selectedPositioin);
		if(requestFocus){
			listView.requestFocus();
			// The selected row view exists only after layout, so the frame is placed in a one-shot
			// layout listener that unregisters itself first.
			listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					View view = listView.getSelectedView();
					if(view != null){
						int[] positions = new int[2];
						view.getLocationOnScreen(positions);
						if(!flyShown && !flyLayout.isShown()){
							showFlyView(view.getMeasuredWidth(), view.getMeasuredHeight(), positions[0], positions[1]);
						}else{
							moveFlyView(positions[0], positions[1]);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sizes the frame's first child to the row and sets the frame margins so the child lies over
	 * the row. For example, a row at screen x 300, a child offset of 10 inside the frame and the
	 * root at 100 give a leftMargin of 190.
	 */
	private void showFlyView(int width,int height,float x,float y){
		Logger.log("initFlyView width=" + width + ",height=" + height + ",x=" + x + ",y=" + y );
		View child = flyLayout.getChildAt(0);
		RelativeLayout.LayoutParams flyLayoutParams = (RelativeLayout.LayoutParams) flyLayout.getLayoutParams();
		
		
		RelativeLayout.LayoutParams flyChildLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
		flyChildLayoutParams.height = height;
		flyChildLayoutParams.width = width;
		child.setLayoutParams(flyChildLayoutParams);
		int[] loctions = new int[2];
		// Measures the root again because it may have moved since onActivityCreated; moveFlyView
		// reuses these values.
		rootView.getLocationOnScreen(loctions);
		locationX = loctions[0];
		locationY = loctions[1];
		flyLayoutParams.leftMargin = (int) (x - child.getX() - locationX);
		flyLayoutParams.topMargin = (int)(y - child.getY() - locationY);
		flyLayout.setLayoutParams(flyLayoutParams);
		
		flyLayout.setVisibility(View.VISIBLE);
		flyShown = true;
	}
	
	private void moveFlyView(float x,float y){
		Logger.log("flyWhiteBorder toX=" + x + ",toY=" + y);
		if(flyLayout != null){
			flyLayout.setVisibility(View.VISIBLE);
			ViewPropertyAnimator targetAnimator = flyLayout.animate();
			targetAnimator.setDuration(200);
			View child = flyLayout.getChildAt(0);
			// Aims at the same spot as showFlyView's margins, so the child again lands over the
			// row, animated over 200 ms.
			targetAnimator.x(x - child.getX() - locationX).y(y - child.getY() - locationY);
			targetAnimator.start();
		}
		
		
	}

	private class SettingAdapter extends BaseArrayAdapter<SettingBean>{
		private LayoutInflater inflater;
		public SettingAdapter(Context context) {
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.ly_setting_item, parent, false);
				holder = new ViewHolder();
				holder.imgLeft = ((ImageView)convertView.findViewById(R.id.img_left_setting));
				holder.txtTitle = ((TextView)convertView.findViewById(R.id.txt_title));
				holder.txtSubTitle = ((TextView)convertView.findViewById(R.id.txt_sub_title));
				holder.toggleButton = ((ToggleButton)convertView.findViewById(R.id.toggle_button));
				holder.imgRight = ((ImageView)convertView.findViewById(R.id.img_right_setting));
				holder.txtKey = ((TextView)convertView.findViewById(R.id.tex_key));
				holder.imgSelected = ((ImageView)convertView.findViewById(R.id.img_selected));
				// Added once per inflated row. It acts on whatever bean the toggle's tag holds
				// now, so a recycled row updates its current item.
				holder.toggleButton.setOnToggleListener(new ToggleButton.OnToggleListener() {
					
					@Override
					public void onToggleSatteChanged(ToggleButton view, boolean isOn) {
						if(view.getTag() != null && view.getTag() instanceof SettingBean){
							SettingBean bean = (SettingBean) view.getTag();
							bean.value = isOn;
							for(int i = 0; i < adapter.getCount(); i++){
								SettingBean settingItem = adapter.getItem(i);
								// Copies the new state to the first row whose subtitle equals the
								// toggled row's title, so that row's display follows the toggle.
								if(settingItem.subtitle.equals(bean.title)){
									settingItem.value = bean.value;
									break;
								}
							}
						}
					}
					
				});
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			SettingBean item = getItem(position);
			holder.txtTitle.setText(item.title);
			// A subtitle of exactly "default" is treated as no subtitle.
			if(!TextUtils.isEmpty(item.subtitle) && !item.subtitle.equals("default")){
				holder.txtSubTitle.setVisibility(View.VISIBLE);
				holder.txtSubTitle.setText(item.subtitle);
			}else{
				holder.txtSubTitle.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(item.iconName)){
				holder.imgLeft.setVisibility(View.GONE);
			}else{
				holder.imgLeft.setVisibility(View.VISIBLE);
				holder.imgLeft.setImageResource(AppUtils.getResourceId("drawable", item.iconName));
			}
			
			// A null value means a choice row: a marker is shown, filled only at checkedPosition,
			// and the other widgets are hidden.
			if(item.value == null){
				holder.imgSelected.setVisibility(View.VISIBLE);
				if(checkedPosition == position ){
					holder.imgSelected.setBackgroundResource(R.drawable.ic_set_xuan);
				}else{
					holder.imgSelected.setBackgroundResource(R.drawable.ic_set_xuan_nor);
				}
				holder.toggleButton.setVisibility(View.GONE);
				holder.txtKey.setVisibility(View.GONE);
				holder.imgRight.setVisibility(View.GONE);
			}else{
				holder.imgSelected.setVisibility(View.GONE);
				if(item.value instanceof Boolean){
					holder.toggleButton.setVisibility(View.VISIBLE);
					if(((Boolean)item.value)) {
						holder.toggleButton.setToggleOn();
					}else{
						holder.toggleButton.setToggleOff();
					}
					// The tag links the toggle to its bean for both the toggle listener and the
					// lookup by tag in onItemClick.
					holder.toggleButton.setTag(item);
					holder.txtKey.setVisibility(View.GONE);
					holder.imgRight.setVisibility(View.GONE);
				}else if(item.value instanceof String){
					holder.toggleButton.setVisibility(View.GONE);
					holder.txtKey.setVisibility(View.VISIBLE);
					holder.imgRight.setVisibility(View.VISIBLE);
					holder.txtKey.setText(item.value.toString());
				}else{
					holder.toggleButton.setVisibility(View.GONE);
					holder.txtKey.setVisibility(View.GONE);
					holder.imgRight.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView imgLeft;
			private TextView txtTitle;
			private TextView txtSubTitle;
			private ToggleButton toggleButton;
			private ImageView imgRight;
			private TextView txtKey;
			private ImageView imgSelected;
		}
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Replays the selection callback on focus gain. A selected position outside the list, such as
	 * -1, becomes 0.
	 */
	private void triggerItemSelected(){
		int position = 0;
		if(listView.getSelectedItemPosition() < listView.getAdapter().getCount() && listView.getSelectedItemPosition() >=0) {
			position = listView.getSelectedItemPosition();
		}
		// The list already has focus at this point, so onItemSelected passes its focus check and
		// places the frame.
		listView.getOnItemSelectedListener().onItemSelected(listView, listView.getSelectedView(), position, 0);
	}
	
	private void triggerNothingSelected(){
		listView.getOnItemSelectedListener().onNothingSelected(listView);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
		}
		// Only Back pressed on the list itself is handled, and only when the last selected or
		// clicked row is below the top level.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && listView == v){
			if(selectedItem != null && selectedItem.parentKey != null && !selectedItem.parentKey.equals("setting_top")){
				Bundle bundle = new Bundle();
				bundle.putString("key", "setting_top");
				// Returns to the top level with the row that opened the child list selected, and
				// consumes the key.
				showSettings(bundle, true, clickedPosition);
				return true;
			}
		}
		// Unhandled keys return false so the host can still use Back to leave the screen.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the frame at the current row; losing it hides the frame.
		if(hasFocus){
			triggerItemSelected();
		}else{
			triggerNothingSelected();
			
		}
	}
}

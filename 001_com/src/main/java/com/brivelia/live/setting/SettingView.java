/*
 * A settings menu built from a JSON asset: initView parses each entry into a SettingBean, and
 * loadList shows the beans whose parentKey matches the current key, swapping the adapter contents
 * in place when a sublist opens. ViewItemClickListener, ViewItemSelectListener and
 * ViewToggleListener handle clicks, selection and toggles and write back into the package-visible
 * fields here. The navigating flag is false only while the user is in a sublist they opened and
 * true once the view is returned to the top list; isIdle exposes it. Left and right keys change
 * the music volume or flip a toggle, and back leaves a sublist.
 */
package com.brivelia.live.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.autofitviews.SeekBar;
import com.brivelia.common.module.NullSafeArrayAdapter;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.weather.CityWeatherDb;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.widget.ToggleButton;
import com.xw.app.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SettingView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    public static final String TAG = "SettingView";
    private Context context;
    // 菜单项列表
    ArrayList<SettingBean> items = new ArrayList<SettingBean>();
    /**
     * Province options from the weather city database; null when it has none, in which case
     * loadList retries the query.
     */
    private ArrayList<SettingBean> provinceItems = new ArrayList<SettingBean>();
    private ListView listView;
    /**
     * Key of the list now shown; loadList sets it to a child key or setting_top, even when it then
     * finds nothing to show.
     */
    private String typeKey;
    /**
     * Only assigned in initView and null when it runs, so the asset file is read on every
     * construction.
     */
    private String settingJson;
    /**
     * Channel value from Utils; selects which settings asset is read.
     */
    private String channel;
    SettingAdapter adapter;
    RelativeLayout moveLayout;

    /**
     * Top-list row that was clicked to open a sublist; back and showTopLevel select it again.
     */
    int savedPosition = 0;
    /**
     * Last selected or clicked row, written by the listeners.
     */
    int position = 0;
    /**
     * Option row (null value) drawn with the checked mark; set from the resolved province in
     * loadList and by clicks.
     */
    int checkedPosition = 0;
    private boolean loaded = false;
    /**
     * True between attach and detach; hides are only handled while attached.
     */
    private boolean attached = false;

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reads the music stream's maximum and current volume before initView so the volume row can be
     * drawn; the other constructors leave audioManager null and both volumes at 0.
     */
    public SettingView(Context context, LiveControllerManager manager) {
        super(context);
        this.controllerManager = manager;
        volumeThumb = getContext().getResources().getDrawable(
                R.mipmap.ic_vol_vernier);
        audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        initView(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout and wires the list listeners, then parses the settings asset into items.
     * Boolean entries take a saved preference, defaulting to the JSON value; other entries with a
     * value field prefer a saved string over the JSON one; entries without a value field keep the
     * empty-string default, so they are never drawn as options.
     */
    private void initView(Context context) {
        this.context = context;
        channel = Utils.getUmengChannel(this.context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mInflater.inflate(R.layout.fragment_setting, this);
        listView = (ListView) rootView.findViewById(R.id.lv_setting);
        moveLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_move);
        adapter = new SettingAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnFocusChangeListener(this);
        listView.setOnKeyListener(this);

        listView.setOnItemSelectedListener(new ViewItemSelectListener(this));
        listView.setOnItemClickListener(new ViewItemClickListener(this));

        // Two channel values pick alternative asset files; any other channel, null included, uses
        // setting.json.
        if (settingJson == null) {
            String fileName = "setting.json";
            if ("live_diyomate".equals(channel)) {
                fileName = "setting_dymt.json";
            } else if ("live_singleskyworth".equals(channel)) {
                fileName = "setting_skyworth.json";
            }
            settingJson = AppUtils.readAssetText(context, fileName);
        }
        if (!TextUtils.isEmpty(settingJson)) {
            items = new ArrayList<SettingBean>();
            try {
                JSONArray jArr = new JSONArray(settingJson);
                int count = jArr.length();
                JSONObject jObj;
                for (int i = 0; i < count; i++) {
                    jObj = jArr.getJSONObject(i);
                    if (jObj != null) {
                        SettingBean bean = new SettingBean();
                        bean.key = jObj.optString("key");
                        bean.iconName = jObj.optString("img");
                        bean.title = jObj.optString("title");
                        bean.subtitle = jObj.optString("subtitle");
                        bean.parentKey = jObj.optString("parentkey");
                        // optString gives an empty string for a missing childkey, so parsed beans
                        // never keep the null default.
                        bean.childKey = jObj.optString("childkey");
                        bean.type = jObj.optString("type");
                        if (bean.type.equals("boolean")) {
                            bean.value = SettingPrefs.getBoolean2(bean.key,
                                    jObj.optBoolean("value", false));
                        } else {
                            if (jObj.has("value")) {
                                String objValue = SettingPrefs.getString2(bean.key, null);
                                if (objValue != null) {
                                    bean.value = objValue;
                                } else {
                                    bean.value = jObj.optString("value");
                                }
                            }
                        }
                        items.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, e.toString());
            }
            provinceItems = getProvincesData();
        }
    }

    /**
     * Each attach shows the top list at the current selection without taking focus and marks the
     * view as back at the top.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        loadList(null, false, listView.getSelectedItemPosition());
        navigating = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching resets to the top list the same way, before the parent detaches.
        attached = false;
        loadList(null, false, listView.getSelectedItemPosition());
        navigating = true;
        super.onDetachedFromWindow();
    }

    /**
     * While attached, hiding the view from a sublist (navigating false) resets it to the top list
     * once; setting the flag first stops repeats on later hides.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (attached) {
            if ((visibility == View.GONE || visibility == View.INVISIBLE) && !navigating) {
                navigating = true;
                loadList(null, false, listView.getSelectedItemPosition());
            }
        }
    }

    /**
     * Builds option beans from the city database's province names, each with key and parentKey
     * province and a null value so the adapter draws it as a choice. The database is closed right
     * after the query, and null is returned instead of an empty list when there are no provinces.
     */
    private ArrayList<SettingBean> getProvincesData() {
        CityWeatherDb cityDb = new CityWeatherDb(context.getApplicationContext());
        ArrayList<String> provinces = cityDb.getProvinces();
        cityDb.closeDatabase();
        if (provinces == null || provinces.isEmpty()) {
            return null;
        }
        ArrayList<SettingBean> beans = new ArrayList<SettingBean>();
        int count = provinces.size();
        for (int i = 0; i < count; i++) {
            SettingBean bean = new SettingBean();
            bean.title = provinces.get(i);
            bean.key = "province";
            bean.parentKey = "province";
            bean.value = null;
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Set false only when a click opens a sublist; every path back to the top list sets it true.
     */
    boolean navigating = false;

    /**
     * Replaces the adapter contents with the children of the bundle's key, or of setting_top when
     * there is no bundle or key, and selects a row. A requestFocus entry in the bundle overrides
     * the argument. If no child is found the list shown stays as it is.
     */
    final void loadList(Bundle bundle, boolean requestFocus, int position) {
        ArrayList<SettingBean> chlidrenList = null;
        if (bundle != null) {
            typeKey = bundle.getString("key", "setting_top");
            requestFocus = bundle.getBoolean("requestFocus", requestFocus);
        } else {
            typeKey = "setting_top";
        }
        final String key = typeKey;
        if (!TextUtils.isEmpty(key)) {
            chlidrenList = new ArrayList<SettingBean>();
            if (items != null) {
                for (SettingBean bean : items) {
                    if (key.equals(bean.parentKey)) {
                        chlidrenList.add(bean);
                    }
                }
            }
            // For the province key the database options replace any JSON children, loading them on
            // demand; when both are missing the call returns without change.
            if (key.equals("province")) {
                if (provinceItems == null) {
                    provinceItems = getProvincesData();
                }
                chlidrenList.clear();
                if (provinceItems != null) {
                    chlidrenList.addAll(provinceItems);
                }
            }
        }

        if (chlidrenList == null || chlidrenList.isEmpty()) {
            return;
        }
        // The range check uses the row count of the list still shown, before the swap;
        // out-of-range values, such as the -1 a sublist click passes, become 0.
        final int maxPosition = adapter.getCount() - 1;
        if (position > maxPosition || position < 0) {
            position = 0;
        }
        // The province is resolved as the saved choice, then the location-derived province, then a
        // fixed default name.
        String province = SettingPrefs.getString2("province", null);
        if(TextUtils.isEmpty(province)){
            province = LocationUtils.getProvince(context);
        }
        if (TextUtils.isEmpty(province)) {
            province = "北京";
        }
        int count = chlidrenList.size();
        SettingBean bean;
        for (int i = 0; i < count; i++) {
            bean = chlidrenList.get(i);
            // On the top list the province row shows the resolved province. On the province list
            // the first option whose name contains or is contained in it is selected and checked,
            // e.g. a saved "Hebei Province" matches the option "Hebei"; with no match, position
            // and checkedPosition keep their earlier values.
            if ("setting_top".equals(typeKey)) {
                if (bean.key.equals("province")) {
                    bean.value = province;
                }
            } else if ("province".equals(typeKey)) {
                String _p = bean.title;
                if (_p != null) {
                    if (province.contains(_p) || _p.contains(province)) {
                        position = i;
                        checkedPosition = i;
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "selectedPositioin=" + position + ",typeKey=" + typeKey);
        // The selection is set after clear and addAll so it applies to the new rows.
        adapter.clear();
        adapter.addAll(chlidrenList);
        listView.setSelection(position);
        if (requestFocus) {
            listView.requestFocus();
        }
    }

    /**
     * Returns to the top list, selecting the row that opened the last sublist and taking focus.
     */
    public final void showTopLevel() {
        navigating = true;
        Bundle bundle = new Bundle();
        bundle.putString("key", "setting_top");
        loadList(bundle, true, savedPosition);
    }

    /**
     * True from a click that opens a sublist until the next return to the top list, and before the
     * first attach.
     */
    public final boolean isIdle() {
        return !navigating;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Focus changes replay the selection listener: gaining focus reports the current row, or row 0
     * when the selection is out of range, so selectedBean and selectedView are set without a
     * selection event; losing focus hides the overlay.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int position = 0;
            if (listView.getSelectedItemPosition() < listView.getAdapter().getCount() &&
                    listView.getSelectedItemPosition() >= 0) {
                position = listView.getSelectedItemPosition();
            }
            listView.getOnItemSelectedListener().onItemSelected(listView, listView.getSelectedView(), position, 0);
        } else {
            listView.getOnItemSelectedListener().onNothingSelected(listView);
        }
    }

    /**
     * Set by ViewItemSelectListener; onKey acts on them.
     */
    SettingBean selectedBean;
    View selectedView;
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "v=" + v + ",keyCode=" + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                && selectedBean != null) {
            if (TextUtils.equals(selectedBean.type, "volume")) {
                // The step is a tenth of the maximum by integer division: with a maximum of 15 the
                // step is 1, so 14 goes to 15 and a further press is clamped at 15. With a maximum
                // under 10 the step is 0 and the level never changes.
                int step = maxVolume / 10;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    currentVolume = currentVolume + step;
                } else {
                    currentVolume = currentVolume - step;
                }
                if (currentVolume < 0) {
                    currentVolume = 0;
                } else if (currentVolume > maxVolume) {
                    currentVolume = maxVolume;
                }
                // Without an audio manager only the stored level and the seek bar change.
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                }
                if (selectedView != null) {
                    SeekBar seekBar = (SeekBar) selectedView.findViewById(R.id.volume_seek);
                    if (seekBar != null) {
                        seekBar.setProgress(currentVolume);
                    }
                }
                MobclickAgent.onEvent(getContext(), "30param_vod_menu_count", "变更音量");
            } else if (TextUtils.equals(selectedBean.type, "boolean")) {
                listView.getOnItemClickListener().onItemClick(
                        listView,
                        listView.getSelectedView(),
                        listView.getSelectedItemPosition(),
                        0);
            }
            return true;
        }

        // Back on the list from a sublist row returns to the top list at savedPosition and is
        // consumed; on a top-level row it returns false so the host handles it.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView == v && selectedBean != null && selectedBean.parentKey != null) {
                if (selectedBean.parentKey.equals("setting_top")) {
                    return false;
                }
                navigating = true;
                Bundle bundle = new Bundle();
                bundle.putString("key", "setting_top");
                loadList(bundle, true, savedPosition);
                return true;
            }
        }
        return false;
    }
    LiveControllerManager controllerManager;
    private Drawable volumeThumb;
    AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;

    /**
     * Adapter over the beans of the list now shown; rows are recycled through a ViewHolder, and
     * every branch sets each optional widget's visibility so a recycled row keeps nothing from its
     * previous bean.
     */
    final class SettingAdapter extends NullSafeArrayAdapter<SettingBean> {
        // enclosing view, used by the toggle listener
        final SettingView view = SettingView.this;
        private LayoutInflater mInflater;

        public SettingAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ly_setting_item, parent, false);
                holder = new ViewHolder();
                holder.seekBar = (SeekBar) convertView.findViewById(R.id.volume_seek);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.img_left_setting);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.txt_sub_title);
                holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.img_right_setting);
                holder.keyView = (TextView) convertView.findViewById(R.id.tex_key);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_selected);

                // The listener is attached once per inflated row; it finds the bean through the
                // button's tag, which is set below only for Boolean rows.
                holder.toggleButton.setOnToggleListener(new ViewToggleListener(this));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SettingBean bean = getItem(position);
            holder.titleView.setText(bean.title);
            // A subtitle of "default" is treated as no subtitle.
            if (!TextUtils.isEmpty(bean.subtitle) && !bean.subtitle.equals("default")) {
                holder.subTitleView.setVisibility(View.VISIBLE);
                holder.subTitleView.setText(bean.subtitle);
            } else {
                holder.subTitleView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.iconName)) {
                holder.leftIcon.setVisibility(View.GONE);
            } else {
                holder.leftIcon.setVisibility(View.VISIBLE);
                // Icon names from the JSON are resolved to drawable ids by name each time the row
                // is drawn.
                holder.leftIcon.setImageResource(AppUtils.getResourceId("drawable", bean.iconName));
            }

            // Volume rows show the seek bar at the level read at construction or changed by keys;
            // a new change listener is set on each bind.
            if (!TextUtils.isEmpty(bean.type) && TextUtils.equals(bean.type, "volume")) {
                holder.seekBar.setVisibility(View.VISIBLE);
                holder.seekBar.setThumb(volumeThumb);
                holder.seekBar.setMax(maxVolume);
                holder.seekBar.setProgress(currentVolume);
                holder.seekBar.setOnSeekBarChangeListener(new VolumeBarListener(this));
            } else {
                holder.seekBar.setVisibility(View.GONE);
            }

            // Rows with a null value are choices: the one at checkedPosition gets the selected
            // mark, the rest the normal one.
            if (bean.value == null) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                if (checkedPosition == position) {
                    holder.selectedIcon.setBackgroundResource(R.drawable.ic_set_xuan);
                } else {
                    holder.selectedIcon.setBackgroundResource(R.drawable.ic_set_xuan_nor);
                }
                holder.toggleButton.setVisibility(View.GONE);
                holder.keyView.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                if (bean.value instanceof Boolean) {
                    boolean isOpen = (Boolean) bean.value;
                    holder.toggleButton.setVisibility(View.VISIBLE);
                    if (isOpen) {
                        holder.toggleButton.setToggleOn();
                    } else {
                        holder.toggleButton.setToggleOff();
                    }
                    holder.toggleButton.setTag(bean);
                    holder.keyView.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.GONE);
                } else if (bean.value instanceof String) {
                    // String values are shown as text with the right icon, except on volume rows,
                    // where the seek bar stands alone.
                    if (TextUtils.isEmpty(bean.type) || !TextUtils.equals(bean.type, "volume")) {
                        holder.toggleButton.setVisibility(View.GONE);
                        holder.keyView.setVisibility(View.VISIBLE);
                        holder.rightIcon.setVisibility(View.VISIBLE);
                        holder.keyView.setText(bean.value.toString());
                    } else {
                        holder.toggleButton.setVisibility(View.GONE);
                        holder.keyView.setVisibility(View.GONE);
                        holder.rightIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.toggleButton.setVisibility(View.GONE);
                    holder.keyView.setVisibility(View.GONE);
                    holder.rightIcon.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        private final class ViewHolder {
            private TextView titleView;
            private TextView subTitleView;
            private ToggleButton toggleButton;
            private TextView keyView;
            private ImageView leftIcon;
            private ImageView rightIcon;
            private ImageView selectedIcon;
            private SeekBar seekBar;
        }
    }

}

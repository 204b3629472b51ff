/*
 * Runs a four-column live TV guide over the player: categories read from an asset JSON pick a
 * root, the root's types fill the type column, the focused type fills the channel column, the
 * focused channel fills the programme column and the focused programme fills a seven-day date
 * column. Data comes from the EpgCallback host and LiveControllerManager, and one KeyNavListener
 * shared by all four adapters turns focus moves and D-pad keys into list refreshes, channel or
 * programme switches and horizontal panel slides. Focus-driven refreshes are debounced through the
 * Handler (codes 1 and 2) and a delayed LoadTask, so fast scrolling loads only the last row
 * reached. A shared loading flag, plus a 300 ms gate in handleKeyEvent, holds off Left/Right while
 * a list is rebuilt. Each rebuild sets adapter data, then waits one layout pass to scroll the
 * selected row to scrollOffset and a second pass to focus or mark it, because row views exist only
 * after layout.
 */
package com.brivelia.live.epg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brivelia.AppFlags;
import com.brivelia.appcommon.SoLoader;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.prefs.PrefUtil;
import com.brivelia.dev.common.time.TimeUtils;
import com.brivelia.dev.common.http.MainHandler;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.util.ListUtils;
import com.brivelia.dev.common.widget.RecyclerView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelAdapter;
import com.brivelia.live.adapter.DateAdapter;
import com.brivelia.live.adapter.EpgAdapter;
import com.brivelia.live.adapter.TypeAdapter;
import com.brivelia.live.base.AppInitializer;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.live.db.MainLiveType;
import com.brivelia.live.entry.ChannelInfo;
import com.brivelia.live.util.AndroidUtils;
import com.brivelia.live.util.KeyNavListener;
import com.brivelia.player.controller.PlayerController;
import com.xw.app.main.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播EPG面板控制器，管理类型/频道/节目/日期四列浏览界面
 */
public class LiveEpgPanel extends PlayerController {
    /** 日期格式化（yyyyMMdd） */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /** 上海时区 */
    private static final TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

    /** 自选频道类型常量 */
    private static final MainLiveType favType = LiveControllerManager.FAV_TYPE;

    /**
     * EPG 回调接口
     */
    public interface EpgCallback {
        /** 面板关闭 */
        void onDismiss();
        /** 面板显示 */
        void onShow();
        /** 编辑自选列表操作 */
        void onEditLiveFav();
        /** 编辑自建列表操作 */
        void onEditLiveCustom();
        /** 进入DTV搜索操作 */
        void onSearchDtv();
        /** 根据根类型名称获取直播类型列表 */
        ArrayList<MainLiveType> getTypesByRoot(String root);
        /** 根据直播类型获取频道列表 */
        ArrayList<MainLiveChannel> getChannelsByType(MainLiveType type);
        /** 变更当前直播频道 */
        void onChangeLiveChannel(MainLiveChannel channel, MainLiveType type);
        /** 变更选中节目 */
        boolean onChangeLiveEpg(MainLiveChannel channel, MainLiveType type, LiveEpg epg, View focusView);
        /** 是否精简版 */
        boolean isSimpleVersion();
        /** 获取当前直播类型 */
        MainLiveType getLiveType();
        /** 获取当前直播频道 */
        MainLiveChannel getLiveChannel();
        /** 是否显示频道号 */
        boolean isShowChannelNo();
    }
    /** 自建频道类型常量 */
    public static final MainLiveType customType = LiveControllerManager.CUSTOM_TYPE;
    /** 日志标签 */
    private static final String TAG2 = LiveEpgPanel.class.getSimpleName();
    /** 切换面板按键间隔时间（毫秒） */
    private final int switchIntervalMs = 300;
    /** 类型列表 RecyclerView */
    private RecyclerView typeList;
    /** 频道列表 RecyclerView */
    private RecyclerView channelList;
    /** 节目列表 RecyclerView */
    private RecyclerView programList;
    /** 日期列表 RecyclerView */
    private RecyclerView dateList;
    /** 类型列表为空提示 */
    private TextView emptyTypeText;
    /** 频道列表为空提示 */
    private TextView emptyChannelText;
    /** 节目列表为空提示 */
    private TextView emptyProgramText;
    /** 日期列表为空提示 */
    private TextView emptyDateText;
    /** 左向箭头指示器 */
    private View leftArrow;
    /** 右向箭头指示器 */
    private View rightArrow;
    /** 类型列表面板 */
    private View typeLayout;
    /** 频道列表面板 */
    private View channelLayout;
    /** 节目列表面板 */
    private View programLayout;
    /** 日期列表面板 */
    private View dateLayout;
    /** 操作按钮区域 */
    private View operateLayout;
    /** 操作图标 */
    private ImageView operateIcon;
    /** 操作文字 */
    private TextView operateText;
    /** 延迟加载节目任务 */
    private LoadTask pendingLoadTask;
    /** 频道列表适配器 */
    private ChannelAdapter channelAdapter;
    /** 上次左右键操作时间戳 */
    private long lastKeyTime = 0L;
    /** 类型列表适配器 */
    private TypeAdapter typeAdapter;
    /** EPG节目列表适配器 */
    private EpgAdapter epgAdapter;
    /** 日期列表适配器 */
    private DateAdapter dateAdapter;
    /** 当前选中的日期（毫秒时间戳） */
    private long selectedDateMillis = 0L;
    /** 直播管理器引用 */
    private LiveControllerManager liveManager;
    /** 面板事件回调 */
    private EpgCallback callback;
    /** 当前活动列表类型标识（type/channel/epg/date） */
    private String listViewType;
    /** 自动隐藏超时时间（毫秒） */
    private int autoHideMillis = 10000;
    /** 分类信息列表 */
    private ArrayList<ChannelInfo> categories;
    /** 视图组件缓存 */
    private Map<String, WeakReference<View>> viewCache = new HashMap<String, WeakReference<View>>();
    /** 选中的分类信息 */
    private ChannelInfo selectedCategory;
    /** 是否需要滚动EPG列表 */
    private boolean needScrollEpg = false;
    /** 是否正在加载数据 */
    private boolean loading = false;
    /** 选中的日期字符串 */
    private String selectedDate;
    /** 收藏提示视图 */
    private View favHintView;
    /** 隐藏计数器 */
    private int hideTicks = 0;
    /** 隐藏收藏提示的消息ID */
    private static final int MSG_HIDE_FAV_HINT = 256;

    /** Handler 处理自动隐藏、类型/频道/节目/日期的异步刷新 */
    Handler handler = new Handler() {
        // Message codes: 0 auto-hides the panel, 1 reloads channels for the focused type, 2
        // reloads programmes for the focused date, 4 rewrites one channel row with its current
        // programme title, and MSG_HIDE_FAV_HINT hides the favourite hint. Codes 1 and 2 are
        // always sent after a removeMessages with a 500 ms delay, so only the last focus change
        // inside that window takes effect.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by refreshProgramsAsync with the channel whose EPG changed. The row is
                // found by the channel's vid tag, so nothing happens when the channel column is
                // hidden or that row is not laid out or not visible.
                case 4: {
                    if (channelList != null) {
                        if(channelLayout.getVisibility()==View.VISIBLE) {
                            MainLiveChannel liveChannel = (MainLiveChannel) msg.obj;
                            Logger.debug(TAG2,"liveChannel = " + (liveChannel != null ? liveChannel.name : null));
                            if (liveChannel != null) {
                                TextView view = (TextView) channelList.findViewWithTag(liveChannel.vid);
                                if (view == null || view.getVisibility() != View.VISIBLE)
                                    return;

                                // The row text is replaced only by a non-empty current title from
                                // the manager; with no current programme the row keeps what the
                                // adapter drew.
                                LiveEpg epg = liveManager.peekCurrentEpg(liveChannel);
                                if (epg != null && !TextUtils.isEmpty(epg.title)) {
                                    view.setText(epg.title);
                                }
                            }
                        }
                    }
                    break;
                }
                // Auto-hide timeout queued by setAutoHideTime, handleTouchEvent or handleKeyEvent;
                // it is ignored once the manager no longer shows liveMainController, otherwise the
                // countdown counter is reset and the manager hides the panel.
                case 0: {
                    if (getManager() == null || !getManager().isShowing("liveMainController")) {
                        return;
                    } else {
                        Logger.debug(TAG2, "hide====");
                        LiveEpgPanel.this.hideTicks = 0;
                        getManager().hide();
                        break;
                    }
                }
                // Debounced type refresh queued by onFocusChanged on the type list. The manager's
                // pending tasks are cleared first, then channels for the type now selected in
                // typeAdapter are reloaded with force=false, so the type is also reported and the
                // playing channel is not focused.
                case 1: {
                    Logger.debug(TAG2, "NOTIFY_CHANNEL_BY_TYPE--------------");
                    LiveEpgPanel.this.liveManager.clearTask();
                    MainLiveType currType = LiveEpgPanel.this.getCurrentType();
                    if (currType == null) {
                        return;
                    } else {
                        Logger.debug(TAG2, "notifyLiveChannels-->");
                        LiveEpgPanel.this.refreshChannels(currType, false);
                        break;
                    }
                }
                // Debounced date change queued by onFocusChanged on the date list; programmes
                // reload only when the focused date differs from selectedDate.
                case 2: {
                    Logger.debug(TAG2, "NOTIFY_EPG_BY_DATE--------------");
                    LiveEpgPanel.this.refreshProgramsIfDateChanged();
                    break;
                }
                case MSG_HIDE_FAV_HINT: {
                    favHintView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };
    /** 上次通知刷新的直播类型 */
    public MainLiveType lastNotifiedType = null;
    /** 是否需要展示收藏提示 */
    private boolean showFavHint = true;
    /** 收藏提示未命中时是否再随机一次 */
    private static boolean firstHintRoll = true;
    /** 上下文引用 */
    private Context context2;
    /**
     * Distribution channel read from assets; the value live_diyomate switches loadTypes and
     * loadPushTypes to their _dymt asset files.
     */
    private String umengChannel;
    /** 列表定位偏移 */
    private int scrollOffset;
    /**
     * Scaled step of 90 used by focusManager: Down scrolls once a target's bottom passes five
     * steps, Up scrolls by one step when a target's top lies within one step of the list top.
     */
    private int scrollThreshold;

    /** 创建EPG面板控制器
     * @param context 上下文
     * @param liveManager 直播管理器
     */
    public LiveEpgPanel(Context context, LiveControllerManager liveManager) {
        // Both offsets are scaled once here; scrollOffset (272 scaled) is the distance from the
        // list top at which every rebuilt list places its selected row. loadTypes runs last so
        // categories is filled before onShow2 searches it by name.
        super(context);
        this.context2 = context;
        this.liveManager = liveManager;
        this.umengChannel = AssetUtils.getUmengChannel(context2);
        scrollOffset = ScreenAdapter.scaleVertical(context2, 272);
        scrollThreshold = ScreenAdapter.scaleVertical(context2, 90);
        Log.d(TAG2, "mUmengChannel2222="+umengChannel);
        loadTypes();
    }

    /** 设置自动隐藏超时时间
     * @param time 时间（毫秒），Integer.MAX_VALUE表示禁用
     */
    public void setAutoHideTime(int time){
        // Restarts the countdown: any queued message 0 is dropped and, unless time is
        // Integer.MAX_VALUE, a new one is queued. With 10000 the panel hides 10 s later unless a
        // key or touch re-arms it with the same value.
        Logger.debug(TAG2,"setAutoHideTime="+time);
        hideTicks=0;
        autoHideMillis = time;
        handler.removeMessages(0);
        if (autoHideMillis != Integer.MAX_VALUE) {
            handler.sendEmptyMessageDelayed(0, time);
        }
    }

    /** 设置面板事件回调
     * @param cb 回调接口
     */
    public void setListener(EpgCallback cb) {
        this.callback = cb;
    }

    /** 创建并装配四列面板视图，绑定事件监听器
     * @return 主布局视图
     */
    @Override
    protected View createView() {
        // Adapters are built after bindViews and before setupListeners, because
        // setupFocusListeners registers the shared listener on all four adapters. The channel and
        // EPG adapters are handed the callback held at this moment, so setListener is expected to
        // run before the view is created.
        LayoutInflater inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(com.xw.app.main.R.layout.ly_live_epg, null);
        bindViews(rootView);
        typeAdapter = new TypeAdapter(context2);
        channelAdapter = new ChannelAdapter(context2);
        channelAdapter.setControllers(liveManager, callback);
        epgAdapter = new EpgAdapter(context2);
        epgAdapter.setControllers(liveManager, callback);
        dateAdapter = new DateAdapter(context2);
        setupListeners();
        typeList.setAdapter(typeAdapter);
        channelList.setAdapter(channelAdapter);
        programList.setAdapter(epgAdapter);
        dateList.setAdapter(dateAdapter);
        return rootView;
    }

    /** Loads the root category list from the appropriate asset JSON file.
     *  Selects rootBean_dymt.json, rootBeanSimple.json, or rootBean.json based on channel and device capability.
     */
    public void loadTypes() {
        // File choice: rootBean.json by default, rootBean_dymt.json for the live_diyomate channel,
        // and rootBeanSimple.json whenever the device is not marked excellent, which overrides the
        // channel rule because it is checked last.
        String fileName = "rootBean.json";
        if("live_diyomate".equals(umengChannel)){
            fileName = "rootBean_dymt.json";
        }
        if(!AppInitializer.excellentDevice){
            fileName = "rootBeanSimple.json";
        }

        String assetContent = AndroidUtils.readAssetFile(context2,fileName);
        // An empty asset leaves categories as it was (null if never loaded); otherwise a fresh
        // list replaces it. A JSONException stops the loop, so entries parsed before the bad one
        // are kept and the rest are lost.
        if(!TextUtils.isEmpty(assetContent)){
            categories = new ArrayList<ChannelInfo>();
            try {
                JSONArray json = new JSONArray(assetContent);
                int count = json.length();
                for(int i=0;i<count;i++){
                    JSONObject item = json.getJSONObject(i);
                    if(item != null){
                        ChannelInfo channel = new ChannelInfo();
                        channel.name = item.optString("name");
                        channel.focusImg = item.optString("focusImg");
                        channel.img = item.optString("img");
                        // The category named 应用推荐 is kept only when SoLoader.isTopAppList()
                        // returns true; every other category is added in file order.
                        if ("应用推荐".equals(channel.name) && !SoLoader.isTopAppList()) {
                            continue;
                        }
                        categories.add(channel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG2,e.toString());
            }
        }
    }

    /** Loads the push variant of the root category list from an alternate asset JSON file.
     *  Selects rootBean_dymt_tuisong.json, rootBeanSimple.json, or rootBean_tuisong.json based on channel and device capability.
     */
    public void loadPushTypes(){
        // Same parsing as loadTypes with the _tuisong asset names; on a device not marked
        // excellent both methods read rootBeanSimple.json and produce the same categories.
        String fileName = "rootBean_tuisong.json";
        if("live_diyomate".equals(umengChannel)){
            fileName = "rootBean_dymt_tuisong.json";
        }
        if(!AppInitializer.excellentDevice){
            fileName = "rootBeanSimple.json";
        }

        // Replaces categories only when the push asset has content, so a missing file keeps the
        // list loaded earlier.
        String assetContent = AndroidUtils.readAssetFile(context2,fileName);
        if(!TextUtils.isEmpty(assetContent)){
            categories = new ArrayList<ChannelInfo>();
            try {
                JSONArray json = new JSONArray(assetContent);
                int count = json.length();
                for(int i=0;i<count;i++){
                    JSONObject item = json.getJSONObject(i);
                    if(item != null){
                        ChannelInfo channel = new ChannelInfo();
                        channel.name = item.optString("name");
                        channel.focusImg = item.optString("focusImg");
                        channel.img = item.optString("img");
                        if ("应用推荐".equals(channel.name) && !SoLoader.isTopAppList()) {
                            continue;
                        }
                        categories.add(channel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG2,e.toString());
            }
        }
    }

    /**
     * Nothing is released here; pending handler work is dropped in onHide instead.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow2() {
        // Each opening resets the panel to its default state: types and channels visible,
        // programmes and dates invisible, no left arrow, the right arrow unless simple edition,
        // and channel as the active column. Nothing happens without a callback.
        Logger.debug(TAG2, "isExcellentDevice=" + AppInitializer.excellentDevice);
        if (callback != null) {
            favHintView.setVisibility(View.GONE);
            showFavHint = true;
            if (typeList != null && channelList != null) {
                // All four lists block descendant focus while the columns are rebuilt, so a stale
                // row cannot grab focus; refreshChannels lifts the block after its second layout
                // pass once the channel list has rows.
                typeList.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                channelList.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                programList.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                dateList.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
                // Snaps away any slide left over from the last time the panel was shown, so
                // columns start at translationX 0.
                resetPanelOffset();
            }
            updateVersionFlag();
            callback.onShow();
            typeLayout.setVisibility(View.VISIBLE);
            channelLayout.setVisibility(View.VISIBLE);
            programLayout.setVisibility(View.INVISIBLE);
            dateLayout.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(simpleVersion ? View.GONE : View.VISIBLE);
            operateLayout.setFocusable(false);
            listViewType = "channel";
            // Index 6 of buildRecentDates is the current time, so selectedDate starts as today in
            // yyyyMMdd form.
            String currentDate = dateFormat.format(new Date(buildRecentDates().get(6)));
            selectedDate = currentDate;
            MainLiveType type = callback.getLiveType();
            MainLiveChannel channel = callback.getLiveChannel();
            Logger.debug(TAG2, "type-->" + type);
            Logger.debug(TAG2, "channel-->" + channel);
            // Without both a current type and a current channel from the host, the columns keep
            // whatever they showed before.
            if (channel != null && type != null) {
                currentType = type;
                currentChannel = channel;
                String root = type.from;
                // type.from names the root category; the first category with that name becomes
                // selectedCategory, and with no match it keeps its old value. categories must be
                // non-null here, which needs loadTypes to have read a non-empty asset.
                int count = categories.size();
                for (int i = 0; i < count; i++) {
                    ChannelInfo category = categories.get(i);
                    if (category.name.equals(root)) {
                        selectedCategory = category;
                        break;
                    }
                }
                // force=true makes refreshChannels skip the report and focus the playing channel
                // (and maybe show the favourite hint); loadLiveTypes then fills the type column
                // from the same root.
                refreshChannels(type, true);
                loadLiveTypes(root);
            }
            // Simple edition hides the right arrow again and lets the operate button take focus,
            // since the programme column is not reached in that edition.
            if(AppFlags.isSimpleEdition()){
                rightArrow.setVisibility(View.GONE);
                operateLayout.setFocusable(true);
            }
        }
    }

    @Override
    public void onHide() {
        // removeCallbacksAndMessages(null) drops every queued message and the pending LoadTask,
        // including auto-hide and the hint hide, so nothing runs against the hidden panel. The
        // hint view itself is hidden on the next onShow2.
        if (callback != null) {
            callback.onDismiss();
        }
        handler.removeCallbacksAndMessages(null);
        programLayout.setVisibility(View.INVISIBLE);
        dateLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    /** 处理触摸事件，重置自动隐藏计时
     * @param ev 触摸事件
     * @return 是否已消费
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // Any touch hides the favourite hint immediately and re-arms auto-hide with the current
        // timeout, unless it is disabled.
        Logger.debug(TAG2, "dispatchTouchEvent=" + ev);
        hideFavHint(false);
        if (autoHideMillis != Integer.MAX_VALUE) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, autoHideMillis);
        }
        return super.handleTouchEvent(ev);
    }

    /** 处理按键事件，实现左右面板切换、BACK隐藏、自动隐藏重置
     * @param event 按键事件
     * @return 是否已消费
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-downs are filtered here; key-ups go straight to the superclass.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.handleKeyEvent(event);
        } else {
            Logger.debug(TAG2, "dispatchKeyEvent=" + event);
            hideFavHint(false);
            // Every key-down hides the hint, asks a LiveControllerManager to resend its tip, and
            // restarts the auto-hide countdown.
            if (getManager() instanceof LiveControllerManager) {
                ((LiveControllerManager) getManager()).resendTsTip();
            }
            handler.removeMessages(0);
            if (autoHideMillis != Integer.MAX_VALUE) {
                handler.sendEmptyMessageDelayed(0, autoHideMillis);
            }
            int keyCode = event.getKeyCode();
            // BACK hides the panel and is consumed; other keys that are not Left/Right pass on
            // unchanged.
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getManager().hide();
                    return true;
                }
            } else {
                // Left/Right are swallowed while loading is set or within 300 ms of the last
                // accepted press. Presses at 0, 200 and 350 ms: the 200 ms one is dropped, and the
                // 350 ms one passes because dropped presses do not update lastKeyTime.
                long currentTimeMillis = System.currentTimeMillis();
                if (loading || currentTimeMillis - lastKeyTime < 300L) {
                    return true;
                }
                lastKeyTime = currentTimeMillis;
            }
            return super.handleKeyEvent(event);
        }
    }

    /** 获取当前选中的直播类型
     * @return 当前类型
     */
    private MainLiveType getCurrentType() {
        // Prefers the row selected in the adapter; when there is no adapter yet or it gives null
        // for the selected index, the last stored currentType is returned.
        if (typeAdapter != null) {
            MainLiveType item = typeAdapter.getType(typeAdapter.getSelectedIndex());
            if (item != null && item instanceof MainLiveType) {
                return (MainLiveType) item;
            }
        }
        return this.currentType;
    }

    /** 获取当前选中的频道
     * @return 当前频道
     */
    private MainLiveChannel getCurrentChannel() {
        // Same rule for channels: adapter selection first, then the stored currentChannel.
        if (channelAdapter != null) {
            MainLiveChannel item = channelAdapter.getChannel(channelAdapter.getSelectedIndex());
            if (item != null && item instanceof MainLiveChannel) {
                return (MainLiveChannel) item;
            }
        }
        return this.currentChannel;
    }

    /** 获取当前选中的节目
     * @return 当前节目
     */
    private LiveEpg getCurrentEpg() {
        // Same rule for programmes: adapter selection first, then the stored currentEpg.
        if (epgAdapter != null) {
            LiveEpg item = epgAdapter.getProgram(epgAdapter.getSelectedIndex());
            if (item != null && item instanceof LiveEpg) {
                return (LiveEpg) item;
            }
        }
        return this.currentEpg;
    }

    /** 获取当前选中的日期时间戳
     * @return 日期时间戳（毫秒）
     */
    private long getCurrentDate() {
        // Adapter selection first, then selectedDateMillis; 0 means no date, and callers skip
        // their work on 0.
        if (dateAdapter != null) {
            Long item = dateAdapter.getDate(dateAdapter.getSelectedIndex());
            if (item != null && item instanceof Long) {
                return (Long) item;
            }
        }
        return this.selectedDateMillis;
    }

    /** 切换左右面板显示
     * @param isLeft 是否向左切换
     * @return 始终返回false
     */
    private boolean switchPanel(boolean isLeft) {
        // Moves layouts only for the column named by listViewType; focus is moved by the callers
        // afterwards, and the result is always false.
        Logger.debug(TAG2, ",listViewType=" + listViewType + ",isLeftKey=" + isLeft);

        // In the channel column, Left restores the unshifted type and channel view; Right, while
        // programmes are hidden, slides the columns left and reveals programmes.
        if ("channel".equals(listViewType)) {
            if (isLeft) {
                if (typeLayout.getVisibility() != View.VISIBLE) {
                    resetPanelOffset();
                    leftArrow.setVisibility(View.GONE);
                    programLayout.setVisibility(View.INVISIBLE);
                    typeLayout.setVisibility(View.VISIBLE);
                }
            } else if (programLayout.getVisibility() != View.VISIBLE) {
                // Columns move left by the scaled 121 and the right arrow goes to the scaled 207;
                // at scale 1 that is translationX -121 and 207.
                slidePanels(false, 121, 207);
                // Read before programLayout is made visible; this branch runs only when programmes
                // are hidden, so the value is false and the layout callback loads the current
                // channel's programmes whenever the channel list has rows.
                final boolean destVisible = programLayout.getVisibility() != View.VISIBLE ? false : true;
                programLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
                // The load waits for the next layout pass so the revealed programme column is
                // measured before refreshPrograms fills it; the listener removes itself to run
                // once.
                programLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        programLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        MainLiveChannel channel = getCurrentChannel();
                        if (!destVisible && channelAdapter.getItemCount() > 0) {
                            if (channel != null) {
                                refreshPrograms(channel);
                            }
                            com.stats.event.EventStats.onEvent(context2, "30param_live_count", "直播EPG");
                        }
                    }
                });
            }
        } else if ("epg".equals(listViewType)) {
            // In the programme column, Left from the date view slides back to the scaled 121
            // position and swaps dates for channels; Right while channels show slides to the
            // scaled 393, parks the arrow at 0 and swaps channels for dates.
            if (isLeft) {
                if (dateLayout.getVisibility() == View.VISIBLE) {
                    slidePanels(false, 121, 207);

                    rightArrow.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.INVISIBLE);
                    channelLayout.setVisibility(View.VISIBLE);
                }
            } else if (channelLayout.getVisibility() == View.VISIBLE) {
                slidePanels(false, 393, 0);

                rightArrow.setVisibility(View.INVISIBLE);
                channelLayout.setVisibility(View.INVISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        } else if ("type".equals(listViewType)) {
            // In the type column, Left hides the channel column; Right only makes the operate
            // button focusable so focus can reach it.
            if (isLeft) {
                channelLayout.setVisibility(View.INVISIBLE);
            } else {
                operateLayout.setFocusable(true);
            }
        }
        return false;
    }

    /** 加载并显示某根分类下的直播类型列表
     * @param root 根分类名称
     */
    private void loadLiveTypes(String root) {
        // Hidden types are filtered out and the host's current type is preselected when present,
        // else index 0. With types [A, hidden B, C] and current C, the adapter gets [A, C] and
        // selects 1. A null root or callback does nothing.
        Logger.debug(TAG2, "notifyLiveTypes-->root=" + root);
        int count;
        if (callback != null && root != null) {
            ArrayList<MainLiveType> types = callback.getTypesByRoot(root);
            count = types == null ? 0 : types.size();
            ArrayList<MainLiveType> mainLiveTypes = null;
            if (count > 0) {
                mainLiveTypes = new ArrayList<MainLiveType>();

                for (int i = 0; i < count; i++) {
                    MainLiveType type = types.get(i);
                    if (!type.hidden) {
                        mainLiveTypes.add(type);
                    }
                }
            }
            MainLiveType liveType = callback.getLiveType();
            // An empty filtered list or no host type clears the column, shows the empty text and
            // clears currentType.
            if (mainLiveTypes != null && liveType != null && mainLiveTypes.size() > 0) {

                int selected = 0;
                if (mainLiveTypes.contains(liveType)) {
                    selected = mainLiveTypes.indexOf(liveType);
                }

                this.typeList.removeAllViews();
                this.typeAdapter.setTypes(mainLiveTypes);
                this.typeAdapter.setSelectedIndex(selected);
                final int finalSelected = selected;
                // First layout pass scrolls the selected row to scrollOffset; only after a second
                // pass does a view exist at that position, so setSelectedView receives the
                // laid-out row. Each listener removes itself so it fires once.
                this.typeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        final LinearLayoutManager layoutManager = (LinearLayoutManager) LiveEpgPanel.this.typeList.getLayoutManager();
                        if (finalSelected != -1) {
                            layoutManager.scrollToPositionWithOffset(finalSelected, scrollOffset);
                            LiveEpgPanel.this.typeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    View selectedItem = layoutManager.findViewByPosition(finalSelected);
                                    typeAdapter.setSelectedView(selectedItem);
                                }
                            });
                        }
                    }
                });
                // currentType is set right away so getCurrentType's fallback matches the selection
                // before layout finishes.
                this.currentType = mainLiveTypes.get(selected);
            } else {
                this.typeList.removeAllViews();
                this.typeAdapter.setTypes(null);
                this.emptyTypeText.setVisibility(View.VISIBLE);
                this.currentType = null;
            }
        }

    }

    /** Reloads the channel list for the given type.
     * @param type The live type to reload channels for
     * @param force When true, skips the statistics report and focuses the current channel after loading
     */
    public void refreshChannels(final MainLiveType type, final boolean force) {
        // loading is set before any rebuild; each path clears it either at once or in the final
        // layout callback, which is what makes handleKeyEvent ignore Left/Right mid-rebuild.
        Logger.debug(TAG2, "notifyLiveChannels-->type=" + type + "   " + force);
        loading = true;
        // A null type empties both the channel and the programme columns and clears currentChannel
        // and currentEpg.
        if (type == null) {
            channelAdapter.setChannels(null);
            channelList.setVisibility(View.GONE);
            this.emptyChannelText.setVisibility(View.VISIBLE);
            this.currentChannel = null;
            this.programList.removeAllViews();
            this.programList.setVisibility(View.GONE);
            this.emptyProgramText.setVisibility(View.VISIBLE);
            this.epgAdapter.setPrograms(null);
            this.currentEpg = null;
            loading = false;
        } else if (callback != null && type != null) {
            // Focus-driven refreshes report the type as category|&name and category|&id; category
            // X, name Y and id 5 give "X|&Y" and "X|&5".
            if (!force) {
                com.report.ReportAgent.onEvent(this.getContext2(), String.format("%s%s%s", type.category, "|&", type.name), String.format("%s%s%d", type.category, "|&", type.id),(Object) null);

            }
            // Recorded so onFocusChanged can skip queueing message 1 again for the same type; that
            // check compares references.
            lastNotifiedType = type;
            // The host's playing channel is preselected when it is in the filtered list, otherwise
            // row 0.
            MainLiveChannel channel = callback.getLiveChannel();
            ArrayList<MainLiveChannel> channelsByType = callback.getChannelsByType(type);
            int count = channelsByType == null ? 0 : channelsByType.size();
            ArrayList<MainLiveChannel> finalChannels = null;
            if (count > 0) {
                finalChannels = new ArrayList<MainLiveChannel>();

                for (int i = 0; i < count; i++) {
                    MainLiveChannel channel2 = channelsByType.get(i);
                    if (!channel2.hidden) {
                        finalChannels.add(channel2);
                    } else {
                        Logger.debug(TAG2, ",notifyLiveChannels hide=" + channel2);
                    }
                }
            }

            if (channelList != null) {
                int channelPosition = 0;
                // Old rows are removed before the adapter gets new data, only when there are any.
                if (channelList.getChildCount() > 0) {
                    channelList.removeAllViews();
                }

                if (finalChannels != null && finalChannels.size() > 0) {
                    if (finalChannels.contains(channel)) {
                        channelPosition = finalChannels.indexOf(channel);
                    }

                    channelAdapter.setChannels(finalChannels);
                    channelAdapter.setSelectedIndex(channelPosition);
                    final int selected2 = channelPosition;
                    // Two-pass pattern: scroll the selected row to scrollOffset, then on the next
                    // pass lift the focus block on all lists, clear loading and, when forced,
                    // focus the selected channel and try the favourite hint beside it.
                    this.channelList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            channelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            final LinearLayoutManager layoutManager = (LinearLayoutManager) LiveEpgPanel.this.channelList.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(selected2, scrollOffset);
                            LiveEpgPanel.this.channelList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    channelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    channelList.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                                    if (force) {
                                        int pos = channelAdapter.getSelectedIndex();
                                        View focusedView = focusItem(channelList, pos);
                                        MainLiveChannel channel = channelAdapter.getChannel(pos);
                                        showFavHint(focusedView,channel);
                                    }
                                    if (typeList != null && channelList != null) {
                                        typeList.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                                        programList.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                                        dateList.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
                                        loading = false;
                                    }
                                }
                            });
                        }
                    });
                    // currentChannel is set right away so fallbacks agree with the new selection
                    // before layout.
                    this.currentChannel = finalChannels.get(channelPosition);
                    this.emptyChannelText.setVisibility(View.INVISIBLE);
                } else {
                    channelAdapter.setChannels(null);
                    this.currentChannel = null;
                    this.emptyChannelText.setVisibility(View.VISIBLE);
                    loading = false;
                }
                if (this.emptyChannelText == null || !(this.emptyChannelText instanceof TextView)) return;

                TextView txtView = this.emptyChannelText;
                if (txtView != null) {
                    // The operate button depends on the type: DTV shows a search label with its
                    // icon, favourites and custom show their edit labels and explanatory empty
                    // text, and any other type hides the button and shows the empty text only for
                    // an empty list.
                    if (LiveControllerManager.DTV_TYPE.equals(type)) {
                        operateText.setText("频道搜索");
                        operateIcon.setVisibility(View.VISIBLE);
                        operateLayout.setVisibility(View.VISIBLE);
                    } else if (favType.equals(type)) {
                        operateText.setText("频道设置");
                        txtView.setText(R.string.edit_fav_msg);
                        operateIcon.setVisibility(View.GONE);
                        operateLayout.setVisibility(View.VISIBLE);
                    }else if (customType.equals(type)) {
                        operateText.setText("添加自建频道");
                        txtView.setText(R.string.edit_custom_msg);
                        operateIcon.setVisibility(View.GONE);
                        operateLayout.setVisibility(View.VISIBLE);
                    } else {
                        txtView.setVisibility(!ListUtils.isEmpty(finalChannels) ? View.GONE : View.VISIBLE);
                        txtView.setText(R.string.empty_txt);
                        operateLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /** 加载并显示某频道当前日期的节目列表
     * @param channel 目标频道
     */
    private void refreshPrograms(MainLiveChannel channel) {
        // Acts only while the programme column is visible; otherwise it just clears loading and
        // needScrollEpg.
        Logger.debug(TAG2, new StringBuilder().append("notifyLiveEpgs channel=").append(channel).append(",epgViewVisiable=").append(programLayout.getVisibility() == View.VISIBLE).toString());

        if (programLayout.getVisibility() == View.VISIBLE) {
            loading = true;
            if (channel == null) {
                this.programList.removeAllViews();
                this.epgAdapter.setPrograms(null);
                this.programList.setVisibility(View.GONE);
                this.emptyProgramText.setVisibility(View.VISIBLE);
                this.needScrollEpg = false;
                this.currentEpg = null;
                loading = false;
            } else if (!channel.hasEpg && !channel.hasHuibo) {
                this.programList.removeAllViews();
                this.epgAdapter.setPrograms(null);
                this.programList.setVisibility(View.GONE);
                this.emptyProgramText.setVisibility(View.VISIBLE);
                this.currentEpg = null;
                loading = false;
                this.needScrollEpg = false;
            } else {
                // Always loads the current day from TimeUtils.getCurrentTime, whatever the date
                // column has selected.
                loadPrograms(channel, dateFormat.format(new Date(TimeUtils.getCurrentTime(context2))));
            }
        } else {
            loading = false;
            needScrollEpg = false;
        }
    }

    /** Loads EPG programs for a channel on a specific date.
     *  Queries the manager, falls back to requesting EPG info if none are available.
     * @param channel The channel to load programs for
     * @param selectedDate The date string in yyyyMMdd format
     */
    private void loadPrograms(MainLiveChannel channel, String selectedDate) {
        Logger.debug(TAG2, "notifyLiveEpgs--------------->channel=" + channel + "->date=" + selectedDate);
        loading = true;
        if (channel != null && selectedDate != null) {
            // When the manager has nothing for that date, the empty text shows and requestEpgInfo
            // is called; refreshProgramsAsync is the public entry that reloads this list when data
            // for the same channel and date arrives.
            final ArrayList<LiveEpg> epgs = liveManager.getEpgsByDate(channel, selectedDate);
            if (epgs == null || epgs.size() == 0) {
                this.programList.removeAllViews();
                this.epgAdapter.setPrograms(null);
                this.programList.setVisibility(View.GONE);
                this.emptyProgramText.setVisibility(View.VISIBLE);
                liveManager.requestEpgInfo(channel, selectedDate);
                this.needScrollEpg = false;
                loading = false;
                return;
            }

            this.emptyProgramText.setVisibility(View.INVISIBLE);
            this.programList.setVisibility(View.VISIBLE);
            // Preselects the first programme that is the manager's playing EPG (same object) or
            // whose compareTime(now) returns 0; if none matches, row 0.
            long now = TimeUtils.getCurrentTime(context2);
            int selected = 0;
            int count = epgs.size();
            for (int i = 0; i < count; i++) {
                LiveEpg epg = epgs.get(i);
                if (epg == ((LiveControllerManager) getManager()).getLiveEpg() || epg.compareTime(now) == 0) {
                    selected = i;
                    break;
                }
            }

            if (programList.getChildCount() > 0) {
                programList.removeAllViews();
            }

            // stopScroll ends any fling first; if the list still is not idle, the data is not
            // replaced and loading is just cleared.
            programList.stopScroll();
            if (programList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                epgAdapter.setPrograms(epgs);
                epgAdapter.setSelectedIndex(selected);
                final int targetIndex = selected;
                this.programList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        final LinearLayoutManager layoutManager = (LinearLayoutManager) LiveEpgPanel.this.programList.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(targetIndex, scrollOffset);
                        LiveEpgPanel.this.programList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // needScrollEpg is set by the key handler when Right has just
                                // revealed programmes, so focus jumps into the list only in that
                                // case and is cleared afterwards.
                                if (needScrollEpg) {
                                    focusItem(programList, epgAdapter.getSelectedIndex());
                                    LiveEpgPanel.this.needScrollEpg = false;
                                }
                                loading = false;
                            }
                        });
                    }
                });
                // currentEpg is set right away so getCurrentEpg's fallback matches before layout.
                currentEpg = epgs.get(selected);
                return;
            }
            loading = false;
        } else {
            loading = false;
        }
    }

    /** Populates the date list based on the given EPG entry.
     *  Shows the last 7 days up to today, pre-selecting the cell matching the EPG start date.
     * @param epg The EPG entry whose date is selected
     */
    private void notifyDates(LiveEpg epg) {
        // loading stays set until the date row is marked after layout, or clears at once for a
        // null programme.
        Logger.info(TAG2, "notifyDates-->epg=" + epg);
        this.loading = true;
        if (epg != null) {
            this.dateList.setVisibility(View.VISIBLE);
            this.emptyDateText.setVisibility(View.GONE);
            long now = TimeUtils.getCurrentTime(context2);
            long compareTime = now;
            if (epg != null) {
                compareTime = epg.startTime;
            }

            // The programme's start date in yyyyMMdd is matched against the seven dates; a start
            // outside the window keeps the default last entry, today. A programme starting two
            // days ago selects index 4.
            final String epgDate = dateFormat.format(new Date(compareTime));
            ArrayList<Long> dates = buildRecentDates();
            int count = dates.size();
            final int[] selected = {count - 1};

            for (int i = 0; i < count; i++) {
                final long date = dates.get(i);
                if (TextUtils.equals(epgDate, dateFormat.format(new Date(date)))) {
                    selected[0] = i;
                    break;
                }
            }

            dateList.removeAllViews();
            dateAdapter.setDates(dates);
            dateAdapter.setSelectedIndex(selected[0]);
            final int finalSelected = selected[0];
            dateList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dateList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // After layout, marking the selected date row is posted as a separate task on
                    // MainHandler, which also clears loading.
                    MainHandler.post(new Runnable() {
                        public void run() {
                            if (finalSelected != -1) {
                                View focusedView = dateList.getLayoutManager().findViewByPosition(finalSelected);
                                dateAdapter.setSelectedView(focusedView);
                            }
                            loading = false;
                        }
                    });
                }
            });

        } else {
            // A null programme hides the date list, shows the empty text and resets the selection
            // to -1 before dropping the data.
            this.dateList.setVisibility(View.GONE);
            this.emptyDateText.setVisibility(View.VISIBLE);
            this.dateList.removeAllViews();
            dateAdapter.setSelectedIndex(-1);
            dateAdapter.setDates(null);
            loading = false;
        }

    }

    /** 异步刷新指定频道的节目列表
     * @param channel 频道
     * @param selectedDate 日期字符串
     */
    public void refreshProgramsAsync(MainLiveChannel channel, String selectedDate) {
        // Always queues message 4 to refresh the channel row's title. The programme list reloads
        // only while the date column is visible, a date is selected, and both the channel and its
        // yyyyMMdd date equal the focused ones.
        if (channel != null && selectedDate != null) {
            handler.sendMessage(handler.obtainMessage(4, channel));

            MainLiveChannel currChannel = getCurrentChannel();
            if (dateLayout.getVisibility() == View.VISIBLE) {
                long time = getCurrentDate();
                if (time != 0L) {
                    String currentDate = dateFormat.format(new Date(time));
                    if (currChannel != null && currChannel.equals(channel) && TextUtils.equals(currentDate, selectedDate)) {
                        Logger.debug(TAG2, "notifyLiveEpgs-->asycNotifyLiveEpgs");
                        loadPrograms(channel, currentDate);
                    }
                }
            }
        }
    }

    /** 设置适配器选择监听器和焦点监听器 */
    private void setupListeners() {
        // The type adapter's selection provider reports the manager's custom channel count.
        typeAdapter.setSelectionProvider(new TypeAdapter.SelectionProvider() {
            @Override
            public int getCount() {
                return liveManager.getCustomChannelCount(false);
            }
        });
        // Left on the operate button sends focus back to the selected type row and consumes the
        // key; other keys pass through.
        operateLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                        focusItem(typeList, typeAdapter.getSelectedIndex());
                        Log.d("epgTrace", "makeItemFocus mTypeRecyclerView pos = " + typeAdapter.getSelectedIndex());
                        result = true;
                    }
                }
                return result;
            }
        });

        // The operate button is tagged channel in bindViews, so focusing it makes switchPanel act
        // as if the channel column were active.
        operateLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    listViewType = (String) view.getTag();
                }
                Logger.debug(TAG2, "mOperateView hasFocus=" + hasFocus + ",mListViewType=" + listViewType);
            }
        });

        // Click dispatch: DTV opens search, custom opens custom editing, and any other type,
        // favourites included, opens favourite editing.
        operateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (LiveControllerManager.DTV_TYPE.equals(getCurrentType())) {
                        callback.onSearchDtv();
                    } else if(LiveControllerManager.CUSTOM_TYPE.equals(getCurrentType())){
                        callback.onEditLiveCustom();
                    }else {
                        callback.onEditLiveFav();
                    }
                }
            }
        });

        setupFocusListeners();
    }

    /** 日期变化后刷新EPG列表 */
    private void refreshProgramsIfDateChanged() {
        // Needs a selected date and a channel; selectedDate is updated after the comparison either
        // way, so a repeated message for the same date does not reload.
        long time = getCurrentDate();
        MainLiveChannel currentChannel = getCurrentChannel();
        if (time != 0L && currentChannel != null) {
            String date = dateFormat.format(new Date(time));
            if (!date.equals(this.selectedDate)) {
                Logger.debug(TAG2, "notifyLiveEpgs-->refreshEpgsByDate");
                loadPrograms(currentChannel, date);
            }else{
                loading = false;
            }
            this.selectedDate = date;
        }

    }

    /** 绑定所有子视图组件
     * @param rootView 面板主布局根视图
     */
    private void bindViews(View rootView) {
        // tempFocusView parks focus while programme rows redraw after the host accepts a
        // programme.
        leftArrow = rootView.findViewById(R.id.leftArrow);
        rightArrow = rootView.findViewById(R.id.rightArrow);
        operateLayout = rootView.findViewById(R.id.rlayout_operate);
        operateIcon = (ImageView) rootView.findViewById(R.id.img_operate);
        operateText = (TextView) rootView.findViewById(R.id.txt_operate);
        typeLayout = rootView.findViewById(R.id.typeLayout);
        channelLayout = rootView.findViewById(R.id.channelLayout);
        programLayout = rootView.findViewById(R.id.programLayout);
        dateLayout = rootView.findViewById(R.id.dateLayout);
        emptyTypeText = (TextView) rootView.findViewById(R.id.emptyType);
        emptyChannelText = (TextView) rootView.findViewById(R.id.emptyChannel);
        emptyProgramText = (TextView) rootView.findViewById(R.id.emptyProgram);
        emptyDateText = (TextView) rootView.findViewById(R.id.emptyDate);
        typeList = (RecyclerView) rootView.findViewById(R.id.typeListView);
        tempFocusView = rootView.findViewById(R.id.temp_focus);
        typeList.setLayoutManager(new LinearLayoutManager(context2, OrientationHelper.VERTICAL, false));
        channelList = (RecyclerView) rootView.findViewById(R.id.channelListView);
        channelList.setLayoutManager(new LinearLayoutManager(context2, OrientationHelper.VERTICAL, false));
        programList = (RecyclerView) rootView.findViewById(R.id.programListView);
        programList.setLayoutManager(new LinearLayoutManager(context2, OrientationHelper.VERTICAL, false));
        dateList = (RecyclerView) rootView.findViewById(R.id.dateListView);
        dateList.setLayoutManager(new LinearLayoutManager(context2, OrientationHelper.VERTICAL, false));
        // All lists share focusManager, so Up/Down focus search, edge stops and scrolling behave
        // the same in each column.
        typeList.setFocuseManager(focusManager);
        channelList.setFocuseManager(focusManager);
        programList.setFocuseManager(focusManager);
        dateList.setFocuseManager(focusManager);
        typeList.setMargin(0);
        channelList.setMargin(0);
        programList.setMargin(0);
        dateList.setMargin(0);
        // Tags are the listViewType values that switchPanel and the focus listener compare;
        // operateLayout shares the channel tag.
        typeList.setTag("type");
        channelList.setTag("channel");
        operateLayout.setTag("channel");
        programList.setTag("epg");
        dateList.setTag("date");
        favHintView = rootView.findViewById(R.id.view_add_fav_hint);
    }

    /**
     * 展示收藏提示
     */
    private void showFavHint(View focusedView,MainLiveChannel channel){
        Log.d("epgTrace","mNeedShowFavHint = "+showFavHint + " view = "+focusedView + " channel = "+channel);
        // No hint for a null view or channel, for a channel that is checked, visible, a favourite
        // or has extra text, or once it has already appeared since the panel opened.
        if(!showFavHint || focusedView == null || channel == null || channel.checked || channel.visible || channel.favorite || !TextUtils.isEmpty(channel.extra)){
            return;
        }
        // Odds by the stored add_fav_count: below 2 always show; exactly 2 shows when the current
        // millisecond is odd, about half the time; 3 or more shows when it ends in 6, about one in
        // ten.
        int count = PrefUtil.getInt("add_fav_count",0);
        boolean show = true;
        if(count >= 3){
            show = 6L == System.currentTimeMillis()%10;
        }else if(count >= 2){
            show = 1L == System.currentTimeMillis()%2;
        }
        // A failed roll gets one more odd/even roll while firstHintRoll is true; the flag is set
        // true again right after, so this extra roll applies on every call.
        if(firstHintRoll && !show){
            show = 1L == System.currentTimeMillis()%2;
        }
        firstHintRoll = true;

        Log.d("epgTrace","needShow = "+show +" count = "+count);
        if(show) {
            showFavHint = false;
            // The hint is placed at the focused row's screen position plus scaled 270 across and
            // 25 down; only FrameLayout params are adjusted, and when shown its hide is scheduled
            // 3 s later.
            int[] location = new int[2];
            focusedView.getLocationOnScreen(location);
            ViewGroup.LayoutParams params = favHintView.getLayoutParams();
            if(params != null && params instanceof FrameLayout.LayoutParams){
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)params;
                layoutParams.leftMargin = location[0] + ScreenAdapter.scaleHorizontal2(context2,270);
                layoutParams.topMargin = location[1] + ScreenAdapter.scaleVertical(context2,25);
                favHintView.setLayoutParams(layoutParams);
                favHintView.setVisibility(View.VISIBLE);

                hideFavHint(true);
            }
            Log.d("epgTrace","location x = "+location[0]+" y = "+location[1]);
        }
    }

    /**
     * 隐藏收藏提示，一种是直接隐藏，一种是延迟一段时间再隐藏
     * @param shake 延迟3秒后隐藏
     */
    private void hideFavHint(boolean shake){
        // Acts only while the hint is visible; shake=true replaces any queued hide with one 3000
        // ms later, false hides it at once.
        if(favHintView.getVisibility() == View.VISIBLE){
            handler.removeMessages(MSG_HIDE_FAV_HINT);
            if(shake){
                handler.sendEmptyMessageDelayed(MSG_HIDE_FAV_HINT,3000);
            }else{
                favHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 最近7天日期（含今天）
     */
    private ArrayList<Long> buildRecentDates() {
        // Seven timestamps at the current time of day, oldest first: index 0 is six days ago,
        // index 6 now. The largest offset, 6×86,400,000 = 518,400,000 ms, fits in int; the values
        // are not midnight-aligned, so callers compare them as yyyyMMdd strings.
        ArrayList<Long> dates = new ArrayList<Long>();
        long now = TimeUtils.getCurrentTime(context2);

        for (int i = 6; i >= 0; i--) {
            long date = now - i * 24*60*60*1000;
            dates.add(date);
        }

        return dates;
    }

    /**
     * 显示EPG begin/end 时间
     */
    public static String formatTime(LiveEpg epg, boolean begin) {
        // A null programme gives an empty string. When the default zone's raw offset equals
        // Shanghai's, times show as HH:mm, otherwise as HH:mm/MM-dd; only raw offsets are
        // compared, so any zone with the same standard offset counts as a match. A new formatter
        // is built per call.
        String time;
        SimpleDateFormat format;
        if (epg == null) {
            time = "";
        } else if (TimeZone.getDefault().getRawOffset() == shanghaiZone.getRawOffset()) {
            format = new SimpleDateFormat("HH:mm");
            if (begin) {
                time = format.format(new Date(epg.startTime));
            } else {
                time = format.format(new Date(epg.endTime));
            }
        } else {
            format = new SimpleDateFormat("HH:mm/MM-dd");
            if (begin) {
                time = format.format(new Date(epg.startTime));
            } else {
                time = format.format(new Date(epg.endTime));
            }
        }
        return time;
    }

    /**
     * Snapshot of AppFlags.isSimpleEdition taken in onShow2; when true, Right from channels is
     * swallowed and channel focus does not schedule programme loads.
     */
    private boolean simpleVersion = false;
    /**
     * Signed shift last applied by slidePanels; resetPanelOffset animates back only when it is
     * non-zero.
     */
    private int panelOffset = 0;

    private void updateVersionFlag() {
        simpleVersion = AppFlags.isSimpleEdition();
    }

    public boolean isSimpleVersion2() {
        return simpleVersion;
    }

    /**
     * Up on the first row, Down on the last row, a missing target, or a target outside the list
     * keep focus where it is. Left/Right return the target unchanged.
     */
    private RecyclerView.FocuseManager focusManager = new RecyclerView.FocuseManager() {
        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView parent,View focused,View target,int direction){
            if(direction == View.FOCUS_UP && parent.getChildAdapterPosition(focused) == 0)return focused;
            if(target == null)return focused;
            if(direction == View.FOCUS_DOWN){
                if(parent.getChildAdapterPosition(focused) == parent.getAdapter().getItemCount()-1 || target.getBottom()>parent.getHeight())return focused;
                // Down scrolls so the target's bottom sits at five steps: with a step of 90, a
                // target bottom of 500 scrolls by 500 − 450 = 50. Up scrolls one step when the
                // target's top is under one step.
                if(target.getBottom()>= scrollThreshold*5)parent.smoothScrollBy(0,target.getBottom()- scrollThreshold*5);
            }else if(direction == View.FOCUS_UP){
                if(target.getTop()<0)return focused;
                if(target.getTop()< scrollThreshold)parent.smoothScrollBy(0,-scrollThreshold);
            }else{
                return target;
            }
            return target;
        }
    };



    private void setupFocusListeners() {
        // onFocusMoved reacts to the selected row of a column, onFocusChanged to focus gain and
        // queues debounced loads, and onKeyEvent moves focus between columns.
        focusListener = new KeyNavListener() {
            @Override
            public void onFocusMoved(View root, View child, int position) {
                hideFavHint(false);
                if(root != null) {
                    // Moving to a different type reloads channels at once with force=false and
                    // drops any queued message 1, so the debounced path does not repeat it.
                    if (root == typeList) {
                        handler.removeMessages(1);
                        listViewType = (String) root.getTag();
                        MainLiveType item = typeAdapter.getType(position);
                        if (item != null) {
                            MainLiveType mCurrentType = getCurrentType();
                            currentType = item;
                            if (!currentType.equals(mCurrentType)) {
                                refreshChannels(currentType, false);
                            }
                            if (typeList.isInTouchMode()) {
                                typeAdapter.setSelectedView(child);
                                typeAdapter.setSelectedIndex(position);
                            }
                        }
                    } else if (root == channelList) {
                        // Moving within channels switches playback through onChangeLiveChannel and
                        // records the type as notified.
                        if(channelList.isInTouchMode()) {
                            channelAdapter.setSelectedIndex(position);
                        }
                        listViewType = (String) root.getTag();
                        MainLiveChannel item = channelAdapter.getChannel(position);
                        if (item != null) {
                            currentChannel = item;
                        }
                        MainLiveChannel currChannel = getCurrentChannel();
                        MainLiveType currType = getCurrentType();
                        if (callback != null && currChannel != null && currType != null) {
                            callback.onChangeLiveChannel(currChannel, currType);
                            lastNotifiedType = currType;
                            channelAdapter.setFocusedView(child);
                        }
                    } else if (root == programList) {
                        if (programList.isInTouchMode()) {
                            epgAdapter.setSelectedIndex(position);
                        }
                        listViewType = (String) root.getTag();
                        LiveEpg epg = epgAdapter.getProgram(position);
                        if (epg != null) {
                            // Channels are redrawn so their rows reflect the newly selected
                            // programme.
                            channelAdapter.notifyDataSetChanged();

                            MainLiveChannel currentChannel = getCurrentChannel();
                            MainLiveType currentType = getCurrentType();
                            LiveEpg currentEpg = getCurrentEpg();
                            if (callback != null && currentChannel != null && currentType != null && currentEpg != null) {
                                // Only programmes whose compareTime(now) is not 1 go to the host;
                                // if the host accepts, focus parks on tempFocusView while the list
                                // redraws, then returns to the selected row and the placeholder
                                // hides.
                                if (currentEpg.compareTime(TimeUtils.getCurrentTime(context2)) != 1) {
                                    if (callback.onChangeLiveEpg(currentChannel, currentType, currentEpg, child)) {
                                        tempFocusView.setVisibility(View.VISIBLE);
                                        tempFocusView.requestFocus();
                                        epgAdapter.notifyDataSetChanged();
                                        programList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                focusItem(programList, epgAdapter.getSelectedIndex());
                                                tempFocusView.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else if (root == dateList) {
                        // Moving to a different date reloads programmes at once and drops message
                        // 2, so the debounced path does not repeat the load.
                        handler.removeMessages(2);
                        listViewType = (String) root.getTag();
                        Long date = dateAdapter.getDate(position);
                        if (date != null) {
                            long oldTime = getCurrentDate();
                            selectedDateMillis = date;
                            MainLiveChannel currentChannel = getCurrentChannel();
                            if (currentChannel != null){
                                if(selectedDateMillis != oldTime) {
                                    String currentDate = dateFormat.format(new Date(selectedDateMillis));
                                    Logger.debug(TAG2, "notifyLiveEpgs-->mDateListView.setOnItemClickListener");
                                    loadPrograms(currentChannel, currentDate);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFocusChanged(View root, View child, boolean hasFocus, int position) {
                // Focus gain updates listViewType from the column's tag and then acts per column.
                if (hasFocus) {
                    if(child != null) {
                        if (root != null && root.getTag() != null) {
                            listViewType = (String) root.getTag();
                        }
                        if (root == typeList) {
                            // Queues message 1 after 500 ms when the selected type differs by
                            // reference from lastNotifiedType, and sets loading so Left/Right wait
                            // for it.
                            typeAdapter.setSelectedIndex(position);
                            MainLiveType type = getCurrentType();
                            if (lastNotifiedType != type) {
                                loading = true;
                                handler.removeMessages(1);
                                handler.sendEmptyMessageDelayed(1, 500L);
                            }
                            if (hasFocus) {
                                // Centres the focused row: scroll by its top minus half of
                                // (visible list height − row height). List 600, row 60 and a row
                                // top of 400 scroll by 400 − 270 = 130.
                                int height = child.getHeight();
                                Rect rect = new Rect();
                                typeList.getGlobalVisibleRect(rect);
                                height = (rect.bottom - rect.top) - height;
                                LinearLayoutManager layoutManager = (LinearLayoutManager) typeList.getLayoutManager();
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int top = typeList.getChildAt(position - firstPos).getTop();
                                typeList.smoothScrollBy(0, top - height / 2);
                            }
                        } else if (root == channelList) {
                            // In the full edition, focus landing on a different channel schedules
                            // a LoadTask 500 ms later with that channel and no programme, which
                            // runs refreshPrograms; the same row, or simple edition, only records
                            // the index.
                            if (position != channelAdapter.getSelectedIndex() && !simpleVersion) {
                                channelAdapter.setSelectedIndex(position);
                                MainLiveChannel currentChannel = getCurrentChannel();
                                // Drops the debounced type and date refreshes, pending title
                                // updates and any earlier LoadTask, so only the newest channel
                                // focus loads programs. Auto-hide and hint hide stay scheduled.
                                handler.removeMessages(1);
                                handler.removeMessages(2);
                                handler.removeMessages(4);
                                handler.removeCallbacks(pendingLoadTask);
                                pendingLoadTask = new LoadTask(currentChannel, null);
                                handler.postDelayed(pendingLoadTask, 500L);

                            } else {
                                channelAdapter.setSelectedIndex(position);
                            }
                            if (hasFocus) {
                                // Same centring rule as the type list, applied to the channel
                                // list.
                                int height = child.getHeight();
                                Rect rect = new Rect();
                                channelList.getGlobalVisibleRect(rect);
                                height = (rect.bottom - rect.top) - height;
                                LinearLayoutManager layoutManager = (LinearLayoutManager) channelList.getLayoutManager();
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int top = channelList.getChildAt(position - firstPos).getTop();
                                channelList.smoothScrollBy(0, top - height / 2);
                            }
                        } else if (root == programList) {
                            // Programme focus fills the date column at once from the focused
                            // programme's start date.
                            epgAdapter.setSelectedIndex(position);
                            LiveEpg epg = getCurrentEpg();
                            notifyDates(epg);
                        } else if (root == dateList) {
                            // Date focus sets loading and queues message 2 after 500 ms, replacing
                            // any earlier one.
                            dateAdapter.setSelectedIndex(position);
                            Logger.debug(TAG2, "notifyDates-->NOTIFY_EPG_BY_DATE");
                            loading = true;
                            handler.removeMessages(2);
                            Message msg = handler.obtainMessage(2);
                            handler.sendMessageDelayed(msg, 500L);
                        }
                    }
                }
            }

            @Override
            public boolean onKeyEvent(int keyCode, KeyEvent event, View root, int position) {

                // root here is the row view, so its parent names the column; only key-downs are
                // handled, and returning true stops the default focus search.
                if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideFavHint(false);
                    if (root != null) {
                        if (root.getParent() == typeList) {
                            // Right from a type: for favourites or custom, focus the selected
                            // channel if the list has rows, otherwise make the operate button
                            // focusable and focus it; any other type focuses the selected channel.
                            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                                MainLiveType liveType = typeAdapter.getType(position);
                                if(liveType != null){
                                    String cName = liveType.name;
                                    if(isSpecialType(cName)){
                                        if(channelList != null && channelList.getChildCount() > 0){
                                            operateLayout.setFocusable(false);
                                            operateLayout.setNextFocusDownId(View.NO_ID);
                                            focusItem(channelList, channelAdapter.getSelectedIndex());
                                            return true;
                                        }else{
                                            operateLayout.setFocusable(true);
                                            operateLayout.setNextFocusDownId(operateLayout.getId());
                                            operateLayout.requestFocus();
                                            return true;
                                        }
                                    }
                                    focusItem(channelList, channelAdapter.getSelectedIndex());
                                    return true;
                                }
                            }
                        } else if (root.getParent() == channelList) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // Up on the first channel row moves focus to the operate button
                                // when the type name found at that index is favourites or custom.
                                if (position == 0) {
                                    MainLiveType liveType = typeAdapter.getType(position);
                                    if(liveType != null){
                                        String cName = liveType.name;
                                        if (isSpecialType(cName)) {
                                            operateLayout.setFocusable(true);
                                            operateLayout.requestFocus();
                                            return true;
                                        }
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // Left from channels: needScrollEpg is true when the type column
                                // is hidden, switchPanel restores it, and focus moves to the
                                // selected type after the next layout; if types already show,
                                // focus moves at once.
                                needScrollEpg = typeLayout.getVisibility() != View.VISIBLE ? true : false;
                                switchPanel(true);
                                if (needScrollEpg) {
                                    typeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            typeList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            focusItem(typeList, typeAdapter.getSelectedIndex());
                                        }
                                    });
                                    return true;
                                } else{
                                    focusItem(typeList, typeAdapter.getSelectedIndex());
                                    return true;
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Right from channels is swallowed in simple edition; if
                                // programmes are hidden, switchPanel reveals them and
                                // needScrollEpg lets loadPrograms focus the selected programme
                                // after layout; if visible, focus moves there now.
                                if(simpleVersion){
                                    return true;
                                }
                                if (programLayout != null) {
                                    needScrollEpg = programLayout.getVisibility() != View.VISIBLE ? true : false;
                                    if (needScrollEpg) {
                                        switchPanel(false);
                                    }
                                    if (!needScrollEpg) {
                                        focusItem(programList, epgAdapter.getSelectedIndex());
                                        return true;
                                    }
                                    return true;
                                }
                            }
                        } else if (root.getParent() == programList) {
                            // Left from programmes: switchPanel acts only if dates show, then
                            // focus returns to the selected channel.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                switchPanel(true);
                                focusItem(channelList, channelAdapter.getSelectedIndex());
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                if (dateLayout != null) {
                                    // With channels showing, the first switchPanel reveals dates,
                                    // so needScrollEpg is false and the selected date is focused;
                                    // if dates already show, nothing slides and the selected date
                                    // is focused.
                                    switchPanel(false);
                                    needScrollEpg = dateLayout.getVisibility() != View.VISIBLE ? true : false;
                                    if (needScrollEpg) {
                                        switchPanel(false);
                                    }
                                    if (!needScrollEpg) {
                                        focusItem(dateList, dateAdapter.getSelectedIndex());
                                    }
                                    return true;
                                }
                            }
                        } else if (root.getParent() == dateList) {
                            // Left from dates returns to the selected programme when the list has
                            // rows; Right is swallowed since dates are the last column.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                if (programList != null && programList.getChildCount() > 0) {
                                    focusItem(programList, epgAdapter.getSelectedIndex());
                                }
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };

        // One listener instance serves all four adapters; it tells columns apart by comparing root
        // or its parent.
        typeAdapter.setListener(focusListener);
        channelAdapter.setListener(focusListener);
        epgAdapter.setItemListener(focusListener);
        dateAdapter.setListener(focusListener);
    }

    /**
     * 判断是否是特殊类型，自选、自建列表
     */
    private boolean isSpecialType(String typeName){
        // True only for a non-empty name equal to the custom or favourite type's name.
        return !TextUtils.isEmpty(typeName) && (typeName.equals(customType.name) || typeName.equals(favType.name));
    }

    /**
     * 请求焦点
     */
    private View focusItem(RecyclerView recyclerView, int index) {
        // Works only for a row that is currently laid out; an empty list or an off-screen index
        // returns null, which is why callers run it after layout passes.
        if(recyclerView != null && recyclerView.getChildCount() > 0){
            LinearLayoutManager focusedLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            View focusedItemView = focusedLayoutManager.findViewByPosition(index);
            if(focusedItemView != null) {
                focusedItemView.requestFocus();
                return focusedItemView;
            }
        }
        return null;
    }

    /**
     * A zero-duration animator set snaps all four columns and the right arrow to translationX 0,
     * then clears the stored offset.
     */
    private void resetPanelOffset() {
        if (panelOffset != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(typeLayout, "TranslationX", new float[]{0.0F});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(channelLayout, "TranslationX", new float[]{0.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(programLayout, "TranslationX", new float[]{0.0F});
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(dateLayout, "TranslationX", new float[]{0.0F});
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(rightArrow, "TranslationX", new float[]{0.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(animator2).with(animator3).with(animator4).with(animator5);
            animatorSet.setDuration(0L).start();
            panelOffset = 0;
        }
    }

    /**
     * Both offsets are scaled horizontally; isLeft false negates the column offset so columns move
     * left, while the arrow gets offset2 as is. At scale 1, (false, 393, 0) sets columns to -393
     * and the arrow to 0 over 250 ms.
     */
    private void slidePanels(boolean isLeft, int offset1, int offset2) {
        int offset = ScreenAdapter.scaleHorizontal2(context2, offset1);
        int rightArrowOffset = ScreenAdapter.scaleHorizontal2(context2, offset2);
        if (!isLeft) {
            offset = -offset;
        }

        panelOffset = offset;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(typeLayout, "TranslationX", new float[]{offset});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(channelLayout, "TranslationX", new float[]{offset});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(programLayout, "TranslationX", new float[]{offset});
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(dateLayout, "TranslationX", new float[]{offset});
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(rightArrow, "TranslationX", new float[]{rightArrowOffset});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5);
        animatorSet.setDuration(250L).start();
    }

    /**
     * Redraws programme rows and, after layout, focuses the selected row and hides tempFocusView;
     * skipped when no programme is selected.
     */
    public void refreshProgramList() {
        if (programList != null && epgAdapter.getSelectedIndex() >= 0) {
            epgAdapter.notifyDataSetChanged();
            programList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    focusItem(programList, epgAdapter.getSelectedIndex());
                    tempFocusView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Placeholder that takes focus while programme rows are rebuilt, hidden again once the
     * selected row has focus.
     */
    private View tempFocusView;

    /**
     * Fallback for getCurrentType, set whenever the type list is rebuilt or a type row is focused.
     */
    private MainLiveType currentType;

    /**
     * Fallback for getCurrentChannel, set when the channel list is rebuilt or a channel row is
     * focused.
     */
    private MainLiveChannel currentChannel;

    /**
     * Fallback for getCurrentEpg, set when programmes load and cleared when the list empties.
     */
    private LiveEpg currentEpg;

    /** 四个列表共用的焦点与按键监听器 */
    KeyNavListener focusListener;

    /**
     * Delayed load posted on channel focus and kept in pendingLoadTask, so a newer focus can
     * cancel it with removeCallbacks before it runs.
     */
    private class LoadTask implements Runnable {
        private MainLiveChannel channel;
        private LiveEpg epg;

        public LoadTask(MainLiveChannel channel, LiveEpg epg) {
            this.channel = channel;
            this.epg = epg;
        }

        @Override
        public void run() {
            // Re-posts through MainHandler, then prefers the programme (fills dates), else the
            // channel (reloads programmes), else just clears loading.
            MainHandler.post(new Runnable() {
                public void run() {
                    if (LoadTask.this.epg != null) {
                        notifyDates(LoadTask.this.epg);
                    } else if (LoadTask.this.channel != null) {
                        refreshPrograms(LoadTask.this.channel);
                    } else {
                        loading = false;
                    }
                }
            });
        }
    }
}

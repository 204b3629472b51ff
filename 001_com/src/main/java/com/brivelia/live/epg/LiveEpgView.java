/*
 * Shows a live-TV guide overlay of four side-by-side lists: types within a category, channels of
 * the selected type, programmes of the selected channel, and the seven most recent days. onShow2
 * seeds the lists from the host's LiveListener, and each selection then feeds the next list
 * through notifyLiveChannels, notifyLiveEpgs and notifyDates, with global-layout listeners
 * scrolling and focusing once the rows exist. Left and right keys switch panels by sliding them
 * sideways; they are debounced and blocked while a list refills. A shared Handler holds a delayed
 * message 0 that key presses, touches and list events reschedule, plus a delayed message that
 * hides the favourite hint.
 */
package com.brivelia.live.epg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.report.ReportHelper;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.VersionFlags;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.ListUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.RecyclerView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelAdapter;
import com.brivelia.live.adapter.DateAdapter;
import com.brivelia.live.adapter.EpgAdapter;
import com.brivelia.live.adapter.TypeAdapter;
import com.brivelia.live.base.AppStarter;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.diagnostics.FocusKeyListener;
import com.brivelia.live.recommend.RootBean;
import com.brivelia.player.controller.BaseController;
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

public class LiveEpgView extends BaseController {
    public static final LiveType customType = LiveControllerManager.CUSTOM_TYPE;
    static final LiveType favType;
    /**
     * Shared eight-digit year-month-day formatter. Its strings are the day keys passed to the
     * controller's programme lookups and compared in refreshEpgsByDate and asyncNotifyLiveEpgs.
     */
    static final SimpleDateFormat dateFormat;
    /**
     * Used only by formatStartTime to decide whether the day must be appended to a start time.
     */
    private static final TimeZone chinaTimeZone;
    static final String TAG2 = "a";
    /**
     * While true, a negative draw in showFavHint gets a second toss. Because it is static, every
     * instance shares it.
     */
    static boolean favHintToggle = true;
    TypeAdapter typeAdapter;
    ChannelAdapter channelAdapter;
    EpgAdapter epgAdapter;
    DateAdapter dateAdapter;
    View leftArrow;
    View rightArrow;
    private ImageView operateIcon;
    private TextView operateText;
    View typeLayout;
    View channelLayout;
    View programLayout;
    View dateLayout;
    RecyclerView typeList;
    RecyclerView channelList;
    RecyclerView programList;
    RecyclerView dateList;
    TextView emptyProgramText;
    TextView emptyDateText;
    View operateLayout;
    /**
     * Day key of the programme list last loaded. refreshEpgsByDate reloads only when the selected
     * date's key differs from it.
     */
    String currentDate;
    EpgLoadTask loadTask;
    View tempFocus;
    /**
     * Names the list that has focus. switchPanels compares it with the list tags set in createView
     * ("type", "channel", "epg").
     */
    String listViewType;
    LiveListener listener;
    long defaultDateMillis;
    int autoHideTick;
    LiveControllerManager controller;
    LiveType liveType;
    Channel liveChannel;
    EpgItem liveEpg;
    /**
     * Reset to true on each show and cleared once a hint has been placed, so the hint appears at
     * most once per show.
     */
    boolean needShowFavHint = true;
    boolean epgLoading;
    /**
     * Set while a list is being refilled. onKeyEvent drops left and right keys while it is true,
     * so a panel switch cannot start in the middle of a refill.
     */
    boolean notifying;
    Context context2;
    View favHint;
    int listHeight;
    int itemHeight;
    private RootBean selectedCategory;
    private ArrayList<RootBean> categories;
    private TextView emptyType;
    private TextView emptyChannel;
    private String umengChannel;
    /**
     * Minimum gap in milliseconds between two accepted left/right presses. lastKeyTime holds the
     * time of the last accepted press.
     */
    private final int keyDebounceMs = 300;
    private long lastKeyTime = 0;
    Handler handler;
    /**
     * Delay in milliseconds for handler message 0. resetAutoHide puts it back to 10000.
     */
    private int autoHideDelay = 10000;
    public LiveType currentType;
    private RecyclerView.FocuseManager focusManager;
    private Map<String, WeakReference<View>> viewCache;
    boolean simpleMode;

    /**
     * Current horizontal shift of the panels in pixels, 0 at rest. resetTranslation skips its
     * animation when this is 0.
     */
    private int translationOffset;

    /**
     * Creates the handler and focus manager first and fits the list and item heights to the screen
     * from design sizes 272 and 90. It then loads the category table from assets, so categories is
     * filled before onShow2 runs whenever the asset parses.
     */
    public LiveEpgView(Context context, LiveControllerManager controller) {
        super(context);
        viewCache = new HashMap<String, WeakReference<View>>();
        handler = new LiveMessageHandler(this);
        focusManager = new FocusSearchManager(this);
        context2 = context;
        this.controller = controller;
        // Read before loadCategories, which picks its asset by this value.
        umengChannel = Utils.getUmengChannel(context2);
        listHeight = ScreenParameter.getFitHeight(context2, 272);
        this.itemHeight = ScreenParameter.getFitHeight(context2, 90);
        Log.d(TAG2, "mUmengChannel2222=" + umengChannel);
        loadCategories();

    }

    /**
     * Restarts the countdown at 10 seconds. Any pending message 0 is removed first so that only
     * one stays queued, then a new one is posted 10000 ms later.
     */
    public final void resetAutoHide() {
        LogUtil.i(TAG2, "setAutoHideTime=" + 10000);
        autoHideTick = 0;
        autoHideDelay = 10000;
        handler.removeMessages(0);
        if (autoHideDelay == Integer.MAX_VALUE || autoHideDelay <= 0)
            autoHideDelay = 10000;
        handler.sendEmptyMessageDelayed(0, autoHideDelay);
    }

    /**
     * Must run before createView, because the adapters are bound to the listener value current at
     * that time. onShow2 does nothing while the listener is null.
     */
    public final void setLiveListener(LiveListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout and wires the four lists the same way: a vertical LinearLayoutManager,
     * the shared focus manager, zero margin, and a tag naming the list. One ListEventListener
     * serves all four adapters, and the type adapter counts custom channels through
     * CustomChannelCountProvider.
     */
    @Override
    protected final View createView() {
        View liveListView = ((LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_live_epg, null);
        // 箭头
        leftArrow = liveListView.findViewById(R.id.leftArrow);
        rightArrow = liveListView.findViewById(R.id.rightArrow);

        operateLayout = liveListView.findViewById(R.id.rlayout_operate);
        operateIcon = (ImageView) liveListView.findViewById(R.id.img_operate);
        operateText = (TextView) liveListView.findViewById(R.id.txt_operate);

        // 四个列表
        typeLayout = liveListView.findViewById(R.id.typeLayout);
        channelLayout = liveListView.findViewById(R.id.channelLayout);
        programLayout = liveListView.findViewById(R.id.programLayout);
        dateLayout = liveListView.findViewById(R.id.dateLayout);

        emptyType = (TextView) liveListView.findViewById(R.id.emptyType);
        emptyChannel = (TextView) liveListView.findViewById(R.id.emptyChannel);
        emptyProgramText = (TextView) liveListView.findViewById(R.id.emptyProgram);
        emptyDateText = (TextView) liveListView.findViewById(R.id.emptyDate);

        typeList = (RecyclerView) liveListView.findViewById(R.id.typeListView);
        tempFocus = liveListView.findViewById(R.id.temp_focus);
        typeList.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false));
        channelList = (RecyclerView) liveListView.findViewById(R.id.channelListView);
        channelList.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false));
        programList = (RecyclerView) liveListView.findViewById(R.id.programListView);
        programList.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false));
        dateList = (RecyclerView) liveListView.findViewById(R.id.dateListView);
        dateList.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false));

        typeList.setFocuseManager(focusManager);
        channelList.setFocuseManager(focusManager);
        programList.setFocuseManager(focusManager);
        dateList.setFocuseManager(focusManager);

        typeList.setMargin(0);
        channelList.setMargin(0);
        programList.setMargin(0);
        dateList.setMargin(0);

        // These tags are the strings switchPanels compares listViewType with. The operate button
        // carries the channel tag too.
        typeList.setTag("type");
        channelList.setTag("channel");
        operateLayout.setTag("channel");
        programList.setTag("epg");
        dateList.setTag("date");

        favHint = liveListView.findViewById(R.id.view_add_fav_hint);
        typeAdapter = new TypeAdapter(context2);
        channelAdapter = new ChannelAdapter(context2);
        channelAdapter.bindLiveController(controller, listener);
        epgAdapter = new EpgAdapter(context2);
        epgAdapter.bindLiveController(controller, listener);
        dateAdapter = new DateAdapter(context2);
        typeAdapter.setCountProvider(new CustomChannelCountProvider(this));
        operateLayout.setOnKeyListener(new TypeKeyListener(this));
        operateLayout.setOnFocusChangeListener(new OperateFocusListener(this));
        operateLayout.setOnClickListener(new EditClickListener(this));
        adapterListener = new ListEventListener(this);
        typeAdapter.setItemListener(this.adapterListener);
        channelAdapter.setItemListener(this.adapterListener);
        epgAdapter.setItemListener(this.adapterListener);
        dateAdapter.setItemListener(this.adapterListener);
        typeList.setAdapter(typeAdapter);
        channelList.setAdapter(channelAdapter);
        programList.setAdapter(epgAdapter);
        dateList.setAdapter(dateAdapter);
        return liveListView;
    }

    /**
     * Fills categories from a JSON array in assets, one RootBean per object, built from its name,
     * focusImg and img. The asset is rootBean.json, or the dymt variant for the live_diyomate
     * channel. A device not marked excellent gets rootBeanSimple.json whatever the channel. The
     * entry named 应用推荐 is kept only when SoManagerUtil.isTopAppList() is true.
     */
    public final void loadCategories() {
        String fileName = "rootBean.json";

        if ("live_diyomate".equals(umengChannel)) {
            fileName = "rootBean_dymt.json";
        }
        if (!AppStarter.isExcellentDevice) {
            fileName = "rootBeanSimple.json";
        }

        String inputStream2String = AppUtils.readAssetText(context2, fileName);
        // A missing or empty asset leaves categories as it was, which on the first call from the
        // constructor means null.
        if (inputStream2String == null || TextUtils.isEmpty(inputStream2String)) {
            return;
        }
        categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(inputStream2String);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    RootBean bean = new RootBean();
                    bean.name = jsonObject.optString("name");
                    bean.subName = jsonObject.optString("focusImg");
                    bean.extraName = jsonObject.optString("img");
                    if ("应用推荐".equals(bean.name)) {
                        boolean topAppList = SoManagerUtil.isTopAppList();
                        if (topAppList) {
                            categories.add(bean);
                        }
                    } else {
                        categories.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            // Entries added before the bad element stay in categories, and the rest are dropped.
            e.printStackTrace();
            LogUtil.i(TAG2, e.toString());
        }
    }

    /**
     * Same parsing as loadCategories, but it reads the push-variant assets and replaces
     * categories. A device not marked excellent gets the same simple asset as there.
     */
    public final void loadPushCategories() {
        String fileName = "rootBean_tuisong.json";
        if ("live_diyomate".equals(umengChannel)) {
            fileName = "rootBean_dymt_tuisong.json";
        }
        if (!AppStarter.isExcellentDevice) {
            fileName = "rootBeanSimple.json";
        }
        String inputStream2String = AppUtils.readAssetText(context2, fileName);
        if (inputStream2String == null || TextUtils.isEmpty(inputStream2String)) {
            return;
        }
        categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(inputStream2String);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    RootBean bean = new RootBean();
                    bean.name = jsonObject.optString("name");
                    bean.subName = jsonObject.optString("focusImg");
                    bean.extraName = jsonObject.optString("img");
                    if ("应用推荐".equals(bean.name)) {
                        boolean topAppList = SoManagerUtil.isTopAppList();
                        if (topAppList) {
                            categories.add(bean);
                        }
                    } else {
                        categories.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG2, e.toString());
        }
    }

    /**
     * Resets the overlay to its opening state: type and channel panels visible, programme and date
     * panels hidden, panels unshifted, and listViewType set to the channel list. Nothing happens
     * without a listener.
     */
    @Override
    public final void onShow2() {
        LogUtil.i(TAG2, "isExcellentDevice=" + AppStarter.isExcellentDevice);
        if (listener == null) {
            return;
        }
        // The hint may show again, once, during this show.
        favHint.setVisibility(View.GONE);
        needShowFavHint = true;
        if (typeList != null && channelList != null) {
            typeList.setDescendantFocusability(393216);
            channelList.setDescendantFocusability(393216);
            programList.setDescendantFocusability(393216);
            dateList.setDescendantFocusability(393216);
            resetTranslation();
        }

        simpleMode = VersionFlags.isSimpleVersion();
        listener.onShow();
        typeLayout.setVisibility(View.VISIBLE);
        channelLayout.setVisibility(View.VISIBLE);
        programLayout.setVisibility(View.INVISIBLE);
        dateLayout.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(simpleMode ? View.GONE : View.VISIBLE);

        operateLayout.setFocusable(false);

        listViewType = "channel";
        // Index 6 of getRecentDays is the server's current time, so the programme day starts as
        // today.
        long recentDay = getRecentDays().get(6);
        currentDate = dateFormat.format(new Date(recentDay));
        LiveType live = listener.getLiveType();
        Channel channel = listener.getLiveChannel();
        // The lists are refilled only when the host reports both a live type and a live channel.
        // Otherwise they keep their previous contents.
        if (channel != null && live != null) {
            LogUtil.i(TAG2, "type-->" + live.toString());
            LogUtil.i(TAG2, "channel-->" + channel.toString());
            liveType = live;
            liveChannel = channel;
            String name = live.origin;
            int size = categories.size();
            // The first category whose name equals the type's origin wins. If none matches,
            // selectedCategory keeps its previous value.
            for (int i = 0; i < size; i++) {
                RootBean bean = categories.get(i);
                if (bean.name.equals(name)) {
                    selectedCategory = bean;
                    break;
                }
            }
            // Channels are filled before types. Both read the live selection from the listener
            // again.
            notifyLiveChannels(live, true);
            notifyLiveTypes(name);
        }

        // The simple build keeps the right arrow hidden and lets the operate button take focus.
        if (VersionFlags.isSimpleVersion()) {
            rightArrow.setVisibility(View.GONE);
            operateLayout.setFocusable(true);
        }
    }

    /**
     * Tells the listener first, then drops every pending handler message (a null token matches all
     * of them), so neither the countdown nor the hint timer fires while the overlay is hidden.
     * Finally it hides every panel.
     */
    @Override
    public final void onHide() {
        if (listener != null)
            listener.onDismiss();
        handler.removeCallbacksAndMessages(null);
        programLayout.setVisibility(View.INVISIBLE);
        dateLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    /**
     * Any touch hides the favourite hint at once and restarts the delayed message 0 before the
     * event goes on to the base controller.
     */
    @Override
    public final boolean onMotionEvent(MotionEvent event) {
        LogUtil.i(TAG2, "dispatchTouchEvent=" + event);
        hideFavHint(false);
        handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, autoHideDelay);
        return super.onMotionEvent(event);
    }


    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Only key-down events reset the hint and the countdown. Key-up events pass straight to
        // the base controller.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.i(LiveEpgView.TAG2, "dispatchKeyEvent=" + event);
            hideFavHint(false);
            // resendTsTip runs only when the owning manager is a LiveControllerManager.
            if (getManager() instanceof LiveControllerManager) {
                ((LiveControllerManager) getManager()).resendTsTip();
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, autoHideDelay);
            int key = event.getKeyCode();
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left/right presses are consumed without effect while a list is refilling, or
                    // within 300 ms of the last accepted press. lastKeyTime moves only on accepted
                    // presses, so presses at 0, 200 and 350 ms give accept, drop (200 < 300),
                    // accept (350 >= 300).
                    long now = System.currentTimeMillis();
                    if (notifying || (now - lastKeyTime < keyDebounceMs))
                        return true;
                    lastKeyTime = now;
                    break;
                // Back hides the whole overlay through the manager and is consumed, so the base
                // controller never sees it.
                case KeyEvent.KEYCODE_BACK:
                    getManager().hide();
                    return true;
            }
        }
        return super.onKeyEvent(event);
    }

    /**
     * Returns the channel at the adapter's selection. It falls back to the cached liveChannel when
     * there is no adapter or nothing at that position.
     */
    final Channel getCurrentChannel() {
        if (channelAdapter != null) {
            Channel channel = (Channel) channelAdapter.getChannel(channelAdapter.getSelectedPosition());
            if (channel != null && channel instanceof Channel) {
                return channel;
            }
        }

        return this.liveChannel;
    }

    /**
     * Returns the day timestamp at the date adapter's selection, else defaultDateMillis. Callers
     * treat 0 as no date selected.
     */
    final long getCurrentDateMillis() {
        if (dateAdapter != null) {
            Long date = dateAdapter.getDate(dateAdapter.getSelectedPosition());
            if (date != null && date instanceof Long) {
                return date;
            }
        }

        return this.defaultDateMillis;
    }

    /**
     * Refills the type list with the category's non-hidden types and selects the host's live type,
     * or index 0 when that type is not among them. The scroll to the selection runs in a
     * global-layout listener, after the new rows are laid out. An empty or missing result, or no
     * live type, empties the list, shows the empty text and clears liveType.
     */
    private void notifyLiveTypes(String category) {
        LogUtil.i(TAG2, "notifyLiveTypes-->root=" + category);
        if (this.listener == null || category == null) {
            return;
        }
        ArrayList<LiveType> liveTypesTmp = this.listener.getTypesByRoot(category);
        int tmp = 0;
        int size0 = liveTypesTmp == null ? 0 : liveTypesTmp.size();
        ArrayList<LiveType> types = null;
        if (size0 > 0) {
            types = new ArrayList<LiveType>();
            for (int i = 0; i < size0; i++) {
                LiveType type = liveTypesTmp.get(i);
                if (type.hide)
                    continue;
                types.add(type);
            }
        }
        LiveType liveType = this.listener.getLiveType();
        if (types != null && liveType != null && types.size() > 0) {
            if (types.contains(liveType)) {
                tmp = types.indexOf(liveType);
            }
            this.typeList.removeAllViews();
            this.typeAdapter.setCategories(types);
            this.typeAdapter.setSelectedPosition(tmp);
            ViewTreeObserver observer = this.typeList.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ScrollToPositionListener(this, (int) tmp));
            this.liveType = types.get(tmp);
        } else {
            this.typeList.removeAllViews();
            this.typeAdapter.setCategories((ArrayList) null);
            this.emptyType.setVisibility(View.VISIBLE);
            this.liveType = null;
        }
    }

    /**
     * Refills the channel list for a type. A null type empties both the channel and programme
     * lists and drops the cached channel and programme. Otherwise the non-hidden channels are
     * shown with the host's live channel selected, and the operate button is set up for the type.
     * A click is reported unless initialize is true.
     */
    public final void notifyLiveChannels(LiveType type, boolean initialize) {
        LogUtil.i(TAG2, "notifyLiveChannels-->type=" + type + "   " + initialize);
        // On the non-empty path notifying stays set. Within this method it is cleared only for a
        // null type or an empty list.
        notifying = true;
        if (type == null) {
            this.channelAdapter.setChannels((ArrayList) null);
            channelList.setVisibility(View.GONE);
            this.emptyChannel.setVisibility(View.VISIBLE);
            liveChannel = null;
            programList.removeAllViews();
            programList.setVisibility(View.GONE);
            this.emptyProgramText.setVisibility(View.VISIBLE);
            this.epgAdapter.setPrograms((ArrayList) null);
            this.liveEpg = null;
            notifying = false;
            return;
        } else if (this.listener == null || type == null) {
            return;
        } else {
            if (!initialize) {
                // Reports join the type's name with its alias and with its id using the |&
                // separator. For example, name N, alias A and id 5 give N|&A and N|&5.
                ReportHelper.reportClick(getContext(), String.format("%s%s%s", type.name, "|&", type.alias),
                        String.format("%s%s%d", type.name, "|&", type.id), null);
            }
            currentType = type;

            Channel liveChannel = this.listener.getLiveChannel();
            ArrayList<Channel> channelsTmp = this.listener.getChannelsByType(type);

            int size0 = channelsTmp == null ? 0 : channelsTmp.size();
            ArrayList<Channel> arrayList = null;
            if (size0 > 0) {
                arrayList = new ArrayList<Channel>();
                for (int i = 0; i < size0; i++) {
                    Channel channel = channelsTmp.get(i);
                    if (channel.hide) {
                        LogUtil.i(TAG2, ",notifyLiveChannels hide=" + channel);
                    } else
                        arrayList.add(channel);
                }
            }
            if (channelList != null) {
                if (this.channelList.getChildCount() > 0) {
                    this.channelList.removeAllViews();
                }

                int position = 0;
                if (arrayList != null && arrayList.size() > 0) {

                    // contains relies on Channel equality. With no match, the first channel is
                    // selected.
                    if (arrayList.contains(liveChannel))
                        position = arrayList.indexOf(liveChannel);
                    this.channelAdapter.setChannels(arrayList);
                    this.channelAdapter.setSelectedPosition(position);
                    ViewTreeObserver vto = this.channelList.getViewTreeObserver();
                    // The layout listener gets the position and the initialize flag, so scrolling
                    // and focusing wait until the new rows exist.
                    vto.addOnGlobalLayoutListener(new ScrollThenFocusListener(this, (int) position, initialize));
                    this.liveChannel = arrayList.get(position);
                    this.channelList.setVisibility(View.VISIBLE);
                    this.emptyChannel.setVisibility(View.INVISIBLE);
                } else {
                    this.channelAdapter.setChannels((ArrayList) null);
                    this.liveChannel = null;
                    this.emptyChannel.setVisibility(View.VISIBLE);
                    this.notifying = false;
                }

                if (emptyChannel == null || !(emptyChannel instanceof TextView)) {
                    return;
                }
                TextView emptyText = (TextView) emptyChannel;
                if (emptyText == null) {
                    return;
                }


                // DTV, favourite and custom types each show the operate button with their own
                // label. Only DTV shows the icon, and only favourite and custom replace the
                // empty-list message. Any other type hides the button and shows the empty text
                // only when no channel is listed.
                if (LiveControllerManager.DTV_TYPE.equals(type)) {
                    this.operateText.setText("频道搜索");
                    this.operateIcon.setVisibility(View.VISIBLE);
                    this.operateLayout.setVisibility(View.VISIBLE);
                } else if (favType.equals(type)) {
                    this.operateText.setText("频道设置");
                    emptyText.setText(R.string.edit_fav_msg);
                    this.operateIcon.setVisibility(View.GONE);
                    this.operateLayout.setVisibility(View.VISIBLE);
                } else if (customType.equals(type)) {
                    this.operateText.setText("添加自建频道");
                    emptyText.setText(R.string.edit_custom_msg);
                    this.operateIcon.setVisibility(View.GONE);
                    this.operateLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(ListUtils.isEmpty(arrayList) ? View.VISIBLE : View.GONE);
                    emptyText.setText(R.string.empty_txt);
                    this.operateLayout.setVisibility(View.GONE);
                }
                return;
            }
        }


    }

    /**
     * Loads one channel's programmes for a day key from the controller. It selects the first
     * programme that is the manager's live programme (the same object) or for which matchTime
     * returns 0 at server time, else index 0. For example, with programmes [a, b, c] and only b
     * matching, index 1 is selected. When the controller returns nothing, the list is emptied,
     * requestEpgInfo is called for that channel and day, and both flags are cleared.
     */
    final void notifyLiveEpgs(final Channel channel, String date) {
        LogUtil.i(TAG2, "notifyLiveEpgs--------------->channel=" + channel + "->date=" + date);
        notifying = true;
        if (channel == null || date == null) {
            notifying = false;
            return;
        } else {

            ArrayList<EpgItem> epgsTmp = this.controller.getEpgsByDate(channel, date);
            if (epgsTmp != null && epgsTmp.size() != 0) {


                emptyProgramText.setVisibility(View.INVISIBLE);
                programList.setVisibility(View.VISIBLE);

                int position = 0;
                long serverTime = SoManagerUtil.getServerTime();
                int size = epgsTmp.size();
                for (int i = 0; i < size; ++i) {
                    final EpgItem epg = epgsTmp.get(i);
                    if (epg == ((LiveControllerManager) getManager()).getLiveEpg() || epg.matchTime(serverTime) == 0) {
                        position = i;
                        break;
                    }
                }

                if (programList.getChildCount() > 0) {
                    programList.removeAllViews();
                }


                // A scroll still running is stopped, so the new programs are always filled in and
                // the restore listener clears the loading flags.
                programList.stopScroll();
                if (programList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    epgAdapter.setPrograms(epgsTmp);
                    epgAdapter.setSelectedPosition(position);
                    ViewTreeObserver observer = programList.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ScrollAndRestoreListener(this, position));
                    liveEpg = epgsTmp.get(position);
                }
            } else {
                programList.removeAllViews();
                epgAdapter.setPrograms((ArrayList) null);
                programList.setVisibility(View.GONE);
                emptyProgramText.setVisibility(View.VISIBLE);
                this.controller.requestEpgInfo(channel, date);
                epgLoading = false;
                notifying = false;
            }
        }
    }

    /**
     * Always posts handler message 4 with the channel. It redraws only when the date panel is
     * visible, a date is selected, the selected channel equals the given one, and the selected day
     * formats to the given day key. Otherwise the lists are left alone.
     */
    public final void asyncNotifyLiveEpgs(Channel channel, String date) {
        if (channel == null || date == null) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(4, channel));
        Channel currentChannel = this.getCurrentChannel();

        if (dateLayout.getVisibility() == View.VISIBLE) {
            long currMills = this.getCurrentDateMillis();
            if (currMills != 0) {
                String currDate = dateFormat.format(new Date(currMills));
                if (currentChannel != null && currentChannel.equals(channel)) {
                    if (TextUtils.equals(currDate, date)) {
                        LogUtil.i(LiveEpgView.TAG2, "notifyLiveEpgs-->asycNotifyLiveEpgs");
                        notifyLiveEpgs(channel, currDate);
                    }
                }
            }
        }
    }

    /**
     * Acts only while the hint is visible. Either way it cancels a pending message 256. With add
     * set to true it reposts that message 3000 ms later; with add false it hides the hint at once.
     */
    private void hideFavHint(boolean add) {
        if (favHint.getVisibility() == View.VISIBLE) {
            handler.removeMessages(256);
            if (add) {
                handler.sendEmptyMessageDelayed(256, 3000);
            } else {
                favHint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void release() {
    }

    /**
     * A key or click in a list: restarts the auto-hide countdown and hides the favourite hint.
     */
    static void onUserInteraction(LiveEpgView view) {
        view.hideFavHint(false);
        view.handler.removeMessages(0);
        view.handler.sendEmptyMessageDelayed(0, view.autoHideDelay);
    }

    /**
     * Puts the panels back in place and drops the favourite hint before the list is hidden.
     */
    static void hide(LiveEpgView view) {
        view.resetTranslation();
        view.hideFavHint(false);
    }

    /**
     * Seven timestamps one day apart, oldest first, ending at the server's current time. With now
     * = T, index 0 is T - 6 × 86,400,000 ms and index 6 is T. onShow2 and notifyDates depend on
     * this order.
     */
    static ArrayList<Long> getRecentDays() {
        ArrayList<Long> list = new ArrayList<Long>();
        long now = SoManagerUtil.getServerTime();
        for (int i = 6; i >= 0; i--) {
            list.add(now - 24 * 3600 * 1000L * i);
        }
        return list;
    }

    /**
     * A Runnable that only hands a PendingLayoutRunnable to the UI thread, so it may run on any
     * thread. It carries a channel and an epg that starts as null, and that runnable is given this
     * task.
     */
    final class EpgLoadTask implements Runnable {

        Channel channel;

        EpgItem epg;

        final LiveEpgView activity = LiveEpgView.this;

        public EpgLoadTask(Channel _channel) {
            this.channel = _channel;
            this.epg = null;
        }

        @Override
        public final void run() {
            MainThreadRunner.runOnUiThread(new PendingLayoutRunnable(this));
        }
    }

    /**
     * Callbacks implemented by the host. onShow and onDismiss are called from onShow2 and onHide,
     * and the getters supply the live selection and the type and channel lists this view shows.
     */
    public static interface LiveListener {

        public void onShow();

        public void onDismiss();

        public boolean onChangeLiveEpg(Channel channel, LiveType type, EpgItem epgItem, View view);

        public void onChangeLiveChannel(Channel channel, LiveType type);

        public void onEditLiveCustom();

        public void onEditLiveFav();

        public void onSearchDtv();

        public LiveType getLiveType();

        public Channel getLiveChannel();

        public ArrayList<LiveType> getTypesByRoot(String root);

        public ArrayList<Channel> getChannelsByType(LiveType liveType);

        public boolean isShowChannelNo();

        public boolean isSimpleVersion();
    }

    /**
     * Returns only HH:mm when the device zone's raw offset equals that of Asia/Shanghai (UTC+8);
     * otherwise it appends /MM-dd. Raw offsets ignore daylight saving, so any zone at UTC+8 counts
     * as a match. A null programme gives an empty string.
     */
    public static String formatStartTime(EpgItem epg) {
        if (epg == null)
            return "";
        if (TimeZone.getDefault().getRawOffset() == chinaTimeZone.getRawOffset())
            return new SimpleDateFormat("HH:mm").format(new Date(epg.startTime));
        else
            return new SimpleDateFormat("HH:mm/MM-dd").format(new Date(epg.startTime));
    }

    public final boolean isSimpleMode() {
        return simpleMode;
    }

    static {
        favType = LiveControllerManager.FAV_TYPE;
        // No time zone is set on dateFormat, so day keys follow the device's default zone.
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        chinaTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
    }

    /**
     * Snaps all four panels and the right arrow back to zero shift with a zero-length animation.
     * When translationOffset is already 0 it does nothing.
     */
    final void resetTranslation() {
        if (translationOffset != 0) {
            ObjectAnimator typeAnim = ObjectAnimator.ofFloat(typeLayout, "TranslationX", 0);
            ObjectAnimator channelAnim = ObjectAnimator.ofFloat(channelLayout, "TranslationX", 0);
            ObjectAnimator programAnim = ObjectAnimator.ofFloat(programLayout, "TranslationX", 0);
            ObjectAnimator dateAnim = ObjectAnimator.ofFloat(dateLayout, "TranslationX", 0);
            ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(rightArrow, "TranslationX", 0);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(typeAnim).with(channelAnim).with(programAnim).with(dateAnim).with(arrowAnim);
            animSet.setDuration(0).start();
            translationOffset = 0;
        }
    }

    /**
     * Shifts all four panels left by the fitted width of offset and moves the right arrow to the
     * fitted arrowOffset, over 250 ms. With a width scale of 1, slidePanels(121, 207) puts the
     * panels at -121 px and the arrow at +207 px. translationOffset records the panel shift for
     * resetTranslation.
     */
    private void slidePanels(int offset, int arrowOffset) {
        int offsetPx = ScreenParameter.getFitWidth(context2, offset);
        int offsetPx2 = ScreenParameter.getFitWidth(context2, arrowOffset);
        translationOffset = -offsetPx;
        ObjectAnimator typeAnim = ObjectAnimator.ofFloat(typeLayout, "TranslationX", translationOffset);
        ObjectAnimator channelAnim = ObjectAnimator.ofFloat(channelLayout, "TranslationX", translationOffset);
        ObjectAnimator programAnim = ObjectAnimator.ofFloat(programLayout, "TranslationX", translationOffset);
        ObjectAnimator dateAnim = ObjectAnimator.ofFloat(dateLayout, "TranslationX", translationOffset);
        ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(rightArrow, "TranslationX", offsetPx2);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(typeAnim).with(channelAnim).with(programAnim).with(dateAnim).with(arrowAnim);
        animSet.setDuration(250).start();
    }

    /**
     * Redraws the programme rows in place, but only when a programme is selected. The layout
     * listener runs once the redraw has been laid out.
     */
    public final void refreshEpgList() {
        if (programList != null && epgAdapter.getSelectedPosition() >= 0) {
            epgAdapter.notifyDataSetChanged();
            ViewTreeObserver vto = programList.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new EpgListLayoutListener(this));
        }
    }

    /**
     * Returns the type at the adapter's selection, falling back to the cached liveType.
     */
    LiveType getSelectedType() {
        if (typeAdapter != null) {
            LiveType type = typeAdapter.getType(typeAdapter.getSelectedPosition());
            if (type != null && type instanceof LiveType) {
                return type;
            }
        }
        return this.liveType;
    }

    /**
     * Reloads programmes only when the selected day's key differs from currentDate; an unchanged
     * day just clears notifying. When there is no date (0) or no channel it does nothing, leaving
     * currentDate and notifying as they were.
     */
    void refreshEpgsByDate() {
        long dateMillis = getCurrentDateMillis();
        Channel channel = getCurrentChannel();
        if (dateMillis != 0 && channel != null) {
            String date = dateFormat.format(new Date(dateMillis));
            if (!date.equals(currentDate)) {
                LogUtil.i(TAG2, "notifyLiveEpgs-->refreshEpgsByDate");
                notifyLiveEpgs(channel, date);
            } else {
                notifying = false;
            }
            currentDate = date;
        }
    }

    /**
     * Works only while the programme panel is visible. A channel flagged hasEpg or hasHuiboList
     * loads today's programmes (by server time) through notifyLiveEpgs, which then handles the
     * flags. A null channel, or one with neither flag, empties the list. Every other path ends
     * with both flags cleared.
     */
    void notifyChannelEpgs(Channel channel) {
        LogUtil.i(TAG2, "notifyLiveEpgs channel=" + channel + ",epgViewVisiable="
                + (programLayout.getVisibility() == View.VISIBLE));
        if (programLayout.getVisibility() == View.VISIBLE) {
            notifying = true;
            if (channel == null) {
                programList.removeAllViews();
                epgAdapter.setPrograms((ArrayList) null);
                programList.setVisibility(View.GONE);
                emptyProgramText.setVisibility(View.VISIBLE);
                epgLoading = false;
                liveEpg = null;
                notifying = false;
                return;
            }
            if (channel.hasEpg || channel.hasHuiboList) {
                notifyLiveEpgs(channel, dateFormat.format(new Date(SoManagerUtil.getServerTime())));
                return;
            }
            programList.removeAllViews();
            epgAdapter.setPrograms((ArrayList) null);
            programList.setVisibility(View.GONE);
            emptyProgramText.setVisibility(View.VISIBLE);
            liveEpg = null;
        }
        notifying = false;
        epgLoading = false;
    }

    /**
     * Focuses the row at an adapter position and returns it. It returns null when the list has no
     * children or the row is not laid out, because findViewByPosition finds only attached views.
     * The cast holds because createView gives every list a LinearLayoutManager.
     */
    static View focusItemAt(RecyclerView listView, int position) {
        if (listView != null && listView.getChildCount() > 0) {
            View item = ((LinearLayoutManager) listView.getLayoutManager()).findViewByPosition(position);
            if (item != null) {
                item.requestFocus();
                return item;
            }
        }
        return null;
    }

    void showFavHint(View view, Channel channel) {
        Log.d("favhint", "mNeedShowFavHint = " + needShowFavHint + " view = " + view + " channel = " + channel);
        // Shown at most once per show of the panel, and only for plain channels: not favourite,
        // custom (in the custom category) or DTV.
        if (needShowFavHint && view != null && channel != null && !channel.favorite
                && (channel.types == null || (!channel.types.contains(customType)
                && !channel.types.contains(LiveControllerManager.DTV_TYPE)))) {
            int count = SettingPrefs.getInt2("add_fav_count", 0);
            // the more often the hint was used, the less likely it is shown again
            boolean needShow;
            // The chance of showing falls as count grows. Below 2 the hint always shows; at 2 only
            // when the millisecond clock is odd; at 3 or more only when the clock's last decimal
            // digit is 6. For example, with count 3 a time ending in 6 shows it and one ending in
            // 5 does not.
            if (count >= 3 ? 6L != System.currentTimeMillis() % 10L : count >= 2 && 1L != System.currentTimeMillis() % 2L) {
                needShow = false;
            } else {
                needShow = true;
            }
            if (favHintToggle && !needShow) {
                // A negative draw gets one more toss while favHintToggle is set, showing when the
                // clock is odd.
                needShow = 1L == System.currentTimeMillis() % 2L;
            }
            favHintToggle = true;
            Log.d("favhint", "needShow = " + needShow + " count = " + count);
            if (needShow) {
                // Cleared before placing. So even when the hint's layout params are not
                // FrameLayout ones and nothing appears, no further attempt is made during this
                // show.
                needShowFavHint = false;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ViewGroup.LayoutParams layoutParams = favHint.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    // Placed beside the given row at its screen position plus 270 fitted across
                    // and 25 fitted down. hideFavHint(true) then queues the 3-second message 256.
                    params.leftMargin = location[0] + ScreenParameter.getFitWidth(context2, 270);
                    params.topMargin = location[1] + ScreenParameter.getFitHeight(context2, 25);
                    favHint.setLayoutParams(params);
                    favHint.setVisibility(View.VISIBLE);
                    hideFavHint(true);
                }
                Log.d("favhint", "location x = " + location[0] + " y = " + location[1]);
            }
        }
    }

    /**
     * Returns the programme at the adapter's selection, falling back to the cached liveEpg.
     */
    EpgItem getSelectedEpg() {
        if (epgAdapter != null) {
            EpgItem epg = epgAdapter.getEpg(epgAdapter.getSelectedPosition());
            if (epg != null && epg instanceof EpgItem) {
                return epg;
            }
        }
        return this.liveEpg;
    }

    /**
     * Fills the date list with the seven recent days and selects the day the programme starts on,
     * else the last day. A programme that started yesterday matches index 5. A null programme
     * empties the list, sets the selection to -1 and clears notifying. On the non-null path this
     * method leaves notifying set.
     */
    void notifyDates(EpgItem epg) {
        LogUtil.e(TAG2, "notifyDates-->epg=" + epg);
        notifying = true;
        if (epg == null) {
            dateList.setVisibility(View.GONE);
            emptyDateText.setVisibility(View.VISIBLE);
            dateList.removeAllViews();
            dateAdapter.setSelectedPosition(-1);
            dateAdapter.setDates((ArrayList) null);
            notifying = false;
            return;
        }
        dateList.setVisibility(View.VISIBLE);
        emptyDateText.setVisibility(View.GONE);
        long serverTime = SoManagerUtil.getServerTime();
        long startTime = epg != null ? epg.startTime : serverTime;
        String date = dateFormat.format(new Date(startTime));
        ArrayList<Long> days = getRecentDays();
        int size = days.size();
        // falls back to the last (most recent) day when no day matches
        int position = size - 1;
        for (int i = 0; i < size; i++) {
            long day = days.get(i).longValue();
            if (TextUtils.equals(date, dateFormat.format(new Date(day)))) {
                position = i;
                break;
            }
        }
        dateList.removeAllViews();
        dateAdapter.setDates(days);
        dateAdapter.setSelectedPosition(position);
        dateList.getViewTreeObserver().addOnGlobalLayoutListener(new PostLayoutFocusListener(this, position));
    }

    /**
     * True for a non-empty alias equal to the custom or favourite type's alias. A null or empty
     * alias gives false.
     */
    static boolean isFavOrCustomAlias(String alias) {
        return !TextUtils.isEmpty(alias) && (alias.equals(customType.alias) || alias.equals(favType.alias));
    }

    /**
     * Moves between panels for a left or right key according to listViewType, and always returns
     * false. From the channel list, left brings back the type panel unshifted, and right slides by
     * 121 and shows programmes in place of types. From the programme list, left goes from dates
     * back to channels at the 121 shift, and right slides by 393 to show dates, hiding the arrow.
     * From the type list, left hides channels and right makes the operate button focusable.
     */
    boolean switchPanels(boolean isLeftKey) {
        LogUtil.i(TAG2, ",listViewType=" + listViewType + ",isLeftKey=" + isLeftKey);
        if ("channel".equals(listViewType)) {
            if (isLeftKey) {
                if (typeLayout.getVisibility() != View.VISIBLE) {
                    resetTranslation();
                    leftArrow.setVisibility(View.GONE);
                    programLayout.setVisibility(View.INVISIBLE);
                    typeLayout.setVisibility(View.VISIBLE);
                }
            } else if (programLayout.getVisibility() != View.VISIBLE) {
                slidePanels(121, 207);
                boolean wasVisible = programLayout.getVisibility() == View.VISIBLE;
                programLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
                programLayout.getViewTreeObserver().addOnGlobalLayoutListener(new EpgCountLayoutListener(this, wasVisible));
            }
        } else if ("epg".equals(listViewType)) {
            if (isLeftKey) {
                if (dateLayout.getVisibility() == View.VISIBLE) {
                    slidePanels(121, 207);
                    rightArrow.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.INVISIBLE);
                    channelLayout.setVisibility(View.VISIBLE);
                }
            } else if (channelLayout.getVisibility() == View.VISIBLE) {
                slidePanels(393, 0);
                rightArrow.setVisibility(View.INVISIBLE);
                channelLayout.setVisibility(View.INVISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        } else if ("type".equals(listViewType)) {
            if (isLeftKey) {
                channelLayout.setVisibility(View.INVISIBLE);
            } else {
                operateLayout.setFocusable(true);
            }
        }
        return false;
    }

    /**
     * A single listener created in createView and shared by all four adapters.
     */
    FocusKeyListener adapterListener;
}

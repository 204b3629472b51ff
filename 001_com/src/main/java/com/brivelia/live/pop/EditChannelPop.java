/*
 * Full-screen popup for editing live channels, built around two layouts, favLayout and hideLayout,
 * of which one is visible at a time. The constructor inflates and wires every view: this class is
 * the key and touch listener everywhere, and small listener classes receive the pop and work
 * through its package-level fields and methods. Each key or touch restarts a 10-second timer on
 * handler, and when message 1 arrives DismissHandler refreshes favourites and dismisses.
 * showAtLocation fills the type, favourite and hidden lists from the manager and ChannelDb, then
 * opens with favLayout visible and mode 0.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelAdapter2;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.ChannelDb;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.widget.ToggleButton;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.List;

public class EditChannelPop extends PopupWindow implements View.OnKeyListener, View.OnTouchListener {
    View hideView, favView;
    private TextView favText, hideText;
    private ImageView hideIcon, favIcon, backIcon;
    /**
     * Set to the first entry of the filtered type list whenever that list is loaded; if the
     * filtered list is empty the previous value is kept, so both stay null until a non-empty load.
     */
    LiveType currentType = null,currentFavType = null;

    ChannelAdapter2 favAdapter, typeAdapter, channelAdapter, hideAdapter,favTypeAdapter,favChannelAdapter;

    TextView hideCount,favCount;

    ChannelDb dbHelper;
    LiveControllerManager manager;
    private View root;
    private ListView channelList;
    ListView hideList, typeList, favList, favTypeList, favChannelList;
    private View favLayout, hideLayout;
    View toggleLayout;
    Button typeButton, channelButton;
    ToggleButton toggleButton;
    Context context;
    /**
     * mode is 1 after showFavView (hideLayout visible) and 0 after showHideView (favLayout
     * visible).
     */
    int mode = 0, focusSide = 0; // focusSide: 0 type button selected, 1 channel button selected

    public EditChannelPop(Context pContext, LiveControllerManager pManager) {
        super();
        context = pContext;
        manager = pManager;
        // Source of the hidden types and hidden channels that loadFavChannels and
        // loadHiddenChannels put into hideAdapter.
        dbHelper = new ChannelDb(context);
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_live_edit_channel, null);

        backIcon = (ImageView) root.findViewById(R.id.img_back);
        favView = root.findViewById(R.id.rlayout_fav_view);
        hideView = root.findViewById(R.id.rlayout_hide_view);
        favIcon = (ImageView) root.findViewById(R.id.img_fav_icon);
        hideIcon = (ImageView) root.findViewById(R.id.img_hide_icon);
        favText = (TextView) root.findViewById(R.id.tv_fav_text);
        hideText = (TextView) root.findViewById(R.id.tv_hide_text);
        favLayout = root.findViewById(R.id.llayout_fav);
        hideLayout = root.findViewById(R.id.llayout_hide);

       /*
       * 收藏界面初始化
       * */
        favTypeList = (ListView) root.findViewById(R.id.lv_fav_channel_type);
        favChannelList = (ListView) root.findViewById(R.id.lv_fav_channel);
        favList = (ListView) root.findViewById(R.id.lv_fav);
        favCount = (TextView) root.findViewById(R.id.tv_fav_count);
        toggleButton = (ToggleButton) root.findViewById(R.id.toggle_button);
        toggleButton.setIsResponseLRKey(false);
        toggleLayout = root.findViewById(R.id.llayout_toggle);
        // The toggle starts from the saved enter_live_fav flag, defaulting to off when it was
        // never stored.
        if (SettingPrefs.getBoolean2("enter_live_fav", false)) {
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
        favTypeAdapter = new ChannelAdapter2(context);
        favChannelAdapter = new ChannelAdapter2(context);
        favAdapter = new ChannelAdapter2(context);
        favTypeAdapter.setDisplayMode(ChannelAdapter2.MODE_NORMAL);
        favChannelAdapter.setDisplayMode(ChannelAdapter2.MODE_NORMAL);
        favAdapter.setDisplayMode(ChannelAdapter2.MODE_NORMAL);
        favTypeList.setAdapter(favTypeAdapter);
        favChannelList.setAdapter(favChannelAdapter);
        favList.setAdapter(favAdapter);
        // Only the type and channel lists of each layout carry the "left" tag; favList and
        // hideList do not.
        favTypeList.setTag("left");
        favChannelList.setTag("left");
       /*
       * 隐藏界面初始化
       * */
        typeList = (ListView) root.findViewById(R.id.lv_channel_type);
        channelList = (ListView) root.findViewById(R.id.lv_channel);
        hideList = (ListView) root.findViewById(R.id.lv_hide);
        hideCount = (TextView) root.findViewById(R.id.tv_hide_count);
        typeButton = (Button) root.findViewById(R.id.btn_type);
        channelButton = (Button) root.findViewById(R.id.btn_channel);
        typeAdapter = new ChannelAdapter2(context);
        channelAdapter = new ChannelAdapter2(context);
        hideAdapter = new ChannelAdapter2(context);
        // The three hide-side adapters use MODE_EDIT, while the three favourite-side adapters
        // above use MODE_NORMAL.
        typeAdapter.setDisplayMode(ChannelAdapter2.MODE_EDIT);
        channelAdapter.setDisplayMode(ChannelAdapter2.MODE_EDIT);
        hideAdapter.setDisplayMode(ChannelAdapter2.MODE_EDIT);
        typeList.setAdapter(typeAdapter);
        channelList.setAdapter(channelAdapter);
        hideList.setAdapter(hideAdapter);
        typeList.setTag("left");
        channelList.setTag("left");
        // The starting backgrounds match focusSide 0, so resetTypeSelection and
        // selectChannelButton only need to act when the side actually changes.
        typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
        channelButton.setBackgroundColor(Color.TRANSPARENT);
        // Registering this object as key and touch listener on every interactive view means any
        // input anywhere restarts the auto-dismiss timer. Back is caught wherever focus sits.
        root.setOnKeyListener(this);
        favView.setOnKeyListener(this);
        hideView.setOnKeyListener(this);
        typeList.setOnKeyListener(this);
        channelList.setOnKeyListener(this);
        hideList.setOnKeyListener(this);
        typeButton.setOnKeyListener(this);
        channelButton.setOnKeyListener(this);
        favTypeList.setOnKeyListener(this);
        favChannelList.setOnKeyListener(this);
        favList.setOnKeyListener(this);
        toggleButton.setOnKeyListener(this);
        toggleLayout.setOnKeyListener(this);

        root.setOnTouchListener(this);
        favView.setOnTouchListener(this);
        hideView.setOnTouchListener(this);
        typeList.setOnTouchListener(this);
        channelList.setOnTouchListener(this);
        hideList.setOnTouchListener(this);
        typeButton.setOnTouchListener(this);
        channelButton.setOnTouchListener(this);
        favTypeList.setOnTouchListener(this);
        favChannelList.setOnTouchListener(this);
        favList.setOnTouchListener(this);
        toggleButton.setOnTouchListener(this);
        toggleLayout.setOnTouchListener(this);

        // Each listener object receives this pop and acts on its package-level fields, which is
        // why those fields are not private.
        backIcon.setOnClickListener(new ClickMessageListener(this));
        favView.setOnFocusChangeListener(new FocusHighlightListener(this));
        hideView.setOnFocusChangeListener(new ItemFocusHighlightListener(this));
        favView.setOnClickListener(new ToggleOptionClickListener(this));
        hideView.setOnClickListener(new OptionClickListener(this));
        favTypeList.setOnItemSelectedListener(new CategorySelectListener(this));
        favTypeList.setOnItemClickListener(new ChannelItemClickListener(this));
        favChannelList.setOnItemClickListener(new ChannelToggleItemClickListener(this));
        favList.setOnItemClickListener(new ChannelListItemClickListener(this));
        // One shared focus listener serves all three favourite-side lists; another shared instance
        // serves the three hide-side lists below.
        ListFocusSelectorListener favSelector = new ListFocusSelectorListener(this);
        favTypeList.setOnFocusChangeListener(favSelector);
        favChannelList.setOnFocusChangeListener(favSelector);
        favList.setOnFocusChangeListener(favSelector);
        toggleButton.setOnFocusChangeListener(new ChannelFocusListener(this));
        toggleButton.setOnToggleListener(new FavoriteToggleListener(this));
        typeList.setOnItemSelectedListener(new ChannelSelectedListener(this));
        typeList.setOnItemClickListener(new ChannelClickListener(this));
        channelList.setOnItemClickListener(new FavoriteItemClickListener(this));
        hideList.setOnItemClickListener(new RemoveItemClickListener(this));
        SecondListFocusSelectorListener selector = new SecondListFocusSelectorListener(this);
        typeList.setOnFocusChangeListener(selector);
        channelList.setOnFocusChangeListener(selector);
        hideList.setOnFocusChangeListener(selector);
        typeButton.setOnFocusChangeListener(new FavoriteButtonFocusListener(this));
        typeButton.setOnClickListener(new EditModeOneClickListener(this));
        channelButton.setOnFocusChangeListener(new HiddenButtonFocusListener(this));
        channelButton.setOnClickListener(new EditModeZeroClickListener(this));
        // The popup covers the whole parent. It is focusable so it receives key events, and
        // touches outside it close it.
        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        update();
        // Alpha 0xcc over black gives a mostly opaque dark backdrop behind the panels.
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
    }

    /**
     * Only restarts the 10-second timer. Returning false lets the touch still reach the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000);
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any pending timeout is dropped first, so a key never races an older dismissal.
        handler.removeMessages(1);
        // Back, on either key-down or key-up, asks for immediate dismissal and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(1);
            return true;
        }
        // The switch fires only on key-down, so the matching key-up does not trigger it again. The
        // key is not consumed, so focus still moves in that direction.
        if (favView.equals(v) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFavView();
        }
        if (hideView.equals(v) && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            showHideView();
        }
        // Every non-Back key re-arms the timer, which means 10 seconds of inactivity close the
        // pop.
        handler.sendEmptyMessageDelayed(1, 10000);
        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The timer is armed before the window is shown, so a pop that is never touched still
        // closes.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000);
        super.showAtLocation(parent, gravity, x, y);
        /*
        * 收藏界面的分类列表，去掉收藏、热门、全部三个分类
        * */
        List<LiveType> favTypes = manager.getTypesByRoot("频道");
        // The manager's list is copied before FAV, HOT and ALL are removed, so the manager's own
        // list is not changed. The removal matches by equals.
        List<LiveType> f = null;
        if (favTypes != null) {
            f = new ArrayList<LiveType>();
            f.addAll(favTypes);
            f.remove(LiveControllerManager.FAV_TYPE);
            f.remove(LiveControllerManager.HOT_TYPE);
            f.remove(LiveControllerManager.ALL_TYPE);
        }
        // The adapter is cleared first so that reopening does not duplicate entries. If nothing
        // remains after filtering, the list is left empty and currentFavType keeps its old value.
        favTypeAdapter.clear();
        if (f != null && f.size() > 0) {
            favTypeAdapter.addAll(f);
            favTypeList.setSelection(0);
            currentFavType = f.get(0);
        }

        // A null favourites list shows a count of "0" instead of failing.
        List<Channel> favs = manager.getChannelsByType(LiveControllerManager.FAV_TYPE);
        favAdapter.clear();
        if (favs != null) {
            favAdapter.addAll(favs);
            favCount.setText(String.valueOf(favs.size()));
        } else {
            favCount.setText("0");
        }
        // loadTypes must run before the currentType check, because it is what sets currentType to
        // the first type. Passing false means the hidden list is filled without scrolling.
        loadTypes();
        loadFavChannels(false);
        if (currentType != null) {
            loadChannels(currentType);
        }
        showHideView();
    }

    /**
     * Shows hideLayout and sets mode 1. It swaps the icons so the hide option is drawn white and
     * the favourite option is dimmed to 0xff636363.
     */
    final void showFavView() {
        mode = 1;
        favLayout.setVisibility(View.GONE);
        hideLayout.setVisibility(View.VISIBLE);
        hideIcon.setImageResource(R.drawable.ic_edit_fenlei);
        hideText.setTextColor(Color.WHITE);

        favIcon.setImageResource(R.drawable.ic_edit_shouc_nor);
        favText.setTextColor(0xff636363);
    }

    /**
     * The reverse of showFavView, with mode 0 and favLayout visible. It also gives hideView the
     * selected background, which showFavView does not touch.
     */
    final void showHideView() {
        mode = 0;
        hideLayout.setVisibility(View.GONE);
        favLayout.setVisibility(View.VISIBLE);
        favIcon.setImageResource(R.drawable.ic_edit_shouc);
        favText.setTextColor(Color.WHITE);

        hideIcon.setImageResource(R.drawable.ic_edit_fenlei_nor);
        hideText.setTextColor(0xff636363);
        hideView.setBackgroundResource(R.drawable.bg_live_epg_selected);
    }

    /**
     * Acts only when the channel side is selected (focusSide 1). The type button gets the focus
     * drawable if it currently has focus, otherwise the selected drawable, and the channel button
     * goes transparent.
     */
    final void resetTypeSelection() {
        if (focusSide == 1) {
            focusSide = 0;
            if (typeButton.hasFocus()) {
                typeButton.setBackgroundResource(R.drawable.ic_edit_focus);
            } else {
                typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
            }
            channelButton.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Mirror of resetTypeSelection: acts only from focusSide 0 and gives the channel button the
     * focus or selected look.
     */
    final void selectChannelButton() {
        if (focusSide == 0) {
            focusSide = 1;
            if (channelButton.hasFocus()) {
                channelButton.setBackgroundResource(R.drawable.ic_edit_focus);
            } else {
                channelButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
            }
            typeButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Uses the same filtering as showAtLocation. For example, [FAV, HOT, ALL, A, B] becomes [A,
     * B], and then currentType is A with row 0 selected.
     */
    final void loadTypes() {
        List<LiveType> types = manager.getTypesByRoot("频道");
        List<LiveType> t = null;
        if (types != null) {
            t = new ArrayList<LiveType>();
            t.addAll(types);
            t.remove(LiveControllerManager.FAV_TYPE);
            t.remove(LiveControllerManager.HOT_TYPE);
            t.remove(LiveControllerManager.ALL_TYPE);
        }

        typeAdapter.clear();
        if (t != null && t.size() > 0) {
            typeAdapter.addAll(t);
            typeList.setSelection(0);
            currentType = t.get(0);
        }
    }

    /**
     * A null or empty result leaves the channel list empty; otherwise the selection resets to the
     * first channel.
     */
    void loadChannels(LiveType pType) {
        List<Channel> channels = manager.getChannelsByType(pType);
        channelAdapter.clear();
        if (channels != null && channels.size() > 0) {
            channelAdapter.addAll(channels);
            channelList.setSelection(0);
        }
    }

    /**
     * Fills hideAdapter from ChannelDb, and hidden types take precedence over hidden channels. For
     * example, with 2 hidden types and 5 hidden channels, the list shows the 2 types, the count
     * reads "2" and the type side is selected.
     */
    void loadFavChannels(boolean pNeedSelect) {
        if (dbHelper != null) {
            List<LiveType> types = dbHelper.getHiddenTypes();
            hideAdapter.clear();
            if (types.size() > 0) {
                resetTypeSelection();
                hideAdapter.addAll(types);
                if (pNeedSelect) {
                    // The scroll to the end runs 100 ms later, giving the list time to take in the
                    // new items.
                    hideList.postDelayed(new ScrollToEndTask(this), 100);
                }
                hideCount.setText(String.valueOf(types.size()));
                // Returning here means hidden channels are not read while any hidden type exists.
                return;
            }
            // Reached only when there are no hidden types. Channels switch the buttons to the
            // channel side. With none, the list stays cleared, the count reads "0" and focusSide
            // is left unchanged.
            List<Channel> channels = dbHelper.getHiddenChannels();
            if (channels.size() > 0) {
                selectChannelButton();
                if (dbHelper != null) {
                    hideAdapter.clear();
                    if (channels.size() > 0) {
                        hideAdapter.addAll(channels);
                        hideCount.setText(String.valueOf(channels.size()));
                    } else {
                        hideCount.setText("0");
                    }
                }
            } else {
                hideCount.setText("0");
            }
        }
    }

    /**
     * Unlike loadFavChannels, shows hidden channels regardless of hidden types and leaves
     * focusSide alone.
     */
    final void loadHiddenChannels(boolean pNeedSelect) {
        if (dbHelper != null) {
            List<Channel> channels = dbHelper.getHiddenChannels();
            hideAdapter.clear();
            if (channels.size() > 0) {
                hideAdapter.addAll(channels);
                if (pNeedSelect) {
                    // Here the scroll waits for the list's next layout pass rather than a fixed
                    // delay.
                    hideList.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToEndOnLayoutListener(this));
                }
                hideCount.setText(String.valueOf(channels.size()));
            } else {
                hideCount.setText("0");
            }
        }
    }

    /**
     * Fills the favourite-side channel list for one type, and selects the first row when the list
     * is non-empty.
     */
    void loadFavTypeChannels(LiveType pType) {
        List<Channel> channels = manager.getChannelsByType(pType);
        favChannelAdapter.clear();
        if (channels != null && channels.size() > 0) {
            favChannelAdapter.addAll(channels);
            favChannelList.setSelection(0);
        }
    }

    /**
     * Although declared last, this field is set right after super() and before the constructor
     * body runs, so it exists before any listener or showAtLocation can use it.
     */
    Handler handler = new DismissHandler(this);
}

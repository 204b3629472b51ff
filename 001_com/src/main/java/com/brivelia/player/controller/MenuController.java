/*
 * Builds and drives a two-row settings menu for a player. A wheel lists each setting group that
 * the PlayerSettings provider marks as added, keyed and ordered by setting index. A row of options
 * for the group chosen on the wheel sits beside it. Picking a wheel entry calls loadSettings,
 * which fills the option row, marks the current value, and after layout focuses it and slides a
 * highlight border under it. Key, touch and click handlers share state such as focusIndex,
 * focusedPosition, itemViews and isShowing, so createView must run before buildMenu, and buildMenu
 * before any key handling. One option opens a nested dialog that uploads logs and shows the
 * result.
 */
package com.brivelia.player.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.stats.Analytics;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.http.MainHandler;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.dev.common.util.ListUtils;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.util.LogCollector;
import com.brivelia.player.info.PlayerSettings;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.PlayerDisplayUtils;
import com.brivelia.player.view.SimpleWheelLayout;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MenuController extends BaseController {

    private final static String TAG3 = MenuController.class.getSimpleName();

    /**
     * Static, so it holds the wheel from the most recently created view. The fling handler and key
     * handling reach it through here.
     */
    public static SimpleWheelLayout wheel;
    private LinearLayout container;
    private Drawable selectedBackground;
    private int topOffset;
    private int itemWidth, itemHeight;

    private RelativeLayout border;
    private GestureDetector gestureDetector;// 手势检测
    /**
     * Holds only the option TextViews, not the dividers placed between them, so indexes here are
     * option positions.
     */
    private ArrayList<View> itemViews;
    private boolean leftKeyPressed;
    /**
     * Position in settings, and so in the wheel, of the entry whose icon was removed on selection;
     * -1 when none is selected yet.
     */
    private int selectedIndex = -1;
    public Rect rect = new Rect();
    /**
     * Keyed by getSettingIndex. SparseArray keeps keys in ascending order, so a position here
     * matches the wheel child at the same position built in buildMenu.
     */
    private SparseArray<SettingInfo> settings = new SparseArray<>();
    private int focusIndex = -1;//焦点所在的条目下标
    private int focusedPosition = -1;//当前焦点所在的条目下标
    /**
     * Position of key 7 found by refresh. buildMenu uses it for one build only.
     */
    private int savedIndex = -1;
    /**
     * Key of the group shown in the option row; the left-key handler checks it for key 8.
     */
    private int currentIndex = -1;
    private ViewGroup rootView2;
    private boolean firstShow = true;
    private AnimationDrawable runAnimation;// 上传时的动画
    private PlayerSettings settingsProvider;
    private boolean isCounting;
    private int rightKeyCount;
    private TextView logTextView;
    /**
     * Set by buildMenu and cleared after the first highlight move. While it is true, a focus
     * change waits for the next layout pass before placing the border.
     */
    private boolean isShowing;

    private MenuController(Context context) {
        super(context);
    }

    public MenuController(Context context, PlayerSettings settings) {
        this(context);
        settingsProvider = settings;
    }

    @Override
    protected View createView() {
        // Turns a vertical fling of at least 20 px into an up or down key on the wheel. Example: a
        // drag from y=300 to y=250 gives 50 and sends DOWN. Shorter flings are consumed and do
        // nothing.
        gestureDetector = new GestureDetector(getContext2(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX2, float velocityY2) {
                // 竖直滑动转换为上下方向键
                if (e1.getY() - e2.getY() >= 20) {
                    KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0);
                    wheel.onKeyDown(20, keyEvent);
                } else if (e1.getY() - e2.getY() <= -20) {
                    KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
                    wheel.onKeyDown(19, keyEvent);
                }
                return true;
            }
        });

        // Must run before any option is created, because it also sets itemWidth, itemHeight and
        // topOffset, which createSettingItem and moveHighlight read.
        selectedBackground = createSelectedBackground();

        rootView2 = (ViewGroup) LayoutInflater.from(getContext2()).inflate(R.layout.layout_control_menu, null);
        rootView2.setOnTouchListener(new View.OnTouchListener() {//手势监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        border = (RelativeLayout) rootView2.findViewById(R.id.menu_controller_border);
        container = (LinearLayout) rootView2.findViewById(R.id.menu_controller_container);
        wheel = (SimpleWheelLayout) rootView2.findViewById(R.id.menu_controller_wheel);
        // The wheel never takes focus. Up and down reach it through handleKeyEvent instead, which
        // leaves focus on the options.
        wheel.setFocusable(false);//取消焦点
        // Restores the icon of the previously selected wheel entry, removes the icon from the new
        // one so it shows text only, then loads the option row for that position's key. This
        // relies on wheel children being built in the same order as settings.
        wheel.setOnItemSelectedListener(new SimpleWheelLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selected) {
                if (selectedIndex > -1) {
                    TextView item2 = (TextView) wheel.getChildAt(selectedIndex);
                    SettingInfo settingInfo = settings.get(settings.keyAt(selectedIndex));
                    setItemDrawable(item2, getContext2().getResources().getDrawable(settingInfo.getSettingPic()));
                }

                TextView item = (TextView) wheel.getChildAt(selected);
                setItemDrawable(item, null);

                Logger.info(TAG3, "selected = " + selected);

                int key = settings.keyAt(selected);

                showSettingGroup(key);

                selectedIndex = selected;
            }
        });
        return rootView2;
    }

    //滚轮条目的图标
    private void setItemDrawable(TextView item, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenAdapter.scaleHorizontal(getContext2(), 64), ScreenAdapter.scaleHorizontal(getContext2(), 50));
        }
        item.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * 读取支持的设置项，并记住键为7的设置项的位置。
     */
    public void refresh() {
        if (settings != null) {
            if (settings.size() == 0) {
                SparseArray<SettingInfo> supportedSettings = settingsProvider.supportSetting();
                for (int index = 0; index < supportedSettings.size(); index++) {
                    SettingInfo settingInfo = supportedSettings.get(supportedSettings.keyAt(index));
                    if (settingInfo.isAdd()) {
                        settings.put(settingInfo.getSettingIndex(), settingInfo);
                    }
                }
            }
            for (int index = 0; index < settings.size(); index++) {
                int key = settings.keyAt(index);
                if (key == 7) {
                    savedIndex = index;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds settings from the provider on every show, clears both rows, adds one wheel entry
     * per setting, then selects a starting position.
     */
    public void buildMenu() {
        isShowing = true;
        // 构建配置项
        SparseArray<SettingInfo> supportedSettings = settingsProvider.supportSetting();
        SparseArray<SettingInfo> tmp = new SparseArray<>();
        if (supportedSettings == null) return;
        for (int index = 0; index < supportedSettings.size(); index++) {
            SettingInfo settingInfo = supportedSettings.get(supportedSettings.keyAt(index));
            if (settingInfo.isAdd()) {
                tmp.put(settingInfo.getSettingIndex(), settingInfo);
            }
        }
        // This local shadows the field and only serves to find the middle entry.
        int selectedIndex = tmp.size();
        // A position recorded by refresh takes priority. It is cleared below, so it
        // applies to one build only. A null supported list returns first and leaves it set.
        int index = savedIndex;
        if (index == -1) {
            // Falls back to the first of keys 3, 4 or 5 found while scanning the sorted keys.
            // Example: keys {1,2,4,6,9} give position 2.
            for (int i = 0; i < tmp.size(); i++) {
                int key = tmp.keyAt(i);
                if (key == 4 || key == 5 || key == 3) {
                    index = i;
                    break;
                }
            }
        }
        savedIndex = -1;

        // Otherwise the middle entry is used, for example 5 entries give 2 and 0 entries give 0.
        if (index == -1) {
            index = selectedIndex / 2;
        }

        settings = tmp.clone();

        wheel.removeAllViews();
        container.removeAllViews();
        itemViews = null;

        for (int i = 0; i < settings.size(); i++) {

            int key = settings.keyAt(i);

            SettingInfo settingInfo = settings.get(key);

            // 条目
            addWheelItem(wheel, getContext2().getResources().getString(settingInfo.getSettingTitle()), settingInfo.getSettingPic());
        }
        wheel.setSelected(index);
    }


    private void showSettingGroup(int key) {
        currentIndex = key;
        loadSettings(key);
    }

    /**
     * Rebuilds the option row for one key. Each value from getSettings becomes an item, with
     * dividers between items. The item equal to the current getSetting value is kept in the
     * container tag, and after layout it is selected and focused.
     */
    private void loadSettings(final int index) {
        Logger.debug(TAG3, "index = " + index);
        Analytics.onMenuSelected(getContext2(), settings.get(index).getSettingTitle());
        if (container == null || settingsProvider == null) return;
        final ArrayList<Object> settingsItem = settingsProvider.getSettings(index);//取item的值
        Logger.debug(TAG3, "settingsItem = " + settingsItem);
        // The container tag and itemViews are reset with the views so that no highlight or focus
        // target survives from the previous group.
        container.removeAllViewsInLayout();
        container.setTag(null);
        itemViews = null;
        for (int i = 0; i < settingsItem.size(); i++) {
            final Object item = settingsItem.get(i);
            Logger.debug(TAG3, "setting = " + item);
            final TextView textView = createSettingItem(settingsProvider.parseName(index, item), index);

            // For keys 4 and 5, a label that ends in a parenthesised part has that part drawn at
            // 70% size. Example: "HD(720)" gives start 2 and end 6, so the span covers index 2
            // through 6, which is "(720)". Because indexOf is used, the first "(" and ")" are
            // taken.
            if (index == 4 || index == 5) {//修改 标记字体大小

                CharSequence text = textView.getText();
                if (!TextUtils.isEmpty(text)) {
                    String str = (String) text;
                    if (str.matches(".*[\\(]{1}.*[\\)]{1}")) {
                        SpannableString ss = new SpannableString(str);
                        int start = str.indexOf("(");
                        int end = str.indexOf(")");
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                        ss.setSpan(sizeSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(ss);
                    }
                }

            }
            // Only the first item of key 8 is widened, to a width scaled from 500.
            if (index == 8 && i == 0) {//调节菜单栏 宽度
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.width = ScreenAdapter.scaleHorizontal2(getContext2(), 500);
                textView.setLayoutParams(params);
            }
            // Each click moves the selected state to the clicked item and may apply its value. The
            // container tag always holds the item marked selected.
            textView.setOnClickListener(new View.OnClickListener() {//右边的菜单的监听事件。
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG3, "button-->onClick");
                    String name = textView.getText().toString();
                    // For the two decoder labels, a LiveControllerManager provider can refuse a
                    // switch. The click then shows a toast and returns before selection or setting
                    // changes.
                    if ("硬解".equals(name) || "软解".equals(name)) {
                        Logger.debug(TAG3, "视频解码方式切换");
                        if (settingsProvider instanceof LiveControllerManager) {
                            if (((LiveControllerManager) settingsProvider).isChangeDecod() == false) {
                                Logger.debug(TAG3, "不可以切换");
                                Toast.makeText(getContext2(), "切换解码方式过快，请稍后再试").show();
                                return;
                            }
                            Logger.debug(TAG3, "可以切换");
                        }
                    }
                    Analytics.onMenuItemClicked(getContext2(), name, settings.get(index).getSettingTitle());
                    Object tag = container.getTag();//这个container用于存储 选中。
                    if (tag != null && tag instanceof View) {
                        ((View) tag).setSelected(false);
                    }
                    container.setTag(v);
                    v.setSelected(true);
                    // The tag set further down is the item's position in settingsItem, not its
                    // child index in the container, which also holds dividers.
                    int i = (int) v.getTag();
                    Object currentSetting = settingsProvider.getSetting(index);
                    Object val = settingsItem.get(i);
                    boolean needChange = false;

                    Logger.debug("set", "currentSet = " + currentSetting + ",changeSet = " + val);

                    // These keys call changeSetting even when the value matches the current one.
                    // Other keys call it only when the value differs.
                    if (index == 6 || index == 8 || index == 4 || index == 5
                            || index == 7) {
                        needChange = true;
                    }
                    if (!currentSetting.equals(val) || needChange) {
                        settingsProvider.changeSetting(index, val);
                    }
                    // 日志上传
                    if (11 == index) {
                        new LogUploadDialog(v.getContext(), (String) val).show();
                        getManager().hide();
                    }
                }
            });


            // For key 3, each value is used as a platform string. Its item shows only an icon: a
            // built-in one if getPlatformIcon finds one, otherwise a default icon, replaced later
            // by a Glide-loaded bitmap when the provider gives a URL. A failed load puts the
            // default icon back.
            if (index == 3) {
                textView.setText("");
                textView.setPadding(ScreenAdapter.scaleHorizontal(getContext2(), 26), 0, 0, 0);
                Drawable platformIcon = PlayerDisplayUtils.getPlatformIcon(getContext2(), (String) item);//渠道logo
                if (platformIcon == null) {
                    setLeftDrawable(textView, AssetUtils.getDrawable(getContext2(), R.drawable.ic_platform_other));
                    String platformIconUrl = null;
                    if (settingsProvider != null) {
                        platformIconUrl = settingsProvider.getPlatformIconUrl((String) item);
                    }
                    if (!TextUtils.isEmpty(platformIconUrl)) {
                        Glide.with(textView.getContext()).load(platformIconUrl).asBitmap().into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                setBitmap((Bitmap) resource, glideAnimation);
                            }

                            public void setBitmap(Bitmap resource, GlideAnimation<? super android.graphics.Bitmap> glideAnimation) {
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                setLeftDrawable(textView, drawable);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Drawable drawable = AssetUtils.getDrawable(getContext2(), R.drawable.ic_platform_other);
                                setLeftDrawable(textView, drawable);
                            }
                        });
                    }
                } else {
                    setLeftDrawable(textView, platformIcon);
                }
            }
            textView.setTag(i);
            container.addView(textView);
            if (itemViews == null) {
                itemViews = new ArrayList<>();
            }
            itemViews.add(textView);


            // Marks the item whose value equals the current setting. If none match, the tag stays
            // null and no item is focused after layout.
            if (item.equals(settingsProvider.getSetting(index))) {//如果item 相等  把container的 setTag  textView
                container.setTag(textView);
            }


            // One divider follows every item except the last, so n items give n-1 dividers.
            if (i < settingsItem.size() - 1) {//加个 分割线
                View view = new View(getContext2());
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ScreenAdapter.scaleHorizontal2(getContext2(), 1), itemHeight / 3);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                view.setBackgroundColor(0x30FFFFFF);
                container.addView(view, layoutParams);
            }
        }

        // Runs once after the new row is laid out. The listener removes itself, then 200 ms later
        // selects and focuses the current item. It sets focusIndex so the next left or right key
        // moves from that item.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//用于 控件完全加载之后的操作。

            @Override
            public void onGlobalLayout() {
                Logger.debug(TAG3, "textView-->mContainer-->onGlobalLayout-->");
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final View textView = (View) container.getTag();
                if (textView != null) {

                    textView.setFocusable(true);
                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstShow = true;
                            textView.setSelected(true);
                            textView.requestFocus();//textView 为选中的Item
                            if (!textView.isFocused()) {
                                isShowing = false;
                            }
                            if (!ListUtils.isEmpty(itemViews)) {
                                focusIndex = itemViews.indexOf(textView);//获取选中条目的索引
                            }
                            // Calls the focus listener directly, so the highlight moves even when
                            // requestFocus did not change focus. createSettingItem always installs
                            // this listener.
                            textView.getOnFocusChangeListener().onFocusChange(textView, true);
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Puts the icon left of the text, at a size scaled from 148×56. Views that are not TextViews
     * are left unchanged.
     */
    public void setLeftDrawable(View item, Drawable drawable) {
        if (item instanceof android.widget.TextView) {
            if (drawable != null) {
                drawable.setBounds(0, 0, ScreenAdapter.scaleHorizontal(getContext2(), 148), ScreenAdapter.scaleVertical(getContext2(), 56));
            }
            ((android.widget.TextView) item).setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void addWheelItem(ViewGroup parent, CharSequence item, int drawableResId) {
        TextView tv = new TextView(getContext2());
        Drawable drawable = getContext2().getResources().getDrawable(drawableResId);
        setItemDrawable(tv, drawable);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(32);
        tv.setText(item);
        tv.setTextColor(getContext2().getResources().getColorStateList(R.color.color_sel_wheel));//滚轮文字颜色选择器
        parent.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Up and down go to the wheel. Left and right move among the option items. Back hides the
     * control and then falls through to the base handler.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        Logger.debug(TAG3, "MenuController-->dispatchKeyEvent");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            Logger.debug(TAG3, "keyCode = " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Leaving a group clears the anchor set after layout, so left and right then
                // follow focusedPosition.
                focusIndex = -1;
                rightKeyCount = 0;
                return wheel.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                rightKeyCount = 0;
                leftKeyPressed = true;
                // Key 8 consumes left without moving focus.
                if (currentIndex == 8) {
                    return true;
                }
                if (focusIndex != -1 && !ListUtils.isEmpty(itemViews)) {
                    // Steps one item left from the anchor, clamped at 0. Example: anchor 0 stays
                    // on item 0, and anchor 2 goes to item 1. The anchor is then cleared.
                    int i = focusIndex - 1 >= 0 ? focusIndex - 1 : 0;
                    final View textView = itemViews.get(i);
                    focusIndex = -1;
                    if (textView != null) {
                        textView.requestFocus();
                        return true;
                    }
                } else {
                    if (!ListUtils.isEmpty(itemViews)) {
                        //滑到第一个
                        if (focusedPosition == 0) {
                            return true;
                        }
                    }
                }
                return container.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                leftKeyPressed = false;
                Logger.debug(TAG3, "MenuController-->dispatchKeyEvent-->keyCode = " + keyCode);
                Logger.debug(TAG3, "mIsStartCount = " + isCounting + ",mRightKeyCount = " + rightKeyCount + ",mPutLogTextView = " + logTextView);
                // While the focused item has the label checked in the focus listener, right
                // presses are counted. Any up, down or left press resets the count.
                if (isCounting) {
                    rightKeyCount++;
                    if (rightKeyCount >= 5) {
                        if (logTextView != null && logTextView.getVisibility() != View.VISIBLE) {

                        }
                    }
                }
                if (focusIndex != -1 && !ListUtils.isEmpty(itemViews)) {
                    // Steps one item right, clamped at the last one. Example: 3 items with anchor
                    // 2 stay on item 2.
                    int i = focusIndex + 1 <= itemViews.size() - 1 ? focusIndex + 1 : itemViews.size() - 1;
                    View textView = itemViews.get(i);
                    focusIndex = -1;
                    if (textView != null) {
                        textView.requestFocus();
                        return true;
                    }
                }
                // At the last item, right is consumed so focus does not leave the row.
                if (!ListUtils.isEmpty(itemViews) && focusedPosition == itemViews.size() - 1) {
                    return true;
                }
                return container.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                //返回键 控制栏 消失
                focusIndex = -1;
                rightKeyCount = 0;
                getManager().hide();
            }
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return super.handleTouchEvent(event);
    }

    /**
     * 初始化菜单项
     */
    public TextView createSettingItem(String str, int index) {
        TextView textView = (TextView) View.inflate(getContext2(), R.layout.layout_radio_menu_item, null);
        textView.setText(str);

        textView.setTextColor(getContext2().getResources().getColorStateList(R.color.color_sel_item));//文字设置字体选择器

        final StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);//选择状态时的背景
        stateListDrawable.addState(new int[]{}, new ColorDrawable(0));

        textView.setBackgroundDrawable(stateListDrawable);

        textView.setFocusable(true);
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                Logger.debug(TAG3, "textView-->onFocusChange-->hasFocus = " + hasFocus);
                if (hasFocus) {
                    if (itemViews != null) {
                        // indexOf gives -1 for a view not in itemViews, for example while
                        // itemViews is null during a rebuild.
                        focusedPosition = itemViews.indexOf(v);
                    }
                    Logger.debug(TAG3, "textView-->isShow = " + isShowing);
                    // During the first focus after buildMenu, the border move waits for a layout
                    // pass, so getLocationInWindow reports the item's final position.
                    if (isShowing) {
                        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                Logger.debug(TAG3, "textView-->onGlobalLayout");
                                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                moveHighlight(v, itemWidth, itemHeight);
                                isShowing = false;
                            }
                        });
                    } else {
                        Logger.debug(TAG3, "textView-->isShow = " + isShowing);
                        isShowing = false;
                        moveHighlight(v, itemWidth, itemHeight);
                    }
                    String str = ((android.widget.TextView) v).getText().toString();
                    Logger.debug(TAG3, "str = " + str);
                    // The counter used for right presses is armed only while this label has focus.
                    if ("音画异步".equals(str)) {
                        isCounting = true;
                    } else {
                        isCounting = false;
                    }
                }
            }
        });
        textView.setLayoutParams(new ViewGroup.LayoutParams(200, 140));
        //隐藏上传日志菜单项
        if ("上传日志".equals(str)) {
            textView.setVisibility(View.GONE);
            logTextView = textView;
        }

        return textView;
    }

    /**
     * Slides the border horizontally under v. The border's size and left margin are reset only
     * when it is not shown or its first child's width differs from w. Its height is h minus half
     * of topOffset. The first move after a fresh load has a 0 ms duration, and later moves take
     * 200 ms.
     */
    private void moveHighlight(final View v, int w, int h) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        View border6 = border.getChildAt(0);
        if (border.isShown() != true || border6.getWidth() != w) {
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) border.getLayoutParams();
            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) border6.getLayoutParams();
            l2.height = h - topOffset / 2;
            l2.width = w;
            border6.setLayoutParams(l2);
            l1.leftMargin = (int) (location[0] - border6.getX());
            border.setLayoutParams(l1);
        }
        border.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animate = border.animate();
        animate.setDuration(firstShow ? 0 : 200);
        firstShow = false;
        animate.x(location[0] - border6.getX());
        animate.start();
    }

    /**
     * Loads the selected-state frame and sizes it to two thirds of the item size. Example: a
     * 200×140 item gives 133×93, since integer division drops the fraction. It also fixes the
     * scaled item size used elsewhere.
     */
    private Drawable createSelectedBackground() {
        Drawable drawable = AssetUtils.getDrawable(getContext2(), R.mipmap.ic_menu_pitch2);//选中状态的边框
        topOffset = ScreenAdapter.scaleVertical(getContext2(), 63);
        itemWidth = ScreenAdapter.scaleHorizontal(getContext2(), 200);
        itemHeight = ScreenAdapter.scaleVertical(getContext2(), 140);
        drawable.setBounds(0, 0, itemWidth * 2 / 3, itemHeight * 2 / 3);
        return drawable;
    }

    /**
     * A dialog that starts uploading logs as soon as it is built. It shows a running state first
     * and then either a success panel with a ticket or a failure hint. Its button closes it only
     * after the upload has finished.
     */
    private class LogUploadDialog extends Dialog implements View.OnClickListener {

        private View loadView = null;
        private View uploadingView = null;
        private View afterUploadView = null;

        /**
         * Starts true. Either callback clears it, and until then a click on the button does
         * nothing.
         */
        private boolean isUploading = true;
        private ImageView runImage;
        private ImageView loadingImage;
        private TextView uploadFailHint;
        private TextView titleText;
        private TextView ticketNumberText;
        private TextView numberHintText;
        private TextView uploadTimeText;
        private TextView postLogButton;
        private String feedbackContent = "";

        public LogUploadDialog(Context context, String content) {
            super(context);
            this.feedbackContent = content;
            // Must come before initViews sets the content view, because window features have to be
            // requested before content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            initViews();
            uploadLog();
        }

        private void initViews() {
            setContentView(R.layout.dialog_log_file);
            loadView = findViewById(R.id.rlayout_load);
            uploadingView = findViewById(R.id.llyout_uploading);
            afterUploadView = findViewById(R.id.llyout_after_upload);
            uploadFailHint = (TextView) findViewById(R.id.txt_upload_fail_hint);
            titleText = (TextView) findViewById(R.id.txt_title);
            ticketNumberText = (TextView) findViewById(R.id.txt_ticket_number);
            numberHintText = (TextView) findViewById(R.id.txt_number_hint);
            uploadTimeText = (TextView) findViewById(R.id.txt_upload_time);
            runImage = (ImageView) findViewById(R.id.img_run);
            // This AnimationDrawable is stored in the outer controller's field, so a later dialog
            // replaces it.
            runAnimation = (AnimationDrawable) runImage.getDrawable();
            loadingImage = (ImageView) findViewById(R.id.img_loading);

            // Spins the loading image from 0 to -359 degrees around its centre every 500 ms, at
            // constant speed and without end.
            RotateAnimation animation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            animation.setRepeatCount(Animation.INFINITE);
            loadingImage.setAnimation(animation);
            animation.start();
            // Starts the frame animation 100 ms later, after the constructor has returned.
            runImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    runAnimation.start();
                }
            }, 100);

            titleText.setText("亲爱的用户，感谢您反馈 " + feedbackContent);
            postLogButton = (TextView) findViewById(R.id.txt_postlog);
            postLogButton.setOnClickListener(this);
            postLogButton.requestFocus();
            postLogButton.setText("正在上传日志...");
        }

        /**
         * An empty feedback text is replaced with a default label before sending. Both callbacks
         * apply their view changes through MainHandler.
         */
        private void uploadLog() {
            if (TextUtils.isEmpty(feedbackContent)) {
                feedbackContent = "其它问题";
            }
            LogCollector.getInstance(getContext()).sendLog(feedbackContent, new LogCollector.LogSendCallback() {

                @Override
                public void onSuccess(final String ticket) {
                    // On success, the panels switch to show the ticket, the version and the
                    // current time as month-day hour:minute, and the button is allowed to dismiss.
                    MainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Log.d("kim", "日志上传成功");
                            postLogButton.setText("日志上传成功!");
                            postLogButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                            String uploadTime = formatter.format(new Date());
                            uploadTimeText.setText("版本号：" + AssetUtils.getVersionName(getContext()) + " 上传时间：" + uploadTime);
                            ticketNumberText.setText(ticket);
                            numberHintText.setVisibility(View.VISIBLE);
                            uploadingView.setVisibility(View.GONE);
                            afterUploadView.setVisibility(View.VISIBLE);
                            isUploading = false;
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    // The calling thread sleeps 5 s before the failure state is posted.
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            isUploading = false;
                            loadView.setVisibility(View.GONE);
                            uploadFailHint.setText("上传失败：" + error);
                            uploadFailHint.setVisibility(View.VISIBLE);
                            postLogButton.setText("退出");
                            postLogButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                            Log.d("kim", "日志上传失败");
                        }
                    });
                }
            });
        }

        /**
         * The window background and dim are changed after super.show(), once the window has been
         * shown.
         */
        @Override
        public void show() {
            super.show();
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0;//去掉背景变暗
            getWindow().setAttributes(lp);
        }

        @Override
        public void onClick(View v) {
            Logger.debug(TAG3, "onClick-->");
            int id = v.getId();
            switch (id) {
                case R.id.txt_postlog:
                    if (!isUploading) {
                        dismiss();
                    }
                    break;
            }
        }
    }


    /**
     * The menu is rebuilt each time the control is shown, so changes from the provider are picked
     * up.
     */
    @Override
    public void onShow2() {
        buildMenu();
    }

    @Override
    public void onHide() {
        selectedIndex = -1;
        rect = null;
        itemViews = null;
        focusIndex = -1;
    }

    @Override
    public void onDestroy() {
    }
}

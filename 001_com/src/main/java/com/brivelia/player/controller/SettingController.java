/*
 * Settings panel. createView inflates a content container and a hidden device-info box filled from
 * Build. onShow2 replaces the container's child with a view chosen by settingName. Message 1 on
 * SettingHandler hides the manager after 10 s without input, and keys and touches restart that
 * countdown. Back closes the device info, returns to the top level, or hides the panel. Three menu
 * presses on the update page show the device info; while it is visible, ControllerManager.hide
 * refuses to close the panel.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.setting.OptimizationView;
import com.brivelia.live.setting.SettingView;
import com.brivelia.live.upgrad.UpgradView;
import com.xw.app.main.R;

/*************************************************************************
 * 控制面板之设置面板 */
 public class SettingController extends BaseController {

    /**
     * TAG
     */
    static final String TAG3 = "ad";
     /**
      * The same context the base class stores.
      */
     private Context context5;
     /**
      * 顶级设置视图
      */
     private SettingView settingView;

     private FrameLayout contentLayout;

     /**
      * 用户控制的 名称 跟随父面板 设置的不同而不同
      */
     private String settingName = "";

     /**
      * Passed to each new SettingView.
      */
     private LiveControllerManager liveManager;

     /**
      * 升级设置
      */
     private UpgradView upgradView;
     /**
      * 升级优化内容
      */
     private OptimizationView optimizationView;

     public SettingController(Context context, LiveControllerManager mainController) {
         super(context);
         context5 = context;
         liveManager = mainController;
     }

     /**
      * Overrides the base release, so onDestroy is not called for this panel.
      */
     @Override
     public final void release() {
     }

     @Override
     protected final View createView() {


         //初始化所有的视图
         LayoutInflater inflater = (LayoutInflater) context5.
                 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View view = inflater.inflate(R.layout.ly_setting, null);

         //初始化容器
         contentLayout = view.findViewById(R.id.id_live_content);

         TextView devicesTV = view.findViewById(R.id.setting_devices_tv);
         // Four lines: model, brand and manufacturer strings, then the SDK level as an integer.
         String format = String.format("model:%s\nbrand:%s\nmanufacturer:%s\nversion:%d",
                 Build.MODEL, Build.BRAND, Build.MANUFACTURER, Build.VERSION.SDK_INT);
         devicesTV.setText(format);
         devicesLayout = view.findViewById(R.id.setting_devices_fl);

         return view;
     }

     /**
      * Read by ControllerManager.hide to refuse hiding while the device info is shown.
      */
     public final boolean isDevicesHidden() {
         return devicesLayout.getVisibility() == View.GONE;
     }

     /**
      * Message 1 is the 10 s idle hide.
      */
     Handler handler = new SettingHandler(this);

     public final void setSettingName(String mName) {
         settingName = mName;
     }

     @Override
     public final void onShow2() {

         // Each show starts with the device info hidden and the menu-press count at zero.
         clickCount = 0;
         devicesLayout.setVisibility(View.GONE);

         if (contentLayout == null) {
             return;
         }

         handler.removeMessages(1);
         handler.sendEmptyMessageDelayed(1, 10000);

         // Only index 0 is removed, so the container is expected to hold at most one child.
         if (contentLayout.getChildCount() > 0) {
             contentLayout.removeViewAt(0);
         }

         // An empty name leaves the container empty, but the idle timer armed above still runs.
         if (TextUtils.isEmpty(settingName)) {
             return;
         }
         if (TextUtils.equals(settingName, "设置")) {

             settingView = new SettingView(context5, liveManager);
             contentLayout.addView(settingView);

         } else if (TextUtils.equals(settingName, "软件更新")) {

             upgradView = new UpgradView(context5);
             contentLayout.addView(upgradView);

         } else if (TextUtils.equals(settingName, "软件优化")) {

             LogUtil.i("进行优化中 .. ");
             optimizationView = (OptimizationView) LayoutInflater.from
                     (context5).inflate(R.layout.layout_optimization, contentLayout, false);

             contentLayout.addView(optimizationView);
             optimizationView.startOptimization();
             // No idle timeout while optimizing; a later key or touch arms it again.
             handler.removeMessages(1);
         }
     }

     private FrameLayout devicesLayout;

     private int clickCount = 0;

     @Override
     public final boolean onKeyEvent(KeyEvent event) {
         if (contentLayout == null) {
             return super.onKeyEvent(event);
         }
         // The action goes into keycode and the key code into keyCode. Back and menu act only on
         // ACTION_DOWN, and their up events are swallowed.
         final int keycode = event.getAction();
         final int keyCode = event.getKeyCode();

         if (keyCode == KeyEvent.KEYCODE_BACK) {
             if (keycode != KeyEvent.ACTION_DOWN) {
                 return true;
             } else {
                 if (devicesLayout.getVisibility() == View.VISIBLE) {//若设置显示下
                     devicesLayout.setVisibility(View.GONE);
                     clickCount = 0;
                     handler.removeMessages(1);
                     handler.sendEmptyMessageDelayed(1, 10000);
                     return true;
                 }
                 // 不在顶级菜单时返回顶级菜单，否则退出面板
                 if (null != settingView) {
                     // When the settings view reports isIdle, back shows its top level and
                     // restarts the timer instead of closing.
                     if (settingView.isIdle()) {
                         handler.removeMessages(1);
                         handler.sendEmptyMessageDelayed(1, 10000);
                         settingView.showTopLevel();
                         return true;
                     }
                 }

                 onHide();
                 getManager().hide();
                 return true;
             }
         }

         // Every other key cancels the timer, and it is re-armed below. The only exception is the
         // third menu press: it shows the device info and leaves no timer, so the panel stays
         // open.
         handler.removeMessages(1);

         if (TextUtils.equals(settingName, "软件更新") && keyCode == KeyEvent.KEYCODE_MENU) {
             if (keycode != KeyEvent.ACTION_DOWN) {
                 return true;
             } else {
                 // 连续按三次菜单键显示设备信息
                 clickCount++;
                 // For example, presses one and two re-arm the timer. Press three shows the device
                 // info, and any later press keeps it shown.
                 if (clickCount >= 3) {
                     devicesLayout.setVisibility(View.VISIBLE);
                     return true;
                 }
                 handler.sendEmptyMessageDelayed(1, 10000);
                 return true;
             }
         }

         handler.sendEmptyMessageDelayed(1, 10000);
         // The container's onKeyDown result decides whether the wrapper passes the key on to its
         // children.
         return contentLayout.onKeyDown(keyCode, event);
     }

     @Override
     public final boolean onMotionEvent(MotionEvent ev) {
         LogUtil.i(TAG3, "dispatchTouchEvent");
         handler.removeMessages(1);
         handler.sendEmptyMessageDelayed(1, 10000);

         // After restarting the timer, defers to the base path, which returns false unless
         // handleTouchEvent is overridden.
         return super.onMotionEvent(ev);
     }

     @Override
     public final void onHide() {
         LogUtil.i(TAG3, "setting hide");
         if (handler != null) {
             handler.removeMessages(1);
         }
     }

     /**
      * Reports settingView's idle state, or false before any settings view is created.
      */
     public final boolean isSettingShowing() {
         if (settingView != null) {
             return settingView.isIdle();
         } else {
             return false;
         }
     }
 }

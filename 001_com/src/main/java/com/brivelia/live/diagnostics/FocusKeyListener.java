package com.brivelia.live.diagnostics;

import android.view.KeyEvent;
import android.view.View;

/**
 * DESC     ： 键值监听
 */
public interface FocusKeyListener {

    /**
     * 按键监听
     *
     * @param keyCode    (int) 按键码
     * @param event      (KeyEvent) 按键事件
     * @param rootView   (View) 根试图
     * @param rowsOrCols (int) 列数或者行数
     * @return (boolean) 如果为 true 则消费事件
     */
    boolean onKeyIntercepted(int keyCode, KeyEvent event, View rootView, int rowsOrCols);

    /**
     * 焦点移动
     *
     * @param oldFocus     (View) 丢失焦点的View
     * @param newFocus     (View) 获得焦点的View
     * @param direction    (int) 移动方向
     */
    void onFocusMoved(View oldFocus, View newFocus, int direction);

    /**
     * 元素选中
     *
     * @param parentView   (View) 滚动视图
     * @param itemView   (View) 选中的视图
     * @param isClick    (boolean) 是否为点击事件
     * @param selectLine (int) 选中的行或者列
     */
    void onItemSelected(View parentView, View itemView, boolean isClick, int selectLine);
}

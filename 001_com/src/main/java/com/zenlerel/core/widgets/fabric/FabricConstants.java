/*
 * Defines int constants shared by the focus frame code. The RESOURCE_KEY values run from 0 to 7
 * with no repeats, so each names one drawing layer: the plain, colour, brightness or shadow focus
 * forms, the lace or the subscript. FabricFlog holds nine flags, each a different single bit from
 * 0x0001 to 0x0100, listed out of numeric order. Since no two overlap, they can be OR-ed into one
 * state int and tested with AND, so VISIBLE | LACE_VISIBLE gives 0x0012.
 */
package com.zenlerel.core.widgets.fabric;

/**
 * 浩瀚焦点引擎相关常量
 */
public class FabricConstants {
    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS = 0;

    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS_RED = 1;

    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS_GREED = 2;

    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS_BLUE = 3;

    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS_BRIGHTNESS = 4;

    /**
     * 浩瀚焦点引擎初始形态的焦点ID
     */
    public static final int RESOURCE_KEY_FOCUS_SHADOW = 5;

    /**
     * 浩瀚焦点引擎蕾丝ID，用于Key，标记这是焦点框关于蕾丝逻辑相关的绘制ID
     */
    public static final int RESOURCE_KEY_WIDGET_LACE = 6;

    /**
     * 浩瀚焦点引擎角标ID，用于Key，标记这是焦点框关于角标逻辑相关的绘制ID
     */
    public static final int RESOURCE_KEY_WIDGET_SUBSCRIPT = 7;

    /**
     * Defaults for scaling and alpha: a FOCUS_SCALE_RATIO of 1.1 makes a focused node ten percent
     * larger. The alphas use the 0 to 255 range, so FOCUS_ALPHA_PAUSE of 80 is about 31 percent of
     * the full 255 used when resumed.
     */
    public static final class DefaultParams {
        /**
         * 前景渐变的比率，浩瀚默认值
         */
        public static final float FOREGROUND_SCALE_RATIO = 1.2f;

        /**
         * 前景渐变的比率
         */
        public static final float FOREGROUND_SCALE_RATIO_NEW = 1.04545F;

        /**
         * 节点获取到焦点时在默认的情况下放大的比率
         */
        public static final float FOCUS_SCALE_RATIO = 1.1f;

        /**
         * 控制聚焦状态下亮区最高点透明度
         */
        public static final int FOCUS_ALPHA_RESUME = 255;

        /**
         * 控制聚焦状态下亮区暂停最高点透明度
         */
        public static final int FOCUS_ALPHA_PAUSE = 80;
    }

    /**
     * 焦点框Layer状态Flog，用于控制焦点框图层的相关状态及行为
     */
    public static class FabricFlog {
        /**
         * 焦点框当前层获取焦点状态
         */
        public static final int FLOG_LAYER_FOCUS_SHOWING = 0x0001;

        /**
         * 焦点框当前层可见配置
         */
        public static final int FLOG_LAYER_FOCUS_VISIBLE = 0x0002;

        /**
         * 焦点框当前层在UI交互上是否支持该功能的开关
         */
        public static final int FLOG_LAYER_AUTO_DISPLAY_FOCUS = 0x0004;

        /**
         * 自动化蕾丝（跑马灯）动画逻辑标示是否正在执行展示动画
         */
        public static final int FLOG_LAYER_LACE_SHOWING = 0x0008;

        /**
         * 焦点框当前层可见配置（专门针对蕾丝）
         */
        public static final int FLOG_LAYER_LACE_VISIBLE = 0x0010;

        /**
         * 标记当前焦点框是否在其他图层的前方
         * 影响所在父容器的Drawing顺序
         */
        public static final int FLOG_LAYER_BRING_TO_FRONT = 0x0100;

        /**
         * 焦点框缩放动画开关
         */
        public static final int FLOG_LAYER_ZOOM_ANIMATION = 0x0080;

        /**
         * 限制焦点框的布局边界
         */
        public static final int FLOG_LAYER_RESTRICTED_BOUNDS = 0x0040;

        /**
         * 焦点框是否绘制控制角标的Flog
         */
        public static final int FLOG_LAYER_SHOW_SUBSCRIPT = 0x0020;


    }

}

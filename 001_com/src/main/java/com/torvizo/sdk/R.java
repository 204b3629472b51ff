package com.torvizo.sdk;

public final class R {
    public static final class string {
        public static final int app_name = 2131296295;
    }
    public static final class layout {
        public static final int wk_toast = 2130968763;
    }
    public static final class id {
        public static final int text = 2131755059;
        public static final int icon = 2131755155;
    }

    public static final class drawable {
        public static final int install_toast_pic_bg = 2130837965;
    }
}

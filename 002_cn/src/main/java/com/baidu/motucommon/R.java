package com.baidu.motucommon;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data.  It should not be modified by hand.
 */

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int color_dark = 0x7f030014;
        public static final int left = 0x7f030041;
        public static final int leftText = 0x7f030042;
        public static final int mid = 0x7f03004a;
        public static final int right = 0x7f030070;
        public static final int rightText = 0x7f030071;
        public static final int showSeparator = 0x7f030080;
        public static final int titleDrawable = 0x7f030090;
    }

    public static final class color {
        private color() {}

        public static final int half_transparent_black_40 = 0x7f050014;
        public static final int text_color_normal_black = 0x7f05005c;
        public static final int top_bar_background_orange = 0x7f05005f;
        public static final int top_bar_background_white = 0x7f050060;
        public static final int top_bar_bottom_separator_color = 0x7f050061;
        public static final int top_bar_title_color = 0x7f050062;
        public static final int white = 0x7f050066;
    }

    public static final class dimen {
        private dimen() {}

        public static final int top_layout_height = 0x7f06005b;
    }

    public static final class drawable {
        private drawable() {}

        public static final int top_bar_text_color = 0x7f07014b;
        public static final int top_dark_cancel = 0x7f07014c;
        public static final int top_dark_cancel_ = 0x7f07014d;
        public static final int top_dark_cancel_enabled = 0x7f07014e;
        public static final int top_dark_cancel_press = 0x7f07014f;
    }

    public static final class id {
        private id() {}

        public static final int back = 0x7f080003;
        public static final int blank = 0x7f08000b;
        public static final int bottom_separator = 0x7f080016;
        public static final int cancel = 0x7f080026;
        public static final int highLight = 0x7f08005d;
        public static final int ok = 0x7f08009a;
        public static final int other = 0x7f08009b;
        public static final int title = 0x7f0800d4;
        public static final int top_btn_cancel = 0x7f0800dc;
        public static final int top_btn_text = 0x7f0800de;
        public static final int top_btn_title = 0x7f0800df;
        public static final int top_left_view_container = 0x7f0800e1;
        public static final int top_right_view_container = 0x7f0800e3;
        public static final int top_title_view_container = 0x7f0800e5;
        public static final int topur_layout = 0x7f0800e6;
        public static final int undoredo = 0x7f0800f7;
    }

    public static final class layout {
        private layout() {}

        public static final int top_bar_back_button = 0x7f0a003c;
        public static final int top_bar_button = 0x7f0a003d;
        public static final int top_bar_cancel_button = 0x7f0a003e;
        public static final int top_bar_layout = 0x7f0a003f;
    }

    public static final class string {
        private string() {}

        public static final int back = 0x7f0c0004;
        public static final int cancel = 0x7f0c0010;
        public static final int ok = 0x7f0c0090;
    }

    public static final class style {
        private style() {}

        public static final int top_bar_title_txt = 0x7f0d0024;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] TopBar = {
            0x7f030007, 0x7f030014, 0x7f030041, 0x7f030042,
            0x7f03004a, 0x7f030070, 0x7f030071, 0x7f030080,
            0x7f030090
        };
        public static final int TopBar_bd_titleText = 0;
        public static final int TopBar_color_dark = 1;
        public static final int TopBar_left = 2;
        public static final int TopBar_leftText = 3;
        public static final int TopBar_mid = 4;
        public static final int TopBar_right = 5;
        public static final int TopBar_rightText = 6;
        public static final int TopBar_showSeparator = 7;
        public static final int TopBar_titleDrawable = 8;
    }
}

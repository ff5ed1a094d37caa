/*
 * Holds fixed integer resource IDs for the pull-to-refresh header, the load-more footer and their
 * child views, grouped into nested classes by resource kind: strings, layouts, view IDs,
 * drawables, dimensions and colors. Every member is a static final int literal, so Java inlines
 * the number into each class that reads it, and editing a value here has no effect on callers that
 * are already compiled until they are recompiled too. Nothing in this class reads resources at run
 * time; it only supplies the IDs.
 */
package com.baidu.refresh;

/**
 * 调用资源文件，用于替换R.layout.drawable
 */
public final class RefreshResources {

    /**
     * String resource IDs for header hints, the last-update time, loading, success and no-more
     * text; each is only an ID and must go through a Context or Resources getString call to yield
     * the text.
     */
    public static final class StringIds {
        public static final int pull_to_refresh_header_no_more_msg = 2131230732;
        public static final int pull_to_refresh_header_last_time = 2131230731;
        public static final int pull_to_refresh_header_updateing = 2131230733;
        public static final int pull_down_refresh_success = 2131230726;
        public static final int pull_to_refresh_header_hint_go_home = 2131230727;
        public static final int pull_to_refresh_header_hint_loading = 2131230728;
        public static final int pull_to_refresh_header_hint_normal = 2131230729;
        public static final int pull_to_refresh_header_hint_ready = 2131230730;
        public static final int feed_pull_to_refresh_header_hint_loading = 2131230721;
    }

    /**
     * Layout IDs meant for an inflater; the header variants are separate constants, so switching
     * header style means choosing another constant rather than changing one.
     */
    public static final class LayoutIds {
        public static final int common_pull_to_refresh_header = 2131165187;
        public static final int pull_to_load_footer = 2131165216;
        public static final int pull_to_refresh_header = 2131165217;
        public static final int pull_to_refresh_header2 = 2131165218;
        public static final int pull_to_refresh_header_big_bg = 2131165219;
    }

    /**
     * View IDs for finding children inside the inflated header and footer; content, icon, time and
     * top_divider carry no header or footer prefix, unlike the rest.
     */
    public static final class ViewIds {
        public static final int content = 2131099672;
        public static final int icon = 2131099693;
        public static final int pull_to_load_footer_content = 2131099757;
        public static final int pull_to_load_footer_hint_textview = 2131099758;
        public static final int pull_to_load_footer_progressbar = 2131099759;
        public static final int pull_to_refresh_header_arrow = 2131099760;
        public static final int pull_to_refresh_header_background = 2131099761;
        public static final int pull_to_refresh_header_content = 2131099762;
        public static final int pull_to_refresh_header_hint_textview = 2131099763;
        public static final int pull_to_refresh_header_progressbar = 2131099764;
        public static final int pull_to_refresh_header_text = 2131099765;
        public static final int pull_to_refresh_header_time = 2131099766;
        public static final int pull_to_refresh_last_update_time_text = 2131099767;
        public static final int refresh_over_tip = 2131099771;
        public static final int refreshing_anim_view = 2131099772;
        public static final int time = 2131099803;
        public static final int top_divider = 2131099807;
    }

    /**
     * Drawable IDs for the arrows, rotate and loading images and the success tip background and
     * icon.
     */
    public static final class DrawableIds {
        public static final int default_ptr_rotate = 2131034136;
        public static final int pull_refresh_success_tip_bg = 2131034195;
        public static final int pull_refresh_success_tip_icon = 2131034196;
        public static final int msg_pull_arrow_down = 2131034184;
        public static final int pull_refresh_arrow_down = 2131034192;
        public static final int pull_refresh_icon = 2131034193;
        public static final int pull_refresh_loading = 2131034194;
    }

    /**
     * Dimension IDs; getDimension or getDimensionPixelSize turns them into pixel sizes for the
     * current screen density.
     */
    public static final class DimenIds {
        public static final int picture_pull_to_refresh_footer_height = 2130968591;
        public static final int picture_pull_to_refresh_height_height = 2130968592;
        public static final int picture_pull_to_refresh_last_update_time_text_size = 2130968593;
        public static final int picture_pull_to_refresh_last_update_time_top_margin = 2130968594;
        public static final int picture_pull_to_refresh_loading_text_size = 2130968595;
    }

    /**
     * Color IDs are resource references, not ARGB values, so they must be resolved through
     * getColor before painting; passing one straight to a paint call gives a wrong color.
     */
    public static final class ColorIds {
        public static final int picture_loading_text_color = 2130903051;
        public static final int picture_pullrefresh_last_update_time_color = 2130903052;
        public static final int pull_load_footer_image_color = 2130903054;
        public static final int pull_loading_bg = 2130903055;
        public static final int pull_loading_refresh_anim_color = 2130903056;
        public static final int pull_refresh_result_text_color = 2130903057;
        public static final int refresh_result_bg_color = 2130903058;
        public static final int transparent = 2130903074;
    }
}

package com.lorvodex.xhsreactnative;

public class R {
    private R() {
    }

    public static class anim {
        public static final int xyreactnative_rnview_bottom_in;
        public static final int xyreactnative_rnview_bottom_out;
        public static final int xyreactnative_rnview_left_in;
        public static final int xyreactnative_rnview_left_out;
        public static final int xyreactnative_rnview_right_in;
        public static final int xyreactnative_rnview_right_out;
        public static final int xyreactnative_rnview_top_in;
        public static final int xyreactnative_rnview_top_out;
        public static final int xyreactnative_xhs_theme_non;
        public static final int xyreactnative_xhs_theme_right_in;

        static {
            xyreactnative_rnview_bottom_in = 2130772108;
            xyreactnative_rnview_bottom_out = 2130772109;
            xyreactnative_rnview_left_in = 2130772110;
            xyreactnative_rnview_left_out = 2130772111;
            xyreactnative_rnview_right_in = 2130772112;
            xyreactnative_rnview_right_out = 2130772113;
            xyreactnative_rnview_top_in = 2130772114;
            xyreactnative_rnview_top_out = 2130772115;
            xyreactnative_xhs_theme_non = 2130772116;
            xyreactnative_xhs_theme_right_in = 2130772117;
        }

        private anim() {
        }
    }

    public static class color {
        public static final int blue;
        public static final int xyreactnative_alpha_white_alpha_70 = 2131102465;
        public static final int xyreactnative_blue = 2131102466;
        public static final int xyreactnative_color_333333 = 2131102467;
        public static final int xyreactnative_color_B3FF2442 = 2131102468;
        public static final int xyreactnative_color_FF2442 = 2131102469;
        public static final int xyreactnative_color_transparent = 2131102470;
        public static final int xyreactnative_color_white = 2131102471;
        public static final int xyreactnative_red = 2131102472;
        public static final int xyreactnative_status_bar_dark_color = 2131102473;

        static {
            blue = 2131099781;
        }

        private color() {
        }
    }

    public static class drawable {
        public static final int react_red_view_bg_progress_cancel_btn = 2131232157;
        public static final int react_red_view_bg_save_progress = 2131232158;
        public static final int xyreactnative_404_button_back = 2131233451;
        public static final int xyreactnative_404_button_refresh = 2131233452;
        public static final int xyreactnative_dev_mode_disable;
        public static final int xyreactnative_dev_mode_enable;
        public static final int xyreactnative_icon_bundle_404 = 2131233455;

        static {
            xyreactnative_dev_mode_disable = 2131233453;
            xyreactnative_dev_mode_enable = 2131233454;
        }

        private drawable() {
        }
    }

    public static class id {
        public static final int back_btn;
        public static final int container;
        public static final int fpsInfo = 2131362769;
        public static final int ipEditText;
        public static final int lottie;
        public static final int not_found_iv = 2131363487;
        public static final int not_fount_tv = 2131363488;
        public static final int reactDevView;
        public static final int react_non_block_view_container;
        public static final int refresh_btn;
        public static final int rootView;
        public static final int updateBundleView;
        public static final int xhs_theme_actionBar;
        public static final int xyreactnativeCancelButton;
        public static final int xyreactnativeLoadingFrame;
        public static final int xyreactnativeMessage;

        static {
            back_btn = 2131362021;
            container = 2131362313;
            ipEditText = 2131362997;
            lottie = 2131363312;
            reactDevView = 2131363688;
            react_non_block_view_container = 2131363693;
            refresh_btn = 2131363723;
            rootView = 2131363776;
            updateBundleView = 2131364599;
            xhs_theme_actionBar = 2131364755;
            xyreactnativeCancelButton = 2131364810;
            xyreactnativeLoadingFrame = 2131364811;
            xyreactnativeMessage = 2131364812;
        }

        private id() {
        }
    }

    public static class layout {
        public static final int xyreactnative_fps = 2131559168;
        public static final int xyreactnative_layout;
        public static final int xyreactnative_layout_bundle_404;
        public static final int xyreactnative_layout_loading;
        public static final int xyreactnative_layout_update_bundle = 2131559172;
        public static final int xyreactnative_rn_container_popupwindow;
        public static final int xyreactnative_set_ip_dialog;

        static {
            xyreactnative_layout = 2131559169;
            xyreactnative_layout_bundle_404 = 2131559170;
            xyreactnative_layout_loading = 2131559171;
            xyreactnative_rn_container_popupwindow = 2131559174;
            xyreactnative_set_ip_dialog = 2131559175;
        }

        private layout() {
        }
    }

    public static class string {
        public static final int widgets_dialog_btn_cancel = 2131953216;
        public static final int xyreactnative_add_rn_app = 2131953273;
        public static final int xyreactnative_app_manage = 2131953274;
        public static final int xyreactnative_back = 2131953275;
        public static final int xyreactnative_branch_name = 2131953276;
        public static final int xyreactnative_bundle_download_success = 2131953277;
        public static final int xyreactnative_bundle_name = 2131953278;
        public static final int xyreactnative_delete = 2131953279;
        public static final int xyreactnative_dev_cache_engine;
        public static final int xyreactnative_dev_clear_all_instance;
        public static final int xyreactnative_dev_fps_tip = 2131953282;
        public static final int xyreactnative_dev_hide_fps;
        public static final int xyreactnative_dev_mark_instance_dirty;
        public static final int xyreactnative_dev_menu;
        public static final int xyreactnative_dev_reload;
        public static final int xyreactnative_dev_set_ip;
        public static final int xyreactnative_dev_set_ip_title;
        public static final int xyreactnative_dev_show_dev_options;
        public static final int xyreactnative_dev_show_fps;
        public static final int xyreactnative_dev_show_instance_status;
        public static final int xyreactnative_dev_turn_off;
        public static final int xyreactnative_dev_turn_on;
        public static final int xyreactnative_devkit_baseurl_set_success;
        public static final int xyreactnative_download = 2131953295;
        public static final int xyreactnative_download_404 = 2131953296;
        public static final int xyreactnative_download_error = 2131953297;
        public static final int xyreactnative_download_error_tips = 2131953298;
        public static final int xyreactnative_download_error_tips_name_not_null = 2131953299;
        public static final int xyreactnative_file_photo = 2131953300;
        public static final int xyreactnative_file_store;
        public static final int xyreactnative_logistics_from = 2131953302;
        public static final int xyreactnative_logistics_next = 2131953303;
        public static final int xyreactnative_logistics_to = 2131953304;
        public static final int xyreactnative_navigation = 2131953305;
        public static final int xyreactnative_not_found_tips = 2131953306;
        public static final int xyreactnative_refresh = 2131953307;
        public static final int xyreactnative_server_eror;

        static {
            xyreactnative_dev_cache_engine = 2131953280;
            xyreactnative_dev_clear_all_instance = 2131953281;
            xyreactnative_dev_hide_fps = 2131953283;
            xyreactnative_dev_mark_instance_dirty = 2131953284;
            xyreactnative_dev_menu = 2131953285;
            xyreactnative_dev_reload = 2131953286;
            xyreactnative_dev_set_ip = 2131953287;
            xyreactnative_dev_set_ip_title = 2131953288;
            xyreactnative_dev_show_dev_options = 2131953289;
            xyreactnative_dev_show_fps = 2131953290;
            xyreactnative_dev_show_instance_status = 2131953291;
            xyreactnative_dev_turn_off = 2131953292;
            xyreactnative_dev_turn_on = 2131953293;
            xyreactnative_devkit_baseurl_set_success = 2131953294;
            xyreactnative_file_store = 2131953301;
            xyreactnative_server_eror = 2131953308;
        }

        private string() {
        }
    }

    public static class style {
        public static final int xyReactNativeTheme = 2132018486;
        public static final int xyreactnative_ActivityTheme = 2132018487;
        public static final int xyreactnative_AppTheme = 2132018488;
        public static final int xyreactnative_AppTheme_ActionBar_Transparent = 2132018489;
        public static final int xyreactnative_TranslucentTheme = 2132018490;

        private style() {
        }
    }
}

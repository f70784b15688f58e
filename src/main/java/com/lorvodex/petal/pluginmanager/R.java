package com.lorvodex.petal.pluginmanager;

public class R {
  private R() {

  }

  public static class drawable {
    public static final int arrow_left_back = 2131230935;
    public static final int loading_bg = 2131231927;
    public static final int loading_bg_cancel_btn = 2131231928;
    public static final int loading_failed_toast = 2131231929;

    private drawable() {

    }
  }

  public static class color {
    public static final int log_key = 2131100579;
    public static final int log_warning = 2131100580;
    public static final int log_error = 2131100577;
    public static final int log_debug = 2131100575;
    public static final int colorWhite_20 = 2131099862;
    public static final int colorWhite = 2131099861;
    public static final int log_info = 2131100578;
    public static final int log_diff_info = 2131100576;

    private color() {

    }
  }

  public static class style {
    public static final int fail = 2132018465;
    public static final int cancel = 2132018459;
    public static final int loading = 2132018468;

    private style() {

    }
  }

  public static class layout {
    public static final int plugin_info_item_layout = 2131558988;
    public static final int debug_activity_monitor_view = 2131558587;
    public static final int debug_item_layout = 2131558590;
    public static final int debug_activity_view = 2131558588;
    public static final int plugin_load_failed_view = 2131558990;
    public static final int plugin_install_info_item_layout = 2131558989;
    public static final int petal_log_item_layout = 2131558985;
    public static final int plugin_loading_view = 2131558991;
    public static final int debug_diff_activity = 2131558589;

    private layout() {

    }
  }

  public static class id {
    public static final int check_diff_log = 2131362218;
    public static final int loadPlugin = 2131363293;
    public static final int plugin_debug_title = 2131363615;
    public static final int pluginInfo_versionCode = 2131363614;
    public static final int loadFailed = 2131363292;
    public static final int deletePlugin = 2131362379;
    public static final int progessTitleText = 2131363636;
    public static final int pluginInfo_dep = 2131363609;
    public static final int progressContentView = 2131363639;
    public static final int debug_item_plugin_version = 2131362370;
    public static final int debug_right_back_btn = 2131362373;
    public static final int dld_next = 2131362443;
    public static final int diff_result = 2131362410;
    public static final int progressBarLayout = 2131363638;
    public static final int pluginInfo_plugin_status = 2131363612;
    public static final int debug_item_plugin_name = 2131362368;
    public static final int log_tag = 2131363307;
    public static final int progressBar = 2131363637;
    public static final int debug_info_detail = 2131362367;
    public static final int debug_item_plugin_update = 2131362369;
    public static final int plugin_install_info = 2131363616;
    public static final int debug_recycler_view = 2131362372;
    public static final int log_throwable = 2131363308;
    public static final int pluginInfo_name = 2131363610;
    public static final int pluginInfo_version = 2131363613;
    public static final int log_msg = 2131363306;
    public static final int cancelButton = 2131362165;
    public static final int debug_left_back_btn = 2131362371;
    public static final int pluginInfo_plugin_build_type = 2131363611;
    public static final int progressText = 2131363641;

    private id() {

    }
  }

  public static class string {
    public static final int cancel = 2131951812;
    public static final int progress_text = 2131952903;
    public static final int fail = 2131952505;
    public static final int loading = 2131952638;

    private string() {

    }
  }

}

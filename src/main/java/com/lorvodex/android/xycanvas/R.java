package com.lorvodex.android.xycanvas;

public class R {
  private R() {
  }

  public static class color {
    public static final int dsl_dev_accent = 2131100451;

    public static final int dsl_dev_badge_default_bg = 2131100452;

    public static final int dsl_dev_badge_default_fg = 2131100453;

    public static final int dsl_dev_badge_err_bg = 2131100454;

    public static final int dsl_dev_badge_fg_white = 2131100455;

    public static final int dsl_dev_badge_off_bg = 2131100456;

    public static final int dsl_dev_badge_on_bg = 2131100457;

    public static final int dsl_dev_bg = 2131100458;

    public static final int dsl_dev_card = 2131100459;

    public static final int dsl_dev_destructive = 2131100460;

    public static final int dsl_dev_divider = 2131100461;

    public static final int dsl_dev_label_overlay_bg = 2131100462;

    public static final int dsl_dev_section_header_bg = 2131100463;

    public static final int dsl_dev_section_header_text = 2131100464;

    public static final int dsl_dev_text_primary = 2131100465;

    public static final int dsl_dev_text_secondary = 2131100466;

    private color() {
    }
  }

  public static class mipmap {
    public static final int ic_launcher = 2131755008;

    public static final int ic_launcher_round = 2131755009;

    private mipmap() {
    }
  }

  public static class string {
    public static final int timer_format = 2131953170;

    private string() {
    }
  }

  public static class style {
    public static final int DslDevDialog = 2132017481;

    private style() {
    }
  }
}

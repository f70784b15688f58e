package com.lorvodex.batman.core;

public class R {
  private R() {}

  public static class id {
    private id() {}

    public static final int mNextTextView = 2131363345;
    public static final int mNotiContentTextView = 2131363346;
    public static final int mNotiImageView = 2131363347;
    public static final int mNotiTitleTextView = 2131363348;
  }

  public static class drawable {
    private drawable() {}

    public static final int batman_icon_dot = 2131230952;
    public static final int default_img = 2131231235;
  }

  public static class color {
    private color() {}

    public static final int batman_notification_btn_color = 2131099755;
    public static final int batman_notification_content_color = 2131099756;
    public static final int batman_notification_title_color = 2131099757;
  }

  public static class style {
    private style() {}

    public static final int Batman_MatchWrap = 2132017452;
    public static final int Batman_WrapWrap = 2132017453;
  }

  public static class layout {
    private layout() {}

    public static final int batman_notification_layout = 2131558496;
  }
}

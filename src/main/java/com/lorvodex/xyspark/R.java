package com.lorvodex.xyspark;

public class R {
  private R() {
  }

  public static class attr {
    private attr() {
    }

    public static final int sparkViewId = 0x7f0405bf;
  }

  public static class id {
    private id() {
    }

    public static final int spark_view_id = 0x7f0a08ec;
  }

  public static class styleable {
    private styleable() {
    }

    public static final int[] XYSparkTargetView = {
        0x7f0405bf
    };
    public static final int XYSparkTargetView_sparkViewId = 0;
  }
}

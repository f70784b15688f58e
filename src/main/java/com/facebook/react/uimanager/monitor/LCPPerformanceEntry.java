/*
 * Holds the measurement of one view: its type, weight, on-screen rect, areas, timing and score,
 * where score is visual area times weight. The monitor fills the fields when a view is first
 * measured and refreshes the area and score when it computes the result.
 */
package com.facebook.react.uimanager.monitor;

import android.graphics.Rect;

/**
 * LCP性能数据
 */
public class LCPPerformanceEntry {

  public static int TYPE_TEXT = 1;
  public static int TYPE_IMAGE = 2;
  public static int TYPE_VIDEO = 3;
  public static int TYPE_MAP = 4;
  public static int TYPE_LOGISTICS = 5;
  public static int TYPE_OTHER = 6;

  /**
   * Default weights; with text above image, equal areas favour text.
   */
  public static int WEIGHT_IMAGE = 3;
  public static int WEIGHT_TEXT = 4;
  public static int WEIGHT_DEFAULT = 1;

  /** 1-文字 2-图片 3-视频 4-地图 5-物流地图 6-其它 */
  public int type;

  /**
   * visualArea times weight, for example 15000 × 3 = 45000; this is compared first when the LCP
   * node is chosen.
   */
  public int score;

  /** 数据源 */
  public String message;

  /** 完成时间 */
  public long finishTime;
  /** 可视面积 */
  public int visualArea;
  /** 原始面积 */
  public int originalArea;
  /** 权重 */
  public int weight;
  /** 节点开始时间 */
  public long startTime;
  /** 节点完成时间 */
  public long completeTime;

  public Rect rect;

  @Override
  public String toString() {
    return "LCPPerformanceEntry{"
        + "type="
        + type
        + ", score="
        + score
        + ", message='"
        + message
        + '\''
        + ", finishTime="
        + finishTime
        + ", visualArea="
        + visualArea
        + ", originalArea="
        + originalArea
        + ", weight="
        + weight
        + ", rect="
        + rect
        + '}';
  }
}

package com.lorvodex.xymap.core.model

/**
 * 散点类型
 */
public enum class ScatterPlotType {

  /**
   * 绘制圆点散点
   */
  DOT,

  /**
   * 绘制bitmap散点
   */
  BITMAP,
}

package com.lorvodex.xymap.core.model

/**
 * 标识该散点图层，相对于其他类型图层的绘制层级，
 * 其中，Roads 表示道路，Buildings 表示 3D 建筑，Labels 用户文本和标注等
 */
public enum class ScatterDisplayLevel {

  /**
   * Each value draws the scatter layer above the named layer type.
   */
  ABOVE_ROADS,

  ABOVE_BUILDINGS,

  ABOVE_LABELS,
}

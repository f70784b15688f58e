/*
 * Named draw-order values for map overlays, from polylines at 99 up to ZIndexHighest at 3000.
 */
package com.lorvodex.redmap.basepoimap.model

/**
 * Each Sub or Minus variant sits one below its base value, and the Plus variant sits one above.
 */
enum class ZIndex(val indexValue: Float) {
    ZIndexPolylineMinus1(99f),
    ZIndexPolyline(100f),
    ZIndexLow(200f), // 层级比较低的图标都可以放到此层

    ZIndexNormalSub2(498f), // 普通图标层级
    ZIndexNormalSub1(499f), // 普通图标层级
    ZIndexNormal(500f), // 普通图标层级

    ZIndexMiddle(1000f), // 层级居中的图标都可以放到此层
    ZIndexHigh(1500f), // 中等层级
    ZIndexHighPlus1(1501f), // 中等层级的高级版本
    ZIndexHigher(2000f), // 层级比较高的图标都可以放到此层

    ZIndexHighestSub1(2999f),
    ZIndexHighest(3000f), // 层级最高的点，用于将图层置顶
}

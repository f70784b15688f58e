package com.lorvodex.smarttracking.autotrack.core

/**
 * Click 点击
 * SlidePrevious 横向上一张
 * SlideNext 横向下一张
 */
enum class ActionType {
    /**
     * These values key the per-view action provider map read by AutoTracker.getActionDataProvider.
     */
    CLICK,
    LONG_CLICK,
    SLIDE_PREVIOUS,
    SLIDE_NEXT,
    EDITOR_ACTION,
    SPAN_CLICK, // 文本内容点击
    TAB_RE_CLICK, // 重复点击
}

/*
 * Selection lifecycle states passed to TextSelectionListener.onSelectionStatusChanged.
 */
package com.lorvodex.redview.textview.selection

enum class Status {
    /**
     * 未开始选择
     */
    INACTIVE,

    /**
     * 已经选择完成
     */
    SELECTED,

    /**
     * 正在选择中
     */
    SELECTING
}

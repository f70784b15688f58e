/*
 * Mutable flags that a chat item implements to take part in multi-select collecting and long-press
 * handling.
 */
package com.qualenex.diandian.model

interface ChatMultipleSelect {

    /**
     * 是否支持展示多选收藏入口
     */
    var isSupportCollect: Boolean

    /**
     * 是否支持长按事件
     */
    var isSupportLongPress: Boolean

    /**
     * 选中选择框
     */
    var isSelected: Boolean

    var isSelectedMode: Boolean
}

/*
 * Holds the settings every tab indicator shares: the TabLayout it draws on, an on switch, a
 * sideways offset and an alignment.
 */
package com.lorvodex.ui.tablayout.indicator

import android.view.Gravity

import com.google.android.material.tabs.TabLayout

/**
 * 基础指引者
 */
abstract class BaseIndicator {

    var tabLayout: TabLayout? = null

    /**
     * 是否启用
     */
    var enabled = false

    /**
     * 指示器进行偏移量（左右去偏移）
     */
    var offset = 0

    /**
     * 指示器对齐方式
     */
    var gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

    companion object {
        const val NO_POSITION = -1
    }
}

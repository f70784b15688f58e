/*
 * Lists the downgrade strategies that a template load can use.
 */
package com.lorvodex.android.xycanvas.template

/**
 * @Description 降级策略
 */
enum class DslDowngradeStrategy {
    PRESET,

    PRESET_WITH_ZIP,

    NONE
}

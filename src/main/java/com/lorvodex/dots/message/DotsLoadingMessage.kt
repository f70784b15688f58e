/*
 * Loading placeholder for either end of a list. Without an explicit id, it uses the fixed ID_TOP
 * or ID_BOTTOM, and it passes only the id to DotsMessage.
 */
package com.lorvodex.dots.message

/**
 * 列表两端加载中的占位消息。
 */
class DotsLoadingMessage(
    isTop: Boolean,
    id: String? = null
) : DotsMessage(
    id = id ?: if (isTop) ID_TOP else ID_BOTTOM
) {
    private val topFlag: Boolean = isTop

    val isTop: Boolean
        get() = topFlag

    companion object {
        const val ID_TOP = "dots_loading_top"
        const val ID_BOTTOM = "dots_loading_bottom"
    }
}

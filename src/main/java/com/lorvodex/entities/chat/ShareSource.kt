package com.lorvodex.entities.chat

/**
 * 分享来源
 */
enum class ShareSource(val source: String) {
    /** 分享面板触发 */
    SHARE_PANEL("share_panel"),
    /** 长按触发 */
    LONG_PRESS_PANEL("long_press_panel")
}

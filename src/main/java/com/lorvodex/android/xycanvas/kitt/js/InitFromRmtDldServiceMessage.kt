package com.lorvodex.android.xycanvas.kitt.js

/**
 * 从 IRmtDldService 加载 so 时的消息字符串
 */
private object InitFromRmtDldServiceMessage : () -> String {
    /**
     * Stateless fixed text, so a single object instance is shared.
     */
    override fun invoke(): String = "init from IRmtDldService load so～"
}

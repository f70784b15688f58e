package com.lorvodex.android.xycanvas.dslengine

/**
 * DSL事件类型
 *
 */
enum class DslEventType(val type: Int) {
    /**
     * Each constant carries a fixed int code: POST is 0 and BROADCAST is 1.
     */
    POST(0),//视图事件
    BROADCAST(1)//广播事件
}

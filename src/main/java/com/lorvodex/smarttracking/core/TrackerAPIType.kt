package com.lorvodex.smarttracking.core

/**
 * API调用入口类型
 */
enum class TrackerAPIType(private val typeName: String, val value: Int) {
    /** 手动埋点 */
    TRACK("手动埋点", 0),

    /** 自动埋点 */
    AUTO_TRACK("自动埋点", 1),

    /** 前端埋点 */
    HYBRID_TRACK("前端埋点", 2);
}

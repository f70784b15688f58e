package com.lorvodex.android.xycanvas.template

/**
 * @Description 预加载策略
 */
enum class DslPreloadStrategy {
    // 无预加载
    NONE,

    // 异步预加载
    ASYNC,

    // 同步预加载
    SYNC
}

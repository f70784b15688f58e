package com.lorvodex.android.xycanvas.template

/**
 * 初始化等待策略
 */
enum class InitWaitStrategy {
    /** 不等待初始化 */
    NO_WAIT,
    /** 等待初始化完成 */
    WAIT_FOR_INIT,
    /** 触发初始化并等待 */
    TRIGGER_AND_WAIT
}

package com.lorvodex.petal.core.common

/**
 * Constants are listed in startup order, from before Petal runs to full completion.
 */
enum class PetalFrameState {
    // 还没开始执行Petal
    BEFORE_START,
    // 日志初始化
    LOG_INIT,
    // petal初始化
    PETAL_INSTALLED,
    // Application初始化
    PETAL_APPLICATION_ON_CREATE,
    // 所有执行都结束了
    INIT_FINISH
}

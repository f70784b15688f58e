package com.lorvodex.dots.entities.stream

/**
 * toPhase maps progress_status 0, 1 and 2 to these entries in order.
 */
enum class DotsGeneratePhase {
    // 未开始生成
    NOT_STARTED,

    // 生成中
    LOADING,

    // 已生成
    DONE
}

package com.lorvodex.thread_lib.model

/**
 * 线程池的状态
 */
enum class PoolState {
    // 正常
    NORMAL,

    // 正在扩容
    EXPANSION,

    // 线程降级
    THREAD_DOWNGRADE,

    // 内存降级
    MEMORY_DOWNGRADE,

    // 由线程降级触发的内存降级
    MEMORY_THREAD_DOWNGRADE
}

package com.lorvodex.utils.async.conts

/**
 * 类型
 */
enum class RunType {
    /**
     * Declaration order sets ordinal values; reordering changes ordinal and compareTo results.
     */
    SERIAL,// 串行
    BG,// 后台任务
    IO,
    SHORT_IO,
    LONG_IO,
    COMPUTATION,
    IMMEDIATE, // 立刻任务
    NEW_THREAD // 独立分配的Thread
}

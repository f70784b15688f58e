package com.lorvodex.thread_lib.task

/**
 * Each value names the kind of thread or pool a task is meant for.
 */
enum class TaskType {
    SERIAL, // 串行线程池
    BG, // 普通IO
    COMPUTE, // 计算密集
    SHORT_IO,  // 短IO
    LONG_IO, // 长IO
    IMMEDIATE, // 立即执行
    NEW_THREAD, // 额外开线程
    MAIN_THREAD,  // 主线程
}

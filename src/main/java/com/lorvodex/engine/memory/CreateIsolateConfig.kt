package com.lorvodex.engine.memory

/**
 * The providers shown all return this class with every default unchanged.
 */
data class CreateIsolateConfig(
    // 低内存模式
    val enableLowMemoryMode: Boolean = false,
    // 最小堆大小
    val minHeapSize: Int = 4,
    // 最大堆大小
    val maxHeapSize: Int = 16,
    // 栈空间大小
    val stackSize: Int = 256,
    // Jit code 大小
    val jitSize: Int = 1
)

/*
 * Holds a low-memory flag plus available and total memory in megabytes, defaulting to false and
 * zero.
 */
package com.lorvodex.engine.performance

class MemoryInfo(
    val lowMemory: Boolean = false,
    val availableMemoryMB: Long = 0,
    val totalMemoryMB: Long = 0
)

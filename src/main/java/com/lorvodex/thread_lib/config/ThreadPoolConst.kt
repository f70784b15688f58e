/*
 * Holds shared attributes and a CPU pool size that is computed once when the object is first used
 * and is at least 4, so a 2-core device gets 4.
 */
package com.lorvodex.thread_lib.config

object ThreadPoolConst {
    @JvmField
    val attributes = HashMap<String, Any>()

    // 至少为 4，计算一次后保持不变
    @JvmField
    val defaultCpuPoolSize: Int = Math.max(Runtime.getRuntime().availableProcessors(), 4)

    val cpuPoolSize: Int
        get() {
            return defaultCpuPoolSize
        }
}

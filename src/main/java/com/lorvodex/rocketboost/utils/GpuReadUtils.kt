/*
 * Reads the GPU frequency level count from a debug filesystem node once, lazily, and yields 0 if
 * it cannot be read.
 */
package com.lorvodex.rocketboost.utils

import com.lorvodex.xhs.log.XHSLog
import java.io.File

object GpuReadUtils {

    val gpuFreqLevel: Long by lazy {
        try {
            readLong("/d/ged/hal/total_gpu_freq_level_count")
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("GpuReadUtils", "Failed to read gpu frequency level: ", e)
            0L
        }
    }

    /**
     * Any read or parse failure is logged and becomes 0, so the catch in gpuFreqLevel is a second
     * layer.
     */
    private fun readLong(basePath: String): Long {
        return try {
            val file = File(basePath)
            file.readText().trim().toLong()
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("GpuReadUtils", "readLong fail!", e)
            0L
        }
    }

}

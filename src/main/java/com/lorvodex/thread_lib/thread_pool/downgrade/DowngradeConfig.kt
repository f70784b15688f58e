/*
 * Holds the JSON-mapped settings for thread pool downgrade and recovery, such as thread
 * thresholds, memory-usage ratios and queue size. Setters floor the thread counts at zero, and
 * getters clamp the ratios and the queue size, so isValid judges the clamped values.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
open class DowngradeConfig {
    @SerializedName("enable_downgrade")
    var enableDowngrade: Boolean = false

    @SerializedName("downgrade_thread_num")
    var downgradeThreadNum: Int = 0
        set(value) {
            // A negative value is stored as 0, which makes isValid fail; for example, -3 reads
            // back as 0.
            field = if (value <= 0) 0 else value
        }

    @SerializedName("recover_thread_num")
    var recoverThreadNum: Int = 0
        set(value) {
            field = if (value <= 0) 0 else value
        }

    @SerializedName("downgrade_report_ratio")
    var downgradeReportRatio: Float = 0.1f

    @SerializedName("memory_used_ratio_when_downgrade")
    var memoryUsedRatioWhenDowngrade: Float = 0.95f
        get() {
            // Reads are clamped to [0.85, 0.99] while the raw field stays as set, so a stored 0.5
            // reads as 0.85.
            if (field <= 0.85f) {
                return 0.85f
            }
            if (field >= 0.99f) {
                return 0.99f
            }
            return field
        }

    @SerializedName("memory_used_ratio_when_recover")
    var memoryUsedRatioWhenRecover: Float = 0.85f
        get() {
            // Reads are clamped to [0.8, 0.9], which overlaps the downgrade range, so downgrade
            // 0.86 with recover 0.9 fails isValid.
            if (field <= 0.8f) {
                return 0.8f
            }
            if (field >= 0.9f) {
                return 0.9f
            }
            return field
        }

    @SerializedName("default_downgrade_queue_size")
    var defaultDowngradeQueueSize: Int = 512
        get() {
            // A stored value of 100 reads as 256.
            return if (field <= 256) 256 else field
        }

    fun isValid(): Boolean {
        return enableDowngrade &&
                downgradeThreadNum > 0 &&
                recoverThreadNum > 0 &&
                recoverThreadNum < downgradeThreadNum &&
                memoryUsedRatioWhenDowngrade > memoryUsedRatioWhenRecover
    }
}

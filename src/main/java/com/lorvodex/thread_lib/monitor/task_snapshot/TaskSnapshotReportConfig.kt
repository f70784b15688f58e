/*
 * Holds the task-snapshot reporting settings, filled from JSON through the Gson field names, with
 * @Keep holding the class through minification. The two getters first let PatchProxy supply a
 * replacement result. Otherwise they clamp the stored value to a floor, so a small configured
 * value cannot lower the threshold.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.math.max

@RedJsonType
@Keep
class TaskSnapshotReportConfig {

    @SerializedName("target_thread_pool_set")
    var targetThreadPoolSet: HashSet<String> = hashSetOf()

    @SerializedName("memory_used_ratio_for_stop_report_snapshot")
    var memoryUsedRatioForStopReportSnapshot = 0.99
        get() {
            // When the patch proxy reports the call as supported, its result is returned and the
            // clamping below is skipped.
            val result: PatchProxyResult =
                PatchProxy.proxy0Para(this, TaskSnapshotReportConfig::class.java, 34666)
            if (result.isSupported) {
                return result.result as Double
            }
            // Floor at 0.95: a configured 0.5 reads as 0.95, while 0.99 stays 0.99.
            return max(0.95, field)
        }

    @SerializedName("min_queue_size_for_report_snapshot")
    var minQueueSizeForReportSnapshot = 512
        get() {
            val result: PatchProxyResult =
                PatchProxy.proxy0Para(this, TaskSnapshotReportConfig::class.java, 34668)
            if (result.isSupported) {
                return result.result as Int
            }
            // Floor at 256: a configured 100 reads as 256, while the default 512 stays 512.
            return max(field, 256)
        }

    @SerializedName("analyse_local")
    var analyseLocal = false

    @SerializedName("record_task_create_stack")
    var recordTaskCreateStack = false

    @SerializedName("task_report_ratio")
    var taskReportRatio = 0f

    /**
     * Interval settings are in seconds, so 10 * 60 is ten minutes.
     */
    @SerializedName("min_add_task_interval_second")
    var minAddTaskIntervalSecond = 10 * 60

    @SerializedName("min_rej_task_interval_second")
    var minRejTaskIntervalSecond = 10 * 60

    @SerializedName("max_expand_task_interval_second")
    var maxExpandTaskIntervalSecond = 10 * 60

    @SerializedName("min_expand_task_interval_second")
    var minExpandTaskIntervalSecond = 10

    @SerializedName("analyse_local_long_task_threshold_ms")
    var analyseLocalLongTaskThresholdMs = 10 * 1000

    @SerializedName("analyse_local_queue_size_threshold")
    var analyseLocalQueueSizeThreshold = 200

    @SerializedName("analyse_local_top_task_threshold")
    var analyseLocalTopTaskThreshold = 100
}

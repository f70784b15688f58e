/*
 * Gathers the whole thread-pool configuration into one Gson-mapped object: global switches and
 * thresholds, one nested config for each monitor kind, and string-keyed maps of per-pool and
 * per-bad-task settings. Every nested object and collection starts non-null, so a JSON document
 * that lacks a key still leaves a usable default in place. toString pretty-prints the whole object
 * as JSON.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskConfig
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskConfig
import com.lorvodex.thread_lib.monitor.long_task.LongTaskConfig
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReportConfig
import com.lorvodex.thread_lib.monitor.top_task.TopTaskConfig
import com.lorvodex.thread_lib.thread_pool.downgrade.DowngradeConfig
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.async.LightExecutor

@RedJsonType
@Keep
class ThreadPoolConfig {
    @SerializedName("local_config_enable")
    /** 是否启用本地配置 */
    var localConfigEnabled: Boolean = false

    @SerializedName("enable_thread_rename")
    /** 线程重命名开关
     * false：线程重命名失效
     * true：开启线程重命名功能
     */
    var enableThreadRename: Boolean = true

    /**
     * Defaults to LightExecutor.defaultPoolSize, read each time an instance is constructed, and is
     * replaced when the JSON carries this key.
     */
    @SerializedName("config_version_code")
    /** 配置版本号 */
    var configVersionCode: Int = LightExecutor.defaultPoolSize

    /**
     * A wait longer than this threshold qualifies for printing, for example 12000 ms against the
     * default of 10000 ms.
     */
    @SerializedName("print_long_wait_task_threshold_ms")
    /** 长耗时等待任务阈值，单位毫秒
     * 表示超出阈值之后打印出来
     */
    var printLongWaitTaskThresholdMs: Long = 10000L // 10s

    @SerializedName("long_task_config")
    var longTaskConfig: LongTaskConfig = LongTaskConfig()
    @SerializedName("delay_task_config")
    var delayTaskConfig: DelayTaskConfig = DelayTaskConfig()
    @SerializedName("frequent_task_config")
    var frequentTaskConfig: FrequentTaskConfig = FrequentTaskConfig()
    @SerializedName("top_task_config")
    var topTaskConfig: TopTaskConfig = TopTaskConfig()
    @SerializedName("task_report_config")
    var taskReportConfig: TaskSnapshotReportConfig = TaskSnapshotReportConfig()
    @SerializedName("task_monitor_config")
    var taskMonitorConfig: TaskMonitorConfig = TaskMonitorConfig()
    @SerializedName("configurable_threadpool_set")
    var configurableThreadPoolNameSet: HashSet<String> = HashSet()
    @SerializedName("min_wait_time_for_report_sentry")
    // 单位ms
    var minWaitTimeForReportSentry: Long = 1000 // 1s
    /**
     * Both maps start empty, so a lookup by an unknown pool or task key returns null rather than
     * failing.
     */
    @SerializedName("thread_pool_config_map")
    var threadPoolConfigMap: HashMap<String, SingleThreadPoolConfig> = HashMap()
    @SerializedName("downgrade_config")
    var downgradeConfig: DowngradeConfig = DowngradeConfig()
    @SerializedName("bad_task_config_map")
    var badTaskConfigMap: HashMap<String, SingleBadTaskConfig> = HashMap()
    override fun toString(): String {
        // Serializes this whole object, nested configs and maps included, through
        // GsonUtils.gsonPretty with ThreadPoolConfig as the explicit type.
        return GsonUtils.gsonPretty.toJson(this, object : TypeToken<ThreadPoolConfig>() {}.type)
    }
}

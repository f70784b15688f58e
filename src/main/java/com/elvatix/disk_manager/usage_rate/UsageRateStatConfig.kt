/*
 * Holds the Gson-exposed usage-rate settings, which cover sampling, per-folder configs, folder
 * filters and the reporting day windows. The folder-filter subset is copied into the native-side
 * holder.
 */
package com.elvatix.disk_manager.usage_rate

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

import java.util.LinkedHashMap
import java.util.LinkedHashSet

@Keep
class UsageRateStatConfig {
    @Expose
    var record_write_action: Boolean = false
    @Expose
    var report_ratio: Int = 0
    @Expose
    var today_diff: Int = 0
    @Expose
    var max_report_child_file_count: Int = 100
    @Expose
    var max_folder_name_length: Int = 25
    @Expose
    var black_folder_set: Set<String> = LinkedHashSet()
    @Expose
    var direct_child_file_folder_set: Set<String> = LinkedHashSet()
    @Expose
    var limited_depth_folder_map: Map<String, Int> = LinkedHashMap()
    @Expose
    var usage_rate_stat_config_set: Set<SingleFolderUsageRateStatConfig> = LinkedHashSet()
    /**
     * This defaults to the shared set of 1, 3 and 7.
     */
    @Expose
    var reportDayList: Set<Int> = defaultReportDayList

    /**
     * Folders without their own config use this ratio, so 1000 out of 10000 samples about 10%.
     */
    @Expose
    var default_single_folder_report_ratio: Int = 1000
    var min_child_file_num: Int = 0
    var min_folder_size_in_m: Int = 0

    /**
     * The sets and the map are assigned by reference, so both objects share them; report_ratio,
     * today_diff and the day settings are not carried over.
     */
    fun toUsageRateStatConfigForNative(): UsageRateStatConfigForNative {
        val config = UsageRateStatConfigForNative()
        config.max_folder_name_length = max_folder_name_length
        config.record_write_action = record_write_action
        config.black_folder_set = black_folder_set
        config.direct_child_file_folder_set = direct_child_file_folder_set
        config.limited_depth_folder_map = limited_depth_folder_map
        return config
    }

    companion object {
        var defaultReportDayList: Set<Int> = setOf(1, 3, 7)
            private set
    }
}
